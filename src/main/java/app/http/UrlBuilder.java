package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
    public String baseUrl;
    public List<String> pathSegments = new ArrayList<>();
    public Map<String, String> queryParams = new HashMap<>();

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(baseUrl);
        for (String text : pathSegments) {
            if (sb.charAt(sb.length() - 1) != '/') {
                sb.append("/");
            }
            sb.append(text);
        }
        if (!queryParams.isEmpty()) {
            sb.append("?");
            for (String key : queryParams.keySet()) {
                // Pairs are appended as given, without encoding, in HashMap order, each followed
                // by &.
                sb.append(key).append("=").append(queryParams.get(key)).append("&");
            }
            // Removes the & left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public UrlBuilder addPathSegment(String segment) {
        pathSegments.add(segment);
        return this;
    }

    public UrlBuilder addQueryParameter(String key, String value) {
        // A repeated key replaces its earlier value.
        queryParams.put(key, value);
        return this;
    }
}
