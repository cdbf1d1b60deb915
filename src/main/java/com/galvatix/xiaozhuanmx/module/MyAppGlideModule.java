/*
 * Plugs a shared OkHttp client into Glide. After the default registration runs, the loader that
 * turns a GlideUrl into an InputStream is replaced with an OkHttp-backed one built from
 * ClientProvider.getClient(), so image downloads go through that client.
 */
package com.galvatix.xiaozhuanmx.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import net.client.core.http.config.ClientProvider;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(ClientProvider.getClient()));
    }
}
