/*
 * Receives int progress positions and typed data with multi-valued headers.
 */
package app.http;

import java.util.List;
import java.util.Map;

/**
 * 响应方法
 */
public interface ResponseCallback<T> {
    void onProgress(int position);
    void onResponse(T data, Map<String, List<String>> headers);
}
