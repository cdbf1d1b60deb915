package lib.common.util.text;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a stored list of strings.
 */
public class StringListUtils {

    /**
     * Parses a JSON array of strings, e.g. ["a.png","b.png"]. Empty, missing or malformed text
     * gives an empty list.
     */
    public static ArrayList<String> parse(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        try {
            List<String> items = JSON.parseArray(text, String.class);
            if (items != null) {
                list.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
