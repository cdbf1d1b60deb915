/*
 * Plain text fields, each starting as an empty string rather than null.
 */
package app.model;

public class Params {
    public String name = "";
    public String value = "";
    public String key = "";
    public String label = "";
    public String hint = "";
}
