/*
 * Gives the upload base URL: the endpoint from PushManager2's channel info when it is non-null and
 * non-empty, otherwise a built-in default.
 */
package push.upload;

import android.text.TextUtils;

import app.push.core.PushManager2;

public class UploadUrlProvider {

    public static String getEndpoint() {
        String endpoint = PushManager2.getInstance().getChannelInfo().getEndpoint();
        if (!TextUtils.isEmpty(endpoint)) {
            return endpoint;
        }
        // fall back to the default endpoint
        return "https://messages.example";
    }
}
