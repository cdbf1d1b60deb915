/*
 * Thin fastjson wrappers, so that parsing the server's replies and writing objects back to JSON
 * text goes through one class.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON helpers for the server's replies and the stored prefs, on fastjson.
 */
public class JsonUtils {

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JSONArray parseArray(String text) {
        return JSON.parseArray(text);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return JSON.toJavaObject(json, clazz);
    }

    /**
     * Serialises through fastjson's bean getters, the reverse of parseObject(text, clazz).
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
