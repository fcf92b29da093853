/*
 * Wraps one ExoPlayer for streaming video, with the option of routing http/https URLs through a
 * shared local caching proxy. For cached sources, loadSource resolves the proxy URL on a pooled
 * background thread. It then posts back to the main looper, where the media source is set and
 * prepared under the lock. Other sources load directly on the calling thread. An internal listener
 * marks a timeline change with reason 1 and fires onPrepared at the next STATE_READY. After
 * release the player is null, and most methods then return early or give a default value.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkPlayer {

    /**
     * This static pool is shared by all instances and is used only to resolve proxy URLs off the
     * caller's thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Serializes source loading against release, so release cannot null the player while a source
     * is being set.
     */
    private final Object lock = new Object();
    private final Context context;
    private PlayerPreparedListener playerListener;
    private HttpProxyCacheServer proxyCache;
    private SimpleExoPlayer player;
    /**
     * Set by a timeline change with reason 1 and cleared at STATE_READY. onPrepared therefore
     * fires once per new source, not again each time buffering returns to READY.
     */
    private boolean preparePending = false;
    private CacheListener cacheListener;
    private ProgressiveMediaSource.Factory mediaSourceFactory;
    private boolean playWhenReady = false;
    private boolean repeatEnabled = false;
    private Handler mainHandler;
    private String currentPath;

    public NetworkPlayer(Context context) {
        // The defaults are a 1000 ms minimum and a 5000 ms maximum buffer.
        this(context, 1000, 5000);
    }

    public NetworkPlayer(Context context, int bufferMinMs, int bufferMaxMs) {
        this.context = context;
        initPlayer(bufferMinMs, bufferMaxMs);
    }

    private void initPlayer(int bufferMinPlayMs, int bufferMaxPlayMs) {
        Log.d("NetworkPlayer", "init");
        // The minimum is also used for both playback-start thresholds. With the defaults, playback
        // starts once 1000 ms is buffered, and the buffer is kept between 1000 and 5000 ms.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(bufferMinPlayMs, bufferMaxPlayMs, bufferMinPlayMs, bufferMinPlayMs).build();
        player = new SimpleExoPlayer.Builder(context).setLoadControl(loadControl).build();
        // This must come after the player is assigned, because setPlayWhenReady returns early
        // while the player is null. With it, playback begins automatically once a source is ready.
        setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                if (reason == 1) {
                    preparePending = true;
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    if (preparePending)  {
                        preparePending = false;
                        if (playerListener != null) {
                            playerListener.onPrepared();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the main looper. The lock keeps release out while the source is set, and
     * loadMediaSource rechecks for a null player inside it.
     */
    private void prepareSourceLocked(final String path) {
        synchronized (lock) {
            loadMediaSource(path);
        }
    }

    private void prepareCachedSource(String imgPath) {
        // Runs on an executor thread. Only the URL lookup happens here, and the player is touched
        // only after the post to the main looper.
        String proxyPath = proxyCache.getProxyUrl(imgPath);
        // The handler is created lazily once and reused for every later cached load.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> prepareSourceLocked(proxyPath));
    }

    private void loadMediaSource(String proxyPath) {
        Log.d("NetworkPlayer", "raw_path :" + proxyPath);
        if (player == null) {
            return;
        }
        // The factory is built lazily and reused across sources; release sets it back to null.
        if (mediaSourceFactory == null) {
            mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context));
        }
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(proxyPath));
        player.setMediaSource(mediaSource);
        player.prepare();
    }


    public void setSurfaceHolder(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        player.setVideoSurfaceHolder(holder);
    }

    public void setSurface(Surface surface) {
        if (player == null) {
            return;
        }
        player.setVideoSurface(surface);
    }

    public void setVolume(float volume) {
        if (player == null) {
            return;
        }
        player.setVolume(volume);
    }

    public void start() {
        Log.d("NetworkPlayer", "start");
        if (player == null) {
            return;
        }
        // Seeking to 0 makes start restart from the beginning, while resume continues from the
        // current position.
        player.seekTo(0);
        player.play();
    }

    public void stop() {
        Log.d("NetworkPlayer", "stop");
        if(player == null) {
            return;
        }
        // stop(true) also resets the player, so a new loadSource is needed before playing again.
        player.stop(true);
    }

    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public SimpleExoPlayer getExoPlayer() { return player; }

    public int getPlaybackState() {
        if (player == null) {
            // -1 marks a released player and lies outside ExoPlayer's state constants.
            return -1;
        }
        return player.getPlaybackState();
    }

    public boolean isPlaying() {
        if(player == null) {
            return false;
        }
        // Counts as playing when the player is actually playing, when it is buffering with
        // playWhenReady set, or when it has ended with repeat-one active. For example, a buffering
        // player that should auto-play returns true.
        return player.isPlaying()
                || (player.getPlaybackState() == Player.STATE_BUFFERING && player.getPlayWhenReady())
                || (player.getPlaybackState() == Player.STATE_ENDED && player.getRepeatMode() == Player.REPEAT_MODE_ONE);
    }

    public void pause() {
        Log.d("NetworkPlayer", "pause");
        if(player == null) {
            return;
        }
        player.pause();
    }

    public void release() {
        // Taking the lock keeps this from interleaving with prepareSourceLocked. The cache
        // listener and proxy are cleared only when both are set.
        synchronized (lock) {
            Log.d("NetworkPlayer", "release");
            if (player != null) {
                player.stop(true);
                if (playerListener != null) {
                    player.removeListener(playerListener);
                    player.removeVideoListener(playerListener);
                }
                player.release();
                player = null;
            }
            if (cacheListener != null && proxyCache != null) {
                proxyCache.unregisterCacheListener(cacheListener);
                cacheListener = null;
                proxyCache = null;
            }
            mediaSourceFactory = null;
        }
    }

    public void resume() {
        Log.d("NetworkPlayer", "resume");
        if (player == null) {
            return;
        }
        player.play();
    }

    public void seekTo(long position) {
        if (player == null) {
            return;
        }
        player.seekTo(position);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) {
            return;
        }
        this.playWhenReady = playWhenReady;
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * When a different listener replaces an existing one, the old one is unregistered from an
     * existing proxy, or a proxy is obtained if none exists. The new listener is registered for a
     * URL only in loadSource.
     */
    public void setCacheListener(CacheListener cacheListener) {
        if (player == null) {
            return;
        }
        if (this.cacheListener != null && this.cacheListener != cacheListener) {
            if (proxyCache == null) {
                proxyCache = VideoCacheManager.getInstance().getProxy(context);
            } else {
                proxyCache.unregisterCacheListener(this.cacheListener);
            }
        }
        this.cacheListener = cacheListener;
    }

    public void play(String uri) {
        // play always asks for the cached path, which only applies to http/https URLs.
        loadSource(uri, true);
    }

    public void loadSource(final String path, boolean isCache) {
        if (player == null) {
            return;
        }
        Log.d("NetworkPlayer", "path :" + path + ", cache:" + isCache);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        //如果已存在缓存,优先播放缓存
        if (isCache && (path.startsWith("http://") || path.startsWith("https://"))) {
            // On first cache use, the proxy is obtained and the listener is registered for this
            // URL. Later, the listener moves from currentPath to the new path only when the path
            // changes.
            if (proxyCache == null) {
                proxyCache = VideoCacheManager.getInstance().getProxy(context);
                if (cacheListener != null) {
                    proxyCache.registerCacheListener(cacheListener, path);
                }
            } else {
                if (cacheListener != null && currentPath != null && !currentPath.equals(path)) {
                    proxyCache.unregisterCacheListener(cacheListener, currentPath);
                    proxyCache.registerCacheListener(cacheListener, path);
                }
            }
            // A fully cached URL notifies the listener at once with 100 percent, before loading
            // starts.
            if (cacheListener != null && proxyCache.isCached(path)) {
                cacheListener.onCacheAvailable(proxyCache.g(path), path, 100);
            }
            // The call returns before the source is set. Loading finishes later, on the main
            // looper, after the executor resolves the proxy URL.
            Runnable pretreatmentRunnable = () -> prepareCachedSource(path);
            executor.submit(pretreatmentRunnable);
        } else {
            // Non-http paths, and calls with isCache false, are loaded synchronously on the
            // calling thread.
            loadMediaSource(path);
        }

        // Recorded after dispatch, so the next cached load can compare against it when moving the
        // cache listener.
        currentPath = path;
    }

    public void setPlayerListener(PlayerPreparedListener listener) {
        if (player == null) {
            return;
        }
        // The old listener is detached from both the event and video listener lists before the new
        // one is attached; passing null just clears it.
        if (playerListener != null) {
            player.removeListener(playerListener);
            player.removeVideoListener(playerListener);
        }
        playerListener = listener;
        if (playerListener != null) {
            player.addListener(playerListener);
            player.addVideoListener(playerListener);
        }
    }

    public void setRepeatEnabled(boolean isRepeat) {
        if (player == null) {
            return;
        }
        repeatEnabled = isRepeat;
        // Repeat-one loops the current item, and isPlaying treats STATE_ENDED in this mode as
        // playing.
        player.setRepeatMode(repeatEnabled ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }
}
