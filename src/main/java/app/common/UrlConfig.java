package app.common;

/**
 * The hosts that requests are joined to. They are the hosts that {@link ApiConfig} holds; the
 * system property "xz.server" (a base URL such as http://127.0.0.1:8765/), read at start, points
 * every host at that one server instead.
 */
public class UrlConfig {

    /** The Qiniu upload host ("host:port/path"); null keeps Qiniu's own. */
    public static String uploadHost;
    /** WeChat's web API (sign-in), which WXEntryActivity calls. */
    public static String wechatApiUrl = "https://api.weixin.qq.com/";

    /**
     * Applies the "xz.server" setting to ApiConfig's hosts, keeping each host's folder, and to the
     * WeChat web API and the Qiniu upload host.
     */
    public static void applySetting() {
        String server = System.getProperty("xz.server");
        if (server == null || server.isEmpty()) {
            return;
        }
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        ApiConfig.useMainHost = true;
        ApiConfig.mainBaseUrl = server;
        ApiConfig.mainXzUrl = server + "xz/";
        ApiConfig.mainServerUrl = server + "server/";
        ApiConfig.mainTakeoutUrl = server + "takeout/";
        ApiConfig.latestVersionUrl = server + "server/version/latest";
        uploadHost = server.replaceFirst("^https?://", "") + "qiniu/upload";
        wechatApiUrl = server;
    }

    public static String getBaseUrl() {
        return ApiConfig.getBaseUrl();
    }

    public static String getXzUrl() {
        return ApiConfig.getXzUrl();
    }

    public static String getServerUrl() {
        return ApiConfig.getServerUrl();
    }

    public static String getTakeoutUrl() {
        return ApiConfig.getTakeoutUrl();
    }

    /**
     * Exposure cards are served from the base host.
     */
    public static String getExposureBaseUrl() {
        return ApiConfig.getBaseUrl();
    }

    /**
     * The host for the "help" class of skills, which are published like the others.
     */
    public static String 受帮类IP() {
        return ApiConfig.getXzUrl();
    }
}
