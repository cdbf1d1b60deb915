package app.core.base;

/**
 * Text of an error for showing to the user.
 */
public class ErrorUtil {

    /** The class name and message, e.g. "java.io.IOException: disk full". */
    public static String getErrorMessage(Throwable t) {
        return String.valueOf(t);
    }
}
