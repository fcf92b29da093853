/*
 * Runs ML Kit selfie segmentation synchronously on a 256x256 NV21 buffer or on a bitmap and writes
 * the result as a 256x256 byte mask. segmentNv21 first resizes frames of any other size to
 * 256x256. Both entry points build an InputImage and pass it to runSegmentation, which blocks
 * until the task finishes, converts each float confidence to a byte and rotates the mask when
 * needed. Scratch buffers belong to the instance and are reused across calls without locking.
 */
package com.cydelor.portraitsegment;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.cydelor.imagetool.ResizeTool;
import com.cydelor.imagetool.RotateTool;

import java.nio.ByteBuffer;

public class SelfieMaskSegmenter {
    private Segmenter segmenter = null;
    /**
     * The task listeners notify this monitor to wake the thread waiting in runSegmentation.
     */
    private final Object lock = new Object();
    /**
     * Holds the unrotated mask; it is used only when a rotation is needed.
     */
    private byte[] maskBuffer = null;
    private Bitmap cachedBitmap = null;
    /**
     * The 256x256 NV21 scratch buffer for segmentNv21.
     */
    private byte[] resizedBuffer = null;

    /**
     * enableRawSizeMask requests the model's own mask size rather than the input size, and
     * runSegmentation requires that size to be 256x256.
     */
    public SelfieMaskSegmenter() {
        SelfieSegmenterOptions options =
                new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(1)
                        .enableRawSizeMask()
                        .build();
        segmenter = Segmentation.getClient(options);
    }

    /**
     * Blocks the caller until the task completes. The listeners, which the Tasks API runs on the
     * main thread when no executor is given, notify lock, so this must be called from a different
     * thread. If interrupted, it falls through and returns false unless the task has already
     * succeeded.
     */
    private boolean runSegmentation(InputImage image, byte[] mask, int smoothType) {
        Task<SegmentationMask> result =
                segmenter.process(image)
                        .addOnSuccessListener(
                                new OnSuccessListener<SegmentationMask>() {
                                    @Override
                                    public void onSuccess(SegmentationMask mask) {
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    }
                                });
        try {
            // Listeners must take the same lock to notify, so no notify can slip in between the
            // isComplete check and wait.
            synchronized (lock) {
                // the task may already be done before we start waiting
                if (!result.isComplete()) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!result.isSuccessful()) {
            return false;
        }
        SegmentationMask mMaskInfo = result.getResult();
        if (mMaskInfo == null) {
            return false;
        }

        ByteBuffer buffer = mMaskInfo.getBuffer();
        // Throws instead of returning false, so any other mask size aborts the caller.
        if (256 != mMaskInfo.getWidth() || 256 != mMaskInfo.getHeight()) {
            throw new RuntimeException("PortraitSegmenter mask size error!!!");
        }
        // smoothType acts as a target angle, and the mask is rotated by its difference from the
        // input rotation; for example, smoothType 0 with rotation 90 gives 270.
        int rotateDegree = (smoothType - image.getRotationDegrees() + 360) % 360;
        byte[] dstMask = mask;
        // With a rotation, values go to maskBuffer first and rotateGray writes the result into
        // mask; without one, they go straight into mask.
        if (rotateDegree != 0) {
            if (maskBuffer == null) {
                maskBuffer = new byte[256 * 256];
            }
            dstMask = maskBuffer;
        }

        // Reads floats in order from the buffer's current position, scaling each by 255 and
        // truncating; for example, 0.5 becomes 127, and 1.0 becomes 255, which is stored as byte
        // -1.
        for (int i = 0; i < 256 * 256; i++) {
            float val = buffer.getFloat();
            dstMask[i] = (byte) (int) (val * 255);
        }

        if (rotateDegree != 0) {
            RotateTool.rotateGray(dstMask, 256, 256, mask, rotateDegree);
        }
        return true;
    }

    /**
     * Closes the client and drops the scratch buffers, which are recreated on demand.
     */
    public void release() {
        if (segmenter != null) {
            segmenter.close();
            segmenter = null;
        }
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }
        maskBuffer = null;
        resizedBuffer = null;
    }

    public boolean segmentBitmap(Bitmap bitmap, int inputRotation, byte[] mask, int smoothType) {
        InputImage image = InputImage.fromBitmap(bitmap, inputRotation);
        return runSegmentation(image, mask, smoothType);
    }

    /**
     * Frames that are not already 256x256 are resized into resizedBuffer, so the InputImage is
     * always 256x256 NV21; inputRotation is passed through unchanged.
     */
    public boolean segmentNv21(
            byte[] nv21,
            int width,
            int height,
            int inputRotation,
            byte[] mask,
            int smoothType) {
        byte[] inData = nv21;

        if (width != 256 || height != 256) {
            if (resizedBuffer == null) {
                resizedBuffer = new byte[256 * 256 * 3 / 2];
            }
            ResizeTool.resizeYuv(nv21, width, height, resizedBuffer, 256, 256);
            inData = resizedBuffer;
        }

        InputImage image = InputImage.fromByteArray(inData, 256, 256, inputRotation, ImageFormat.NV21);
        return runSegmentation(image, mask, smoothType);
    }
}
