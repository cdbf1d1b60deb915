/*
 * Holds a single public, mutable static integer named SEED.
 */
package app.config;

public class AppConfig {

    public static int SEED = 1400465349;
}
