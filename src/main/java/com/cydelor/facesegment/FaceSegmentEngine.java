/*
 * Wraps a native face-segmentation library behind a handle that init creates in the constructor
 * and release frees. The segmentation entry points call CloudSegment.segment with a mode number (0
 * or cloudModel, 2, 3, 6) and post-process the returned cloud mask natively. Mode 0 is smoothed
 * and every other mode is resized. Each then registers the source and mask in native slots 0 and
 * 1. processWithFallback additionally falls back to local native processing when the cloud is
 * disabled or fails. Every handle-based public method first checks nativeHandle. When it is 0, the
 * method returns false, does nothing, or returns a CloudResult carrying the caller's mask and
 * HANDLER_IS_NULL.
 */
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode;
import com.lanrovo.compoent.cloudalgo.common.CloudResult;
import com.lanrovo.compoent.cloudalgo.common.Md5Util;
import com.cydelor.cloudalgo.segment.CloudSegment;

public class FaceSegmentEngine {
    /**
     * Zero means no native state: set once by the constructor and cleared by release, after which
     * handle-based calls fail or do nothing.
     */
    private long nativeHandle = 0;
    private Context context = null;
    /**
     * Consulted only by processWithFallback; when false, that method skips the cloud and goes
     * straight to local processing.
     */
    private boolean cloudEnabled = true;

    static {
        // Loads the four libraries once, when the class initialises; a missing one throws
        // UnsatisfiedLinkError before any constructor runs.
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("beautytune");
        System.loadLibrary("imagecut");
        System.loadLibrary("FaceSegment");
    }

    public FaceSegmentEngine(Context context) {
        this.context = context;
        // In a fresh object the handle is always 0, so init runs exactly once per instance; if
        // init returns 0, every handle-based call behaves as if released.
        if (nativeHandle == 0) {
            nativeHandle = init(context);
        }
    }

    private static native long init(Context context);

    private static native void uninit(long handle);

    /**
     * The handle argument is used for smoothMask and setImage, but the native calls receive
     * this.context rather than the context parameter. The boolean results of smoothMask and
     * resizeMask are not checked, so the slots are registered after either outcome.
     */
    private CloudResult segmentByCloud(Context context, long handle, Bitmap src, Bitmap mask, int mode, Boolean isFree) {
        if (nativeHandle == 0) {
            return new CloudResult(mask, false, CloudErrorCode.HANDLER_IS_NULL);
        }
        CloudResult cloudResult = CloudSegment.segment(context, src, mode, isFree);
        // With no cloud mask, the method returns early with the caller's mask substituted. It
        // skips post-processing and slot registration, and the success flag stays as CloudSegment
        // set it.
        if (cloudResult.getBitmap() == null) {
            Log.e("JNI_FaceSegment", "Cloud segment failed, couldMask is null");
            cloudResult.setBitmap(mask);
            return cloudResult;
        }
        // Only mode 0 is smoothed with the native handle; modes 2, 3, 6 and any non-zero
        // cloudModel take the resize branch, which needs no handle.
        if (mode == 0) {
            Log.e("JNI_FaceSegment", "UFO Cloud segment, do Smooth");
            smoothMask(this.context, handle, src, mask, cloudResult.getBitmap());
        } else {
            Log.e("JNI_FaceSegment", "WX Cloud segment, do reSize");
            Log.d("resizeMask saveBmp", "srcMd5 = " + Md5Util.getBitmapMd5(cloudResult.getBitmap()));
            resizeMask(this.context, src, mask, cloudResult.getBitmap());
        }
        // Slot 0 receives the source and slot 1 the mask, matching setSourceImage and setMaskImage
        // below.
        setImage(handle, src, 0);
        setImage(handle, mask, 1);
        return cloudResult;
    }

    private static native boolean resizeMask(Context context, Bitmap src, Bitmap maskOri, Bitmap cloudMask);

    private static native boolean smoothMask(Context context, long handle, Bitmap src, Bitmap maskOri, Bitmap cloudMask);

    private static native boolean process(Context context, long handle, Bitmap src, Bitmap mask);

    public native boolean processBokehEffect(long handle, Bitmap src, Bitmap mask, byte[] result, int level);

    /**
     * The native call writes into the caller's result array; without a handle nothing is written
     * and false is returned.
     */
    public boolean processBokeh(Bitmap src, Bitmap mask, byte[] result, int level) {
        if (nativeHandle != 0) {
            return processBokehEffect(nativeHandle, src, mask, result, level);
        }
        return false;
    }

    /**
     * Uses cloud mode 3 and forwards isFree, with no local fallback. On failure the bitmap is
     * reset to the caller's mask, so callers always get a usable mask-sized bitmap.
     */
    public CloudResult processByCloud(Bitmap src, Bitmap mask, Boolean isFree) {
        if (nativeHandle != 0) {
            Log.e("JNI_FaceSegment", "processByCloud start");
            long time = System.currentTimeMillis();
            CloudResult cloudResult = segmentByCloud(context, nativeHandle, src, mask, 3, isFree);
            long cost = System.currentTimeMillis() - time;
            Log.e("JNI_FaceSegment", "processByCloud end, ret = " + cloudResult + ", cost " + cost + " ms");
            if (!cloudResult.isSuccess()) {
                cloudResult.setBitmap(mask);
            }
            return cloudResult;
        } else {
            return new CloudResult(mask, false, CloudErrorCode.HANDLER_IS_NULL);
        }
    }

    public CloudResult processDefault(Bitmap src, Bitmap mask) {
        return processWithFallback(src, mask, 0);
    }

    /**
     * Tries the cloud only when cloudEnabled; if it is disabled, cloudResult stays null and the
     * local branch runs. For example, a cloud call that returns isSuccess false leads to process
     * on the same src and mask. The result then wraps the mask with the local success flag.
     */
    public CloudResult processWithFallback(Bitmap src, Bitmap mask, int cloudModel) {
        if (cloudModel == 0) {
            Log.e("JNI_FaceSegment", "use UFO Cloud Segment " + cloudModel);
        } else {
            Log.e("JNI_FaceSegment", "use WX Cloud Segment " + cloudModel);
        }
        CloudResult cloudResult = null;
        if (nativeHandle != 0) {
            long time = 0;
            if (cloudEnabled) {
                Log.e("JNI_FaceSegment", "processByCloud start");
                time = System.currentTimeMillis();
                cloudResult = segmentByCloud(context, nativeHandle, src, mask, cloudModel, false);
                long cost = System.currentTimeMillis() - time;
                Log.e("JNI_FaceSegment", "processByCloud end, ret = " + cloudResult + ", cost " + cost + " ms");
            }

            if (cloudResult != null && cloudResult.isSuccess()) {
                return cloudResult;
            } else {
                Log.e("JNI_FaceSegment", "process start");
                time = System.currentTimeMillis();
                boolean ret = process(context, nativeHandle, src, mask);
                long cost = System.currentTimeMillis() - time;
                Log.e("JNI_FaceSegment", "process end, ret = " + ret + ", cost " + cost + " ms");
                // The error code is LOCAL_SEGMENT_FAIL only when local processing fails, and null
                // on success.
                return new CloudResult(mask, ret, !ret ? CloudErrorCode.LOCAL_SEGMENT_FAIL : null);
            }
        } else {
            return new CloudResult(mask, false, CloudErrorCode.HANDLER_IS_NULL);
        }
    }

    /**
     * Same pattern as processByCloud but with cloud mode 6 and isFree false.
     */
    public CloudResult segmentClothes(Bitmap src, Bitmap mask) {
        if (nativeHandle != 0) {
            Log.e("JNI_FaceSegment", "doSegClothes start");
            long time = System.currentTimeMillis();
            CloudResult cloudResult = segmentByCloud(context, nativeHandle, src, mask, 6, false);
            long cost = System.currentTimeMillis() - time;
            Log.e("JNI_FaceSegment", "doSegClothes end, ret = " + cloudResult + ", cost " + cost + " ms");
            if (!cloudResult.isSuccess()) {
                cloudResult.setBitmap(mask);
            }
            return cloudResult;
        } else {
            return new CloudResult(mask, false, CloudErrorCode.HANDLER_IS_NULL);
        }
    }

    /**
     * Same pattern as processByCloud but with cloud mode 2 and isFree false.
     */
    public CloudResult processByCloudMode2(Bitmap src, Bitmap mask) {
        if (nativeHandle != 0) {
            Log.e("JNI_FaceSegment", "processByCloud start");
            long time = System.currentTimeMillis();
            CloudResult cloudResult = segmentByCloud(context, nativeHandle, src, mask, 2, Boolean.valueOf(false));
            long cost = System.currentTimeMillis() - time;
            Log.e("JNI_FaceSegment", "processByCloud end, ret = " + cloudResult + ", cost " + cost + " ms");
            if (!cloudResult.isSuccess()) {
                cloudResult.setBitmap(mask);
            }
            return cloudResult;
        } else {
            return new CloudResult(mask, false, CloudErrorCode.HANDLER_IS_NULL);
        }
    }

    private static native GetOutlLine processOutline(Bitmap bitmap, int subspaceNum);

    /**
     * Static and handle-free; returns whatever holder the native outline code builds for the given
     * subspace count.
     */
    public static GetOutlLine getOutline(Bitmap bitmap, int subspaceNum) {
        return processOutline(bitmap, subspaceNum);
    }

    public static native void apply(Bitmap src, Bitmap mask, int level);

    private static native boolean smoothBlur(Context context, Bitmap src, Bitmap result, int ksize, int radius);

    /**
     * Fills a new ARGB_8888 bitmap of the source's size with color, then lets native code write
     * the blur into it. The boolean result is not checked, so a failed blur still returns the
     * solid-colour bitmap.
     */
    public Bitmap smoothBlurImage(Bitmap src, int color, int ksize, int radius) {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        smoothBlur(context, src, bmp, ksize, radius);
        return bmp;
    }

    private static native void getImage(long handle, Bitmap mask, int type);

    /**
     * Native code fills the caller's bitmap from the slot numbered type (0 source, 1 mask, 3
     * result in the setters below); without a handle the bitmap is untouched.
     */
    public void getImageInto(Bitmap bmp, int type) {
        if (nativeHandle != 0) {
            getImage(nativeHandle, bmp, type);
        }
    }

    public void setSourceImage(Bitmap bmp) {
        if (nativeHandle != 0) {
            setImage(nativeHandle, bmp, 0);
        }
    }

    public void setImageAt(Bitmap bmp, int type) {
        if (nativeHandle != 0) {
            setImage(nativeHandle, bmp, type);
        }
    }

    private static native void setImage(long handle, Bitmap bmp, int type);

    public void setMaskImage(Bitmap bmp) {
        if (nativeHandle != 0) {
            setImage(nativeHandle, bmp, 1);
        }
    }

    public void setResultImage(Bitmap bmp) {
        if (nativeHandle != 0) {
            setImage(nativeHandle, bmp, 3);
        }
    }

    /**
     * Each non-null, non-recycled bitmap is handed over as a fresh mutable ARGB_8888 copy, so
     * native code never receives the caller's own bitmap. A null or recycled argument is logged
     * and its slot left unchanged. The method still returns true whenever a handle exists. For
     * example, three null arguments only produce three log lines and true.
     */
    public boolean setAllImages(Bitmap image, Bitmap mask, Bitmap maskResult) {

        if (nativeHandle == 0) {
            return false;
        }

        if (image != null && !image.isRecycled()) {
            setImage(nativeHandle, image.copy(Bitmap.Config.ARGB_8888, true), 0);
        } else {

            if (image == null) {
                Log.e("JNI_FaceSegment", "img is null");
            } else {
                if (image.isRecycled()) {
                    Log.e("JNI_FaceSegment", "img isRecycled:" + image.isRecycled());
                }
            }
        }

        if (mask != null && !mask.isRecycled()) {
            setImage(nativeHandle, mask.copy(Bitmap.Config.ARGB_8888, true), 1);
        } else {
            if (mask == null) {
                Log.e("JNI_FaceSegment", "mask is null");
            } else {
                if (mask.isRecycled()) {
                    Log.e("JNI_FaceSegment", "mask isRecycled:" + mask.isRecycled());
                }
            }
        }

        if (maskResult != null && !maskResult.isRecycled()) {
            setImage(nativeHandle, maskResult.copy(Bitmap.Config.ARGB_8888, true), 3);
        } else {
            if (maskResult == null) {
                Log.e("JNI_FaceSegment", "maskResult is null");
            } else {
                if (maskResult.isRecycled()) {
                    Log.e("JNI_FaceSegment", "maskResult isRecycled:" + maskResult.isRecycled());
                }
            }
        }

        return true;
    }

    /**
     * Idempotent: the handle is zeroed after uninit, so a second call does nothing.
     */
    public void release() {
        if (nativeHandle != 0) {
            uninit(nativeHandle);
            nativeHandle = 0;
        }
    }

    public void setCloudEnabled(boolean enabled) {
        this.cloudEnabled = enabled;
    }
}
