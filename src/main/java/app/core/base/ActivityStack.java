package app.core.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers pushed activities so they can all be closed together.
 */
public class ActivityStack {

    public static ActivityStack instance;

    public List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every pushed activity that is still open, and the context itself when it is an
     * activity.
     */
    public void finishAll(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Closes the activities, then ends the process. */
    public void exitApp(Context context) {
        finishAll(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
