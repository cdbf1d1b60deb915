package toolkit.base.util.text;

import java.util.List;

/**
 * Joins uploaded image URLs into the single comma-separated "imgs" value the server takes.
 */
public class ImageUrlUtil {

    /**
     * An empty list gives "".
     */
    public static String join(List<String> urls) {
        StringBuilder sb = new StringBuilder();
        for (String url : urls) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        return sb.toString();
    }
}
