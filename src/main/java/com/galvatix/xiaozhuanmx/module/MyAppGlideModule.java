package com.galvatix.xiaozhuanmx.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import app.request.factory.DecodeJob;
import base.image.loader.integration.http.ImageLoader;
import base.image.loader.load.model.ImageModel;
import base.image.loader.module.BaseGlideModule;
import net.client.core.http.config.ClientProvider;

public class MyAppGlideModule extends BaseGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull DecodeJob decodeJob, @NonNull Registry registry) {
        super.registerComponents(context, decodeJob, registry);
        registry.ʿ(ImageModel.class, InputStream.class,
                new ImageLoader.ImageLoaderFactory(ClientProvider.getClient()));
    }
}
