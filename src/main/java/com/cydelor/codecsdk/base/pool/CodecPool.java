package com.cydelor.codecsdk.base.pool;

import android.media.MediaCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the platform codecs of finished decoders for reuse (keyed by MIME type and size), and a
 * registry of the live codec parts.
 */
public final class CodecPool {
    private CodecPool() {
    }

    /** What a pooled codec is for. */
    public static final class CodecKey {
        private final int width;
        private final int height;
        private String mimeType;

        public CodecKey(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }

        boolean matches(CodecKey other) {
            return mimeType != null && mimeType.equals(other.mimeType) && width == other.width && height == other.height;
        }
    }

    /** A platform codec lent out of the pool. Status -2 marks one that must not go back. */
    public static final class PooledCodec {
        private final CodecKey key;
        private final MediaCodec codec;
        private volatile int status;

        PooledCodec(CodecKey key, MediaCodec codec) {
            this.key = key;
            this.codec = codec;
        }

        public MediaCodec getCodec() {
            return codec;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public static final class CodecPoolManager {
        private static final CodecPoolManager INSTANCE = new CodecPoolManager();

        private final List<PooledCodec> idle = new ArrayList<>();
        private final Map<Object, Boolean> live = Collections.synchronizedMap(new WeakHashMap<>());

        public static CodecPoolManager getInstance() {
            return INSTANCE;
        }

        /** Records a live codec part (decoder or encoder); the record goes with the part. */
        public void register(Object codecPart) {
            if (codecPart != null) {
                live.put(codecPart, Boolean.TRUE);
            }
        }

        public int liveCount() {
            return live.size();
        }

        /** An idle codec for the key, else a new decoder for its MIME type; null if none can be made. */
        public synchronized PooledCodec acquire(CodecKey key) {
            for (int i = 0; i < idle.size(); i++) {
                if (idle.get(i).key.matches(key)) {
                    return idle.remove(i);
                }
            }
            try {
                return new PooledCodec(key, MediaCodec.createDecoderByType(key.getMimeType()));
            } catch (Exception e) {
                return null;
            }
        }

        public synchronized void release(PooledCodec codec) {
            if (codec != null && !idle.contains(codec)) {
                idle.add(codec);
            }
        }

        public synchronized void discard(PooledCodec codec) {
            if (codec == null) {
                return;
            }
            idle.remove(codec);
            try {
                codec.getCodec().release();
            } catch (Exception ignored) {
            }
        }
    }
}
