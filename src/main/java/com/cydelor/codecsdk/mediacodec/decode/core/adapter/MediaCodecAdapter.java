/*
 * Base for decoder adapters that borrow a MediaCodec from a shared pool, configure it from a
 * MediaFormat and hand it back when done. The factories choose the subclass, and subclasses share
 * the protected fields, including outputFormat, which they update when the codec reports a new
 * output format. The expected order is setSurface and setCallback, then prepare to acquire the
 * codec, then start to configure and run it, then stop and release, where release hands the codec
 * back through returnCodecToPool.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.adapter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.pool.CodecPool.CodecKey;
import com.cydelor.codecsdk.base.pool.CodecPool.CodecPoolManager;
import com.cydelor.codecsdk.base.pool.CodecPool.PooledCodec;
import com.cydelor.codecsdk.base.util.CodecUtils;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.common.utils.LogUtil;

import java.io.IOException;

/**
 * 1）配置codec
 * 2）调度资源
 */
@Deprecated
public abstract class MediaCodecAdapter {
    protected Context context;
    protected MediaFormat format;
    protected MediaFormat outputFormat;
    protected MediaCodec codec;
    /**
     * Pool lease for the codec; it stays null until acquireCodec succeeds.
     */
    private PooledCodec pooledCodec;
    protected Surface surface;
    /**
     * May be null; every dispatch site in the subclasses checks it before calling.
     */
    protected CodecCallback callback;
    
    public interface CodecCallback {
        void onError(CodecError error);
        
        void onInputBufferAvailable(int index);
        
        void onOutputBufferAvailable(int index, MediaCodec.BufferInfo info);
    }
    
    MediaCodecAdapter(Context context) {
        // Only the application context is kept, so an adapter never holds a shorter-lived context.
        this.context = context.getApplicationContext();
    }
    
    /**
     * For example, async true on API 19 and async false on any API both yield the polling adapter;
     * only async on API 21 or above gets the callback adapter.
     */
    public static MediaCodecAdapter create(Context context,
                                           boolean async) {
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new CallbackCodecAdapter(context);
            } else {
                return new PollingCodecAdapter(context);
            }
        }
        return new PollingCodecAdapter(context);
    }
    
    public static MediaCodecAdapter createSimple(Context context) {
        return new SimpleCodecAdapter(context);
    }
    
    /**
     * Mutates the caller's format in place: frame rate is always set to 1, and on low-end devices
     * width and height are both set to 300. This needs prepare to have stored the format first.
     */
    protected void applyFormatDefaults() {
        if (CodecUtils.isLowEndDevice(context)) {
            format.setInteger(MediaFormat.KEY_WIDTH, 300);
            format.setInteger(MediaFormat.KEY_HEIGHT, 300);
        }
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
    }
    
    protected void acquireCodec(MediaFormat format)
            throws IOException {
        // Besides the two zero arguments, the key carries only the MIME type taken from the
        // format.
        CodecKey codecKey = new CodecKey(0, 0);
        codecKey.setMimeType(format.getString(MediaFormat.KEY_MIME));
        pooledCodec = CodecPoolManager.getInstance().acquire(codecKey);
        
        // A pool miss becomes an IOException, and codec keeps its previous value.
        if (pooledCodec == null) {
            throw new IOException("codec can't find");
        }
        
        codec = pooledCodec.getCodec();
    }
    
    public abstract void prepare(MediaFormat format) throws IOException;
    
    public abstract void start() throws MediaCodecConfigException;
    
    public abstract void stop();
    
    public abstract void release();
    
    public boolean isCodecReady() {
        return codec != null;
    }
    
    public void returnCodecToPool() {
        if (pooledCodec != null) {
            LogUtil.i("BufferAvailableCallback", "release: " + pooledCodec.getStatus());
            try {
                // A codec reporting status -2 is neither released nor discarded.
                if (pooledCodec.getStatus() == -2) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    long begin = System.currentTimeMillis();
                    pooledCodec.getCodec().reset();
                    long end = System.currentTimeMillis();
                    LogUtil.i("BufferAvailableCallback", "codec reset cost : " +
                            (end - begin));
                } else {
                    pooledCodec.getCodec().stop();
                }
                // On API 21 and above the codec is reset, otherwise stopped, before it goes back
                // to the pool. Any exception from either path sends it to discard instead.
                CodecPoolManager.getInstance().release(pooledCodec);
            } catch (Exception e) {
                LogUtil.e("BufferAvailableCallback", "mediaCodecAdapter return to pool fail: " +
                        e.toString());
                CodecPoolManager.getInstance().discard(pooledCodec);
            }
        }
    }
    
    /**
     * Flush errors are logged and swallowed, so callers get no signal that the flush failed.
     */
    public void flush() {
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e1) {
                LogUtil.w("BufferAvailableCallback", "flush exception: " + e1.getMessage());
            }
        }
    }
    
    /**
     * The callback adapter queues the task on its callback thread, and the polling adapter runs it
     * inline. The simple adapter keeps this default, so the task never runs.
     */
    public void runOnCodecThread(Runnable r) {
        // for override
    }
    
    public void setSurface(Surface surface) {
        this.surface = surface;
    }
    
    public void setCallback(CodecCallback callback) {
        this.callback = callback;
    }
    
    public MediaCodec getCodec() {
        return codec;
    }
    
}
