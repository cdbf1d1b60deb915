/*
 * Request builder whose body is a raw byte array sent with the form-urlencoded type. Because body
 * starts empty, build without setBody still attaches a zero-length body.
 */
package app.http;

import u1427.u1d35u1d35;
import u1427.u2bfu2bf;

public class FormRequestBuilder extends RequestBuilder<FormRequestBuilder> {

    public static final u1d35u1d35 FORM_TYPE = u1d35u1d35.ʾ("application/x-www-form-urlencoded");

    public byte[] body = new byte[0];

    public FormRequestBuilder(String baseUrl) {
        super(baseUrl);
    }

    public FormRequestBuilder setBody(byte[] body) {
        // The array is stored as given, not copied, so later changes to it alter the body.
        this.body = body;
        return this;
    }

    @Override
    public u2bfu2bf createBody() {
        return u2bfu2bf.create(FORM_TYPE, body);
    }
}
