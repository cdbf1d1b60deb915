/*
 * JavaScript bridge that BaseWebView exposes to pages under the SDK name. The injected script
 * defines window.gio, which turns each argument into a string and passes the array to gio() here.
 * gio() dispatches track calls to trackEvent, which parses the arguments and hands a key and JSON
 * variables to the tracking SDK. The annotated getters let page scripts read the platform and SDK
 * version.
 */
package app.mobile.android.sdk.gtouch.widget.webview;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import app.push.log.GTouchLogger;
import app.tracking.sdk.SdkInfo;
import app.tracking.sdk.core.TrackerLoader;

public class InjectedJsObject {

    private static final String TAG = "InjectedJsObject";

    public static String getInterfaceName() {
        return SdkInfo.getName();
    }

    public static String getInjectedScript() {
        // Sent as a javascript: URL. For example, window.gio('track','buy',{a:1}) passes
        // ["track","buy","{\"a\":1}"], since non-string arguments are JSON-stringified.
        return "javascript:(function () {\n" +
                "  console.log(\"gio map successfully\")\n" +
                "  window.gio = function () {\n" +
                "    var gioArgs = []\n" +
                "    for (var i = 0; i < arguments.length; i++) {\n" +
                "      var arg = arguments[i]\n" +
                "      if (typeof (arg) !== 'string') {\n" +
                "        gioArgs[i] = JSON.stringify(arg)\n" +
                "      } else {\n" +
                "        gioArgs[i] = arg\n" +
                "      }\n" +
                "    }\n" +
                "    GTouchSdk.gio(gioArgs)\n" +
                "  }\n" +
                "})()";
    }

    @JavascriptInterface
    public String getDevicePlatform() {
        return "Android";
    }

    @JavascriptInterface
    public int getVersionCode() {
        return SdkInfo.getVersionCode();
    }

    @JavascriptInterface
    public String getVersionName() {
        return SdkInfo.getVersionName();
    }

    /**
     * Proxy web track to tracking SDK
     *
     * @param msg arguments list
     */
    @JavascriptInterface
    public void gio(String[] msg) {
        if (msg == null || msg.length == 0) {
            return;
        }
        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and remove(0) would throw.
        List<String> argList = new ArrayList<>(msg.length);
        argList.addAll(Arrays.asList(msg));
        GTouchLogger.debug(TAG, "JavascriptInterface gio argList: " + argList.toString());
        // The command is removed, so trackEvent receives only the remaining arguments. Commands
        // other than "track" are dropped.
        if ("track".equals(argList.remove(0))) {
            this.trackEvent(argList);
        }
    }

    /**
     * One argument gives a key only, and two give a key plus JSON variables. Three give a key, a
     * middle value that must parse as a double, and JSON variables. For example,
     * ["buy","{\"a\":1}"] tracks "buy" with {"a":1}. With more than three arguments, track is
     * called with a null key and null variables. Bad JSON or a bad number throws, and the
     * exception is logged without tracking anything.
     */
    public final void trackEvent(List<String> args) {
        try {
            int size = args.size();
            if (size == 0) {
                return;
            }
            String key = null;
            JSONObject vars = null;
            switch (size) {
                case 1:
                    key = args.get(0);
                    break;
                case 2:
                    key = args.get(0);
                    vars = new JSONObject(args.get(1));
                    break;
                case 3:
                    key = args.get(0);
                    // the number is only validated, it is not passed on
                    Double.parseDouble(args.get(1));
                    vars = new JSONObject(args.get(2));
                    break;
                default:
                    break;
            }
            TrackerLoader.getInstance().track(key, vars, null);
        } catch (Exception e) {
            GTouchLogger.warnException(TAG, e);
        }
    }
}
