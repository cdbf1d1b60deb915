/*
 * Returns the SDK's fixed name, version code and version name.
 */
package app.tracking.sdk;

public class SdkInfo {
    public static String getName() {
        return "GTouchSdk";
    }
    public static int getVersionCode() {
        return 142;
    }
    public static String getVersionName() {
        return "1.4.2";
    }
}
