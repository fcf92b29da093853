// Stand-in for com.danikula:videocache's HttpProxyCacheServer (not served). No proxy runs: a url
// plays directly unless its cache file (cacheDirectory/<md5 of url>) exists, which is then played
// from disk. Listeners are kept per url and told when a cached file is handed out.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getProxyUrl(String url) {
        File file = g(url);
        if (!file.exists()) {
            return url;
        }
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                for (CacheListener listener : new ArrayList<>(list)) {
                    listener.onCacheAvailable(file, url, 100);
                }
            }
        }
        return Uri.fromFile(file).toString();
    }

    public boolean isCached(String url) {
        return g(url).exists();
    }

    /** The cache file of a url (the library's getCacheFile). */
    public File g(String url) {
        return new File(cacheDir, md5(url));
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    public static class Builder {
        private File cacheDir;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir);
        }
    }
}
