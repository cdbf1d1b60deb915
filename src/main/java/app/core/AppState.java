package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;

/**
 * App-wide values that need no activity: the application context and the theme colour.
 */
public class AppState {

    public static Context getContext() {
        return MyApp.getContext();
    }

    /** The app's main colour (colorPrimary), used for selected tabs and indicators. */
    public static int getThemeColor() {
        return ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }
}
