/*
 * Interceptor that rewrites an outgoing request so its body is compressed and Content-Encoding is
 * set to gzip, then passes the request on down the chain. It acts only when the request has a
 * body, has no Content-Encoding value yet, and holds a RetryConfig tag whose getEnabled() is true.
 * Any other request goes through unchanged.
 */
package app.http;

import java.io.IOException;

import u1427.u1427u1427;
import u1427.u1d35u1d35;
import u1427.u2bcu2bc;
import u1427.u2beu2be;
import u1427.u2bfu2bf;

import u1d35.u1d62;

public class GzipInterceptor implements u1427u1427 {

    @Override
    public u2beu2be intercept(u1427u1427.u2be chain) throws IOException {
        u2bcu2bc request = chain.ʿ();
        RetryConfig tag = request.ʾ(RetryConfig.class);
        if (request.ʾ() != null && request.ʾ("Content-Encoding") == null && tag != null && tag.getEnabled()) {
            // 禁止压缩则不进入

            u2bcu2bc.u2be builder = request.ˋ();
            builder.ʿ("Content-Encoding", "gzip");
            builder.ʾ(request.ˊ(), gzip(request.ʾ()));
            request = builder.ʾ();
        }
        return chain.ʾ(request);
    }

    /**
     * Wraps body so its content type is kept while its bytes go through a compressing sink.
     * Nothing is compressed until writeTo runs.
     */
    public final u2bfu2bf gzip(final u2bfu2bf body) {
        return new u2bfu2bf() {
            @Override
            public u1d35u1d35 contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(u1d35.u2ca_2 sink) throws IOException {
                u1d35.u2ca_2 gzipSink = u1d62.ʾ(new u1d35.u1427_2(sink));
                body.writeTo(gzipSink);
                // Closing the wrapper ends its output within this call, after the whole body has
                // been written.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // The compressed size is not known before writeTo runs, so no fixed length is
                // given.
                return -1;
            }
        };
    }
}
