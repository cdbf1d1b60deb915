/*
 * Rewrites the app's display metrics in place so that layouts scale with the device's shorter
 * screen side, measured against a 1080-pixel reference width.
 */
package app.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    public static float baseDensity = -1;

    public static void adaptDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceWidth = Math.min(dm.widthPixels, dm.heightPixels);//竖屏宽为手机宽

        float stdWidth = Math.min(1080f, 2280);//定义标准宽为1080
        //屏幕缩小比例
        float ratio = deviceWidth / stdWidth;//缩放
        //目标dpi
        float targetDensity = ((float) Math.sqrt(6364800)) / 5 / 160;
        targetDensity *= ratio;
        //超出系统密度的部分只放大80%
        if (baseDensity == -1) {
            baseDensity = dm.density;
        }
        if (targetDensity > baseDensity) {
            // For example, a base of 2.0 and a target of 3.0 give 2.0 + 0.8 × 1.0 = 2.8.
            targetDensity = baseDensity + 0.8f * (targetDensity - baseDensity);
        }
        dm.density = targetDensity;
        dm.densityDpi = (int) (160 * targetDensity);
        dm.scaledDensity = targetDensity;
    }
}
