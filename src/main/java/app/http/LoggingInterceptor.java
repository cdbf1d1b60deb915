/*
 * Records one HTTP exchange as text and, when the server answers with status 400 or higher,
 * reports that text as a warning breadcrumb. intercept writes the request line and any body into a
 * Formatter backed by a single StringBuilder, times chain.proceed, then appends the status line
 * and a decoded, possibly un-gzipped copy of the response body. isPlaintext guards every body
 * dump, so binary payloads are summarised by size instead of printed. The caller can still read
 * the response body, because the buffered bytes are consumed only through clones.
 */
package app.http;

import com.growingio.android.sdk.monitor.event.Event;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.concurrent.TimeUnit;

import app.push.monitor.MonitorHelper;
import app.push.sdk.core.event.builder.BreadcrumbListener;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Connection;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {
    /**
     * Default charset for both bodies when there is no Content-Type or it names no charset.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {

        StringBuilder builder = new StringBuilder();
        // Every format call below appends to builder, which later becomes the breadcrumb message.
        Formatter logs = new Formatter(builder);

        Request request = chain.request();
        logs.format("NetworkException:%s%n",request.url().host());
        RequestBody requestBody = request.body();
        Connection connection = chain.connection();
        // Protocol and declared length are added only when present; a null connection or body
        // leaves that slot as an empty string.
        logs.format("--> %s %s %s %s%n", request.method(),
                request.url().toString(),
                (connection != null ? " " + connection.protocol() : ""),
                (requestBody != null ? " " + requestBody.contentLength() + "-byte body" : ""));

        Headers headers = request.headers();

        if (requestBody == null) {
            logs.format("--> END %s%n", request.method());
        } else {
            // The body is written into a separate Buffer so it can be inspected, while the request
            // is still sent with its own body.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            logs.format("%n");
            if (isPlaintext(buffer)) {
                logs.format("%s%n", buffer.readString(charset));
                logs.format("--> END %s (%s-byte body)%n", request.method(),requestBody.contentLength());
            } else {
                logs.format("--> END %s (%s-byte body omitted)%n", request.method(),requestBody.contentLength());
            }
        }
        logs.format("%n");

        // Timing starts after the request log is built, so tookMs covers only the downstream
        // chain.
        long startNs = System.nanoTime();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is recorded in the log, but the exception is rethrown unchanged and no
            // breadcrumb is made for it.
            logs.format("<-- HTTP FAILED: %s%n", e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1 means the server declared none; for example 512 gives "512-byte" and -1
        // gives "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logs.format("<-- %d %s %s (%dms, %s body)%n",response.code(), response.message(), response.request().url().host(),tookMs, bodySize);

        headers = response.headers();

        if (!HttpHeaders.hasBody(response)) {
            logs.format("<-- END HTTP%n");
        } else {

            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's own buffer,
            // which the caller later reads from.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Long gzippedLength = null;
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    // Decompression reads from a clone, so the compressed bytes stay buffered for
                    // the caller; gzippedLength keeps the compressed size for the END line.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Binary bodies end the method here, returning before the status check at the bottom.
            if (!isPlaintext(buffer)) {
                logs.format("<-- END HTTP (binary %d-byte body omitted)%n", buffer.size());
                return response;
            }

            // A declared length of 0 skips the dump, while an unknown length (-1) still prints.
            if (contentLength != 0) {
                logs.format("%s%n",buffer.clone().readString(charset));
            }

            if (gzippedLength != null) {
                logs.format("<-- END HTTP (%d-byte, %d--gzipped-byte body)%n",buffer.size(), gzippedLength);
            } else {
                logs.format("<-- END HTTP (%d-byte body)%n", buffer.size());
            }
        }

        // The breadcrumb carries the host, a server.error flag and the full log text.
        if(response.code()>=400){
            BreadcrumbListener listener = new BreadcrumbListener();
            listener.put("host", response.request().url().host());
            listener.put("server.error","true");
            listener.setLevel(Event.Level.WARNING);
            listener.setMessage(builder.toString());
            MonitorHelper.registerListener(listener);
        }

        return response;
    }

    /**
     * Treats the buffer as text if its first 16 code points, taken from at most 64 bytes, contain
     * no control character other than whitespace. For a 100-byte buffer the limit is 64; a tab or
     * newline passes, a NUL byte returns false. Only the copy is read, so the caller's buffer is
     * unchanged.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long limit = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, limit);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
