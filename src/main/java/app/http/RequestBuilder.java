/*
 * Base for fluent request builders. Path segments and query parameters go into a UrlBuilder and
 * headers go into a map. build then combines these with the subclass's body into a request wrapped
 * in an ApiClient. The type parameter lets each setter return the subclass, so a chain can call a
 * setter from this class and then that subclass's setBody. Subclasses supply only createBody, and
 * a null body yields a request with no body set.
 */
package app.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import u1427.u2bcu2bc;
import u1427.u2bfu2bf;

public abstract class RequestBuilder<T extends RequestBuilder> {

    public UrlBuilder url;
    public Map<String, String> headers = new HashMap<>();

    public int timeout = 0;
    public boolean compress = false;

    public RequestBuilder(String baseUrl) {
        url = new UrlBuilder(baseUrl);
    }

    @SuppressWarnings("unchecked")
    public T addPathSegment(String segment) {
        url.addPathSegment(segment);
        // The unchecked cast holds only if each subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addQueryParameter(String key, String value) {
        url.addQueryParameter(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // Adding the same key again replaces the earlier value.
        headers.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTimeout(int timeout) {
        this.timeout = timeout;
        return (T) this;
    }

    public abstract u2bfu2bf createBody();

    public ApiClient build() {
        u2bcu2bc.u2be builder;
        u2bfu2bf body = createBody();
        if (body == null) {
            builder = new u2bcu2bc.u2be();
            builder.ʿ(url.toString());
        } else {
            builder = new u2bcu2bc.u2be();
            builder.ʿ(url.toString());
            builder.ʾ(body);
        }
        // HashMap order applies, so headers are added in no fixed order, and entries with a null
        // or empty value are skipped.
        for (String key : headers.keySet()) {
            String header = headers.get(key);
            if (!TextUtils.isEmpty(header)) {
                builder.ʾ(key, header);
            }
        }
        // The compress setting travels with the request as a RetryConfig tag, which GzipInterceptor
        // looks up by the same class. The timeout is no retry count, so the tag asks for none.
        RetryConfig tag = new RetryConfig(0, compress);
        builder.ʾ(RetryConfig.class, tag);
        return new ApiClient(builder.ʾ());
    }
}
