/*
 * Adapter with no callback or polling of its own: prepare acquires a pooled codec for the format,
 * and start applies the format defaults, configures the codec with the surface and starts it.
 * Nothing in this class dequeues buffers, stop does nothing, and release returns the codec to the
 * pool.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.adapter;

import android.content.Context;
import android.media.MediaFormat;

import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;

import java.io.IOException;

/**
 * 直接是base的codec配置
 */
@Deprecated
 class SimpleCodecAdapter extends MediaCodecAdapter {

    SimpleCodecAdapter(Context context) {
        super(context);
    }
    
    @Override
    public void release() {
        returnCodecToPool();
    }
    
    @Override
    public void prepare(MediaFormat format) throws IOException {
        this.format = format;
        format.getString(MediaFormat.KEY_MIME);
        acquireCodec(this.format);
    }
    
    @Override
    public void start() throws MediaCodecConfigException {
        try {
            applyFormatDefaults();
            codec.configure(this.format, this.surface, null, 0);
            codec.start();
        } catch (Exception e) {
            throw new MediaCodecConfigException(e.toString());
        }
    }
    
    @Override
    public void stop() {
    
    }
}
