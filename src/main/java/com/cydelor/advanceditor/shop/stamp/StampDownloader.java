/*
 * Runs sticker work on one shared background thread and posts results back through a main-thread
 * Handler. fetchStamps reloads a StampCollection and reports the toString of each sticker as its
 * file list, or a failure when the list is empty. startDownload copies the URL the set gives for a
 * sticker into stamp.png, inside the folder named by the sticker's toString. Each task's Future
 * goes into running so cancelDownloads can reach it, and synchronized guards that list. The
 * executor has one thread, so tasks run one at a time in submission order.
 */
package com.cydelor.advanceditor.shop.stamp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.advanceditor.shop.core.ShopDataManager;
import com.cydelor.advanceditor.stamp.StampCollection;
import com.cydelor.advanceditor.stamp.StampItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches sticker sets and single stickers on a background thread; results come back on the main
 * thread.
 */
public class StampDownloader {

    public interface DownloadListener {
        void onResult(boolean success);
    }

    /**
     * getInstance returns this one object, so every caller shares a single task queue.
     */
    private static final StampDownloader instance = new StampDownloader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> running = new ArrayList<>();

    public static StampDownloader getInstance() {
        return instance;
    }

    /**
     * Reloads a sticker set and reports its stickers; a set with none fails.
     */
    public synchronized void fetchStamps(final Context context, final StampCollection collection,
                                         final ShopDataManager.ShopCallback callback) {
        running.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                // reset runs on the worker thread, before the stickers are listed. The file list
                // is only read afterwards, inside the posted runnable.
                collection.reset();
                final List<String> files = new ArrayList<>();
                for (StampItem item : collection.getStamps()) {
                    files.add(item.toString());
                }
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (files.isEmpty()) {
                                callback.onFailure();
                            } else {
                                callback.onSuccess(files);
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Downloads a sticker's picture from the set's url list into the sticker's folder.
     */
    public synchronized void startDownload(final StampCollection group, final StampItem item,
                                           final DownloadListener listener) {
        running.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String url = group.getUrl(item);
                // A download starts only when the set has a URL and the sticker's toString is an
                // absolute path; otherwise the listener hears false with no network call.
                if (url != null && item.toString().startsWith("/")) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        File dir = new File(item.toString());
                        dir.mkdirs();
                        try (InputStream in = conn.getInputStream();
                             FileOutputStream out = new FileOutputStream(new File(dir, "stamp.png"))) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                        ok = true;
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                final boolean success = ok;
                if (listener != null) {
                    mainHandler.post(() -> listener.onResult(success));
                }
            }
        }));
    }

    public synchronized void cancelDownloads() {
        for (Future<?> f : running) {
            // cancel(true) drops queued tasks and interrupts a running one. A result already
            // posted to the main thread still reaches its listener.
            f.cancel(true);
        }
        running.clear();
    }
}
