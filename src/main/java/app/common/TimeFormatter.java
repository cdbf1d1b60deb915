package app.common;

/**
 * Shows a span of seconds as hours, minutes and seconds.
 */
public class TimeFormatter {

    /** For example 3725 gives "1时2分5秒". Hours are not folded into days. */
    public static String format(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours + "时" + minutes + "分" + secs + "秒";
    }
}
