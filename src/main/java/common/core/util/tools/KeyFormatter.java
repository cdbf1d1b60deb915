package common.core.util.tools;

/**
 * Turns a token into the text used in keys and tags.
 */
public class KeyFormatter {

    public static String format(long token) {
        return Long.toString(token);
    }
}
