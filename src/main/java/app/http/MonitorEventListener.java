/*
 * Builds a per-call timeline of OkHttp connection events and writes it to the Android debug log
 * only when the call fails. FACTORY gives each call its own listener with a sequential id and a
 * start time taken at creation. Every callback funnels through log, which appends the id, the
 * seconds since that start and the event name to the listener's StringBuilder. callStart also adds
 * the URL, and callFailed dumps everything collected so far, so a call that ends normally never
 * prints its timeline.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import android.util.Log;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class MonitorEventListener extends EventListener {

    public static final Factory FACTORY = new Factory() {

        // Shared by all calls this factory creates; getAndIncrement keeps ids unique under
        // concurrent creation, starting at 1.
        public final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            // The start time is taken here, so offsets include any time between listener creation
            // and callStart.
            return new MonitorEventListener(callId, System.nanoTime());
        }
    };

    public final long callId;
    public final long startTime;
    /**
     * Accumulates every line for this one call; formatter writes into it.
     */
    public StringBuilder builder;
    public Formatter formatter;

    public MonitorEventListener(long callId, long startTime){
        this.callId = callId;
        this.startTime = startTime;
        builder = new StringBuilder();
        formatter = new Formatter(builder);
    }

    @Override
    public void callEnd(Call call) {
        log("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        log("callFailed");
        // Prints the whole timeline, including this final event, under the MonitorEventListener
        // tag.
        Log.d("MonitorEventListener",builder.toString());
    }

    @Override
    public void callStart(Call call) {
        // Adds a header line with the padded id and the full URL before the first timed event.
        formatter.format("%04d %s%n",callId,call.request().url());
        log("callStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        log("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException ioe) {
        // Only the event name is recorded; the exception is not logged here.
        log("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        log("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        log("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        log("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        log("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        log("dnsStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        log("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        log("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        log("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        log("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        log("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        log("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        log("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        log("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        log("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        log("secureConnectStart");
    }

    public final void log(String eventName) {
        long nowNs = System.nanoTime();
        // Elapsed nanoseconds divided by 1e9 give seconds with three decimals; for call 7 after
        // 1,250,000,000 ns this prints "0007 1.250 dnsStart".
        formatter.format("%04d %.3f %s%n",callId, ((nowNs - startTime)/1000000000d), eventName);
    }

}
