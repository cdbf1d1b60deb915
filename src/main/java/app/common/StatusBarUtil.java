/*
 * Pushes a view below the status bar by setting its top margin to the status bar height plus 10
 * dp.
 */
package app.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.xutils.common.util.DensityUtil;

public class StatusBarUtil {
    public static void setStatusBarMargin(Activity activity, View view){
        try {
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
            // The cast requires a LinearLayout parent. With any other layout params it throws, the
            // exception is printed and the margin stays unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = statusBarHeight + DensityUtil.dip2px(10);
            view.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
