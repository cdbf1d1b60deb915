/*
 * Lazily builds one OkHttpClient with a 10 s connect and 20 s read timeout. The synchronized
 * getClient keeps concurrent first calls from building two, and a client already set on the public
 * field is returned as is.
 */
package net.client.core.http.config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that image loading shares.
 */
public class ClientProvider {

    public static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
