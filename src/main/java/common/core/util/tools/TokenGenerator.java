package common.core.util.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time-based tokens: a number that differs on every call, and a stored time stamp text.
 */
public class TokenGenerator {

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static long last;

    /** The current time in milliseconds, raised when needed so no two calls return the same. */
    public static synchronized long generate() {
        long now = System.currentTimeMillis();
        last = now > last ? now : last + 1;
        return last;
    }

    /** The current time as text, in the form parseTime reads. */
    public static String currentTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /** Milliseconds of a currentTime text; 0 when it is missing or not in that form. */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
