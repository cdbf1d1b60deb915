/*
 * Holds the server addresses and picks between a primary and a backup set. Each getter reads the
 * shared static flag useMainHost, so changing it at runtime redirects every later call; with its
 * default of false, all four getters return backup addresses.
 */
package app.common;

public class ApiConfig {
    // Selects the primary host set instead of the backup one
    public static boolean useMainHost = false;
    public static String mainXzUrl = "https://www.primary.example/xz/";
    public static String backupXzUrl = "https://backup.example/xz/";
    public static String mainServerUrl = "https://www.primary.example/server/";
    public static String backupServerUrl = "https://backup.example/server/";
    public static String mainTakeoutUrl = "https://www.primary.example/takeout/";
    public static String httpsPrefix = "https://";
    public static String mainBaseUrl = "https://www.primary.example/";
    public static String backupBaseUrl = "https://backup.example/";
    /**
     * Read directly rather than through a getter, so version checks always go to the primary host
     * whatever the flag says.
     */
    public static String latestVersionUrl = "https://www.primary.example/server/version/latest";

    public static String getBaseUrl(){
        return useMainHost ? mainBaseUrl : backupBaseUrl;
    }

    public static String getXzUrl(){
        return useMainHost ? mainXzUrl : backupXzUrl;
    }

    public static String getServerUrl(){
        return useMainHost ? mainServerUrl : backupServerUrl;
    }

    public static String getTakeoutUrl(){
        // There is no separate backup takeout field, so the backup address is built by appending
        // takeout/ to the backup base.
        return useMainHost ? mainTakeoutUrl : backupBaseUrl + "takeout/";
    }
}
