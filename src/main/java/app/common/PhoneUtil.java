/*
 * Opens the phone dialer with the number filled in but does not place the call; the NEW_TASK flag
 * lets a non-activity context start it.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {
    public static void dial(Context context, String number){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
