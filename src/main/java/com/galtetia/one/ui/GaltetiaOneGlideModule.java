/*
 * Configures Glide app-wide. A single 20 MiB figure sizes both the in-memory LRU cache and the
 * disk cache in the app's internal cache directory, and every request starts from shared default
 * options.
 */
package com.galtetia.one.ui;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GaltetiaOneGlideModule extends AppGlideModule {

    /**
     * Defaults are center-cropped images decoded as RGB_565 (two bytes per pixel), source data
     * kept in the disk cache, the memory cache left on, and WEBP at quality 10 whenever Glide
     * encodes a bitmap.
     */
    private static RequestOptions createRequestOptions() {
        return (RequestOptions) ((RequestOptions) new RequestOptions()
                .centerCrop()
                .encodeFormat(Bitmap.CompressFormat.WEBP)
                .encodeQuality(10)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_RGB_565)
        ).skipMemoryCache(false);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 20 = 20,971,520 bytes, reused below for both caches.
        int diskCacheSizeBytes = 1024 * 1024 * 20; // 20 MB

        builder.setMemoryCache(new LruResourceCache(diskCacheSizeBytes));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSizeBytes));
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
    }
}
