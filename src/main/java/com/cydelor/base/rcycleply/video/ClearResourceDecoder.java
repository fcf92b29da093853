/*
 * Runs a FrameDecoder through Glide's decode step so that it gets cleared: decode calls clear on
 * the source and returns a placeholder resource carrying a count, which reports zero size and only
 * logs when Glide recycles it. handles accepts every decoder.
 */
package com.cydelor.base.rcycleply.video;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.cydelor.base.rcycleply.RecycleLogger;

import java.io.IOException;

public final class ClearResourceDecoder implements ResourceDecoder<FrameDecoder, ClearResourceHolder> {
    public ClearResourceDecoder() {
    }

    @Override
    public Resource<ClearResourceHolder> decode(@NonNull FrameDecoder source, int width, int height, @NonNull Options options) throws IOException {
        // Clearing happens before the resource is built, so the decoder is released even if Glide
        // later discards the result.
        source.clear();
        return new ClearResourceDecoder.ClearResourceWrapper(1);
    }

    @Override
    public boolean handles(@NonNull FrameDecoder source, @NonNull Options options) throws IOException {
        return true;
    }

    private static final class ClearResourceWrapper implements Resource<ClearResourceHolder> {

        private int count;

        public ClearResourceWrapper(int i) {
            count = i;
        }

        @NonNull
        @Override
        public Class<ClearResourceHolder> getResourceClass() {
            return ClearResourceHolder.class;
        }

        @NonNull
        @Override
        public ClearResourceHolder get() {
            // A new holder is built from the stored count on each call.
            return new ClearResourceHolder(count);
        }

        @Override
        public int getSize() {
            return 0;
        }

        @Override
        public void recycle() {
            RecycleLogger.log(this, "recycle ShortVideoClearResource lst step end!");
        }
    }
}
