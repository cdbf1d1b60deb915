/*
 * Request builder that sends a String body with the application/json type. Because body starts as
 * an empty string, build without setBody attaches an empty body, not none.
 */
package app.http;

import u1427.u1d35u1d35;
import u1427.u2bfu2bf;

public class JsonRequestBuilder extends RequestBuilder<JsonRequestBuilder> {

    public static final u1d35u1d35 JSON_TYPE = u1d35u1d35.ʾ("application/json");

    public String body = "";

    public JsonRequestBuilder(String baseUrl) {
        super(baseUrl);
    }

    public JsonRequestBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    @Override
    public u2bfu2bf createBody() {
        return u2bfu2bf.create(JSON_TYPE, body);
    }
}
