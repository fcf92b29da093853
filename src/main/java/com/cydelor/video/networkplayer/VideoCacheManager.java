/*
 * Hands out one HttpProxyCacheServer through a holder-class singleton, storing cached videos in a
 * "video-cache" folder under the app's external cache directory. The proxy is built lazily on the
 * first getProxy call and returned unchanged afterwards.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class VideoCacheManager {
    private HttpProxyCacheServer proxyCache;
    private File cacheDir;
    private boolean proxyInitialized = false;

    public static VideoCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    public HttpProxyCacheServer getProxy(Context context) {
        // A proxy is built when none exists or when proxyInitialized is true, and the flag is
        // reset first. The flag starts false and is set nowhere in this class.
        if (proxyCache == null || proxyInitialized) {
            proxyInitialized = false;
            if (cacheDir == null) {
                // The directory comes from the first context passed in and is kept for every later
                // build.
                cacheDir = new File(context.getExternalCacheDir(), "video-cache");
            }
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context.getApplicationContext());
            builder.cacheDirectory(cacheDir);
            proxyCache = builder.build();
        }
        return proxyCache;
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization ensures
     * only one exists.
     */
    private static class Holder {
        private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    }
}
