/*
 * Builds a VIEW intent for the URL; a non-activity context has no task of its own, so
 * FLAG_ACTIVITY_NEW_TASK is added before starting it.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the phone's browser.
 */
public class BrowserUtil {

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
