/*
 * Stand-in for ML Kit's Segmenter (not served). There is no model here: process answers an empty
 * mask (confidence 0 everywhere) of the model's raw size, 256x256, or of the image's size when the
 * raw size was not asked for.
 */
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter implements Closeable {
    static final int RAW_SIZE = 256;

    private final boolean rawSize;
    private volatile boolean closed;

    Segmenter(boolean rawSize) {
        this.rawSize = rawSize;
    }

    public Task<SegmentationMask> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("segmenter closed"));
        }
        int w = rawSize ? RAW_SIZE : image.getWidth();
        int h = rawSize ? RAW_SIZE : image.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        return Tasks.forResult(new SegmentationMask(buffer, w, h));
    }

    @Override
    public void close() {
        closed = true;
    }
}
