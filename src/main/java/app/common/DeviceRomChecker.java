package app.common;

import android.os.Build;

/**
 * Tells which phone maker's ROM this is, to pick the matching push service.
 */
public class DeviceRomChecker {

    public static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isXiaomi() {
        return isMaker("Xiaomi");
    }

    public static boolean isHuawei() {
        return isMaker("Huawei");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isMeizu() {
        return isMaker("Meizu");
    }
}
