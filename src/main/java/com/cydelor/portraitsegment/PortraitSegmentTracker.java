/*
 * Produces a portrait mask for camera frames given either as NV21 bytes or as an OES texture, and
 * follows the person from frame to frame so that only a smaller region needs segmenting. The
 * public segment methods take a crop-and-track path when the instance was built for landscape
 * frames, and a full-frame path otherwise. On the crop path, the whole frame is segmented once and
 * a square region of interest is derived from the mask and stored in roiRect. Later frames crop
 * that region to 256x256, segment it, paste the mask back into an output whose short side is 360,
 * and then move the region. When the person leaves the region, the code falls back to full-frame
 * segmentation. Buffers, roiRect and reachSlide persist between calls without any locking, so one
 * instance handles one frame at a time until release.
 */
package com.cydelor.portraitsegment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.cydelor.imagetool.BitmapTool;
import com.cydelor.imagetool.ImageBuffer;
import com.cydelor.imagetool.MaskTool;
import com.cydelor.imagetool.ResizeTool;
import com.cydelor.imagetool.SmoothTool;
import com.cydelor.opengllib.reader.OffscreenReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PortraitSegmentTracker {
    /**
     * Shared by every path; release sets it to null, after which both public entry points return
     * null.
     */
    protected SelfieMaskSegmenter segmenter = new SelfieMaskSegmenter();
    private Bitmap inputBitmap = null;
    /**
     * The 256x256 single-channel mask written by the segmenter, allocated on first use and reused
     * for every frame.
     */
    private byte[] maskBuffer = null;
    /**
     * The 256x256 NV21 crop of roiRect; 256*256*3/2 = 98304 bytes holds the full Y plane plus the
     * half-size interleaved chroma plane.
     */
    private byte[] cropBuffer = null;
    private byte[] smoothedBuffer = null;
    /**
     * The output mask, whose size depends on the frame size; it is reused across calls and
     * reallocated only when sW*sH changes.
     */
    private byte[] outputBuffer = null;

    /**
     * The tracked region in frame pixel coordinates; when it is null or empty, the next crop-path
     * call segments the full frame and recomputes it.
     */
    private Rect roiRect = null;
    /**
     * Flags for left, top, right and bottom, each 1 when the last full-frame mask ROI touched that
     * side of the 256x256 mask; computeRoi sets them and judgeSideEdge reads them.
     */
    private int[] reachSlide = new int[4];

    /**
     * Created lazily by the OES full-texture read and released by release.
     */
    private OffscreenReader oesReader = null;

    /**
     * Chooses the crop-and-track path (true) or the full-frame-only path; it is fixed at
     * construction.
     */
    private boolean isLandscape = true;
    /**
     * Counts frames for the logs and for the debug dump limit in computeRoi.
     */
    int frameCount = 0;

    public PortraitSegmentTracker() {
        isLandscape = true;
    }

    /**
     * Square frames count as landscape, so 720x720 takes the crop path.
     */
    public PortraitSegmentTracker(int width, int height) {
        isLandscape = width >= height;
    }

    /**
     * Draws each mask byte as a blue point with that alpha, then outlines roi in red; x walks rows
     * and y walks columns, so mask is read row-major with stride width.
     */
    private Bitmap drawMaskDebug(byte[] mask, int width, int height, Rect roi) {
        Bitmap debug = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(debug);
        Paint paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setColor(Color.BLUE);
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {
                paint.setAlpha(0xFF & mask[x * width + y]);
                canvas.drawPoint(y, x, paint);
            }
        }

        paint.setAlpha(0xFF);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(8f);
        paint.setStyle(Paint.Style.STROKE);

        if (roi != null && !roi.isEmpty()) {
            canvas.drawRect(roi, paint);
        }

        return debug;
    }

    /**
     * Turns a full-frame 256x256 mask into a square region in frame pixels. It records which mask
     * borders the person touches, scales the mask ROI by width/256 and height/256, centres a
     * square of half-side max(w,h)/2 + ratio on it, then clamps and aligns the square. Example for
     * 1280x720 with ratio 72 and mask ROI (64,32,192,224): scales 5 and 2.8125 give
     * (320,90,960,630), centre (640,360), half-side 640/2+72 = 392, square (248,-32,1032,752),
     * clamped to (248,0,1032,720). A null or empty ROI is returned unchanged and reachSlide keeps
     * its old values.
     */
    private Rect computeRoi(int width, int height, byte[] mask, float ratio, boolean debug) {
        long startTime = System.currentTimeMillis();
        Rect roi = MaskTool.getRoiArea(mask, 256, 256);
        long jniTime = System.currentTimeMillis();

        // Writes the input and mask images as PNG files for frameCount 0 to 40; every caller shown
        // passes false.
        if (debug && frameCount <= 40) {
            String index = String.format("%04d", frameCount);
            if (inputBitmap != null && !inputBitmap.isRecycled()) {
                saveBitmap(inputBitmap, "/sdcard/test/oo_" + index + "_full.png");
            }
            Bitmap maskMap = drawMaskDebug(mask, 256, 256, roi);
            saveBitmap(maskMap, "/sdcard/test/mm_" + index + "_full.png");
            maskMap.recycle();
        }

        // The side flags use the mask's own 256 bounds, before scaling, so judgeSideEdge can
        // compare them with a later crop mask in the same space.
        if (roi != null && !roi.isEmpty()) {
            reachSlide[0] = roi.left == 0 ? 1 : 0;
            reachSlide[1] = roi.top == 0 ? 1 : 0;
            reachSlide[2] = roi.right >= 256 - 1 ? 1 : 0;
            reachSlide[3] = roi.bottom >= 256 - 1 ? 1 : 0;

            RectF roiBase = new RectF(roi);
            float scaleX = width * 1f / 256;
            float scaleY = height * 1f / 256;
            roiBase.set(
                    roiBase.left * scaleX,
                    roiBase.top * scaleY,
                    roiBase.right * scaleX,
                    roiBase.bottom * scaleY);
            float cX = roiBase.centerX();
            float cY = roiBase.centerY();
            float edge = roiBase.width() > roiBase.height() ? roiBase.width() : roiBase.height();
            edge = edge / 2 + ratio;
            // Casting to int truncates toward zero, so negative corners can exist here until
            // clampRect runs.
            roi.set((int) (cX - edge), (int) (cY - edge), (int) (cX + edge), (int) (cY + edge));
            clampRect(width, height, roi);
        }

        Log.e("PortraitSegmentTrack", "mRawReachSlide  " + reachSlide[0] + "," + reachSlide[1] + "," + reachSlide[2] + "," + reachSlide[3]);
        Log.e("PortraitSegmentTrack", "getRoi cost " + (System.currentTimeMillis() - startTime) + " ms, jni cost " + (jniTime - startTime) + " ms");
        return roi;
    }

    /**
     * Reports the first side, checked in the order left, top, right, bottom, where the crop mask's
     * ROI reaches the crop border even though the last full-frame mask did not reach that side.
     * This signals that the person extends beyond the tracked region. A null or empty roi gives
     * false. Example: reachSlide [0,0,0,1] and crop ROI (0,40,200,255) triggers on left, while
     * bottom is ignored because the full-frame person already reached the bottom.
     */
    private boolean judgeSideEdge(Rect roi) {
        boolean isEdge = false;
        Log.e("PortraitSegmentTrack", "mRawReachSlide  " + reachSlide[0] + "," + reachSlide[1] + "," + reachSlide[2] + "," + reachSlide[3]);

        if (roi != null && !roi.isEmpty()) {
            if (reachSlide[0] == 0 && roi.left == 0) {
                Log.e("PortraitSegmentTrack", "reseg left");
                isEdge = true;
            }

            if (!isEdge && reachSlide[1] == 0 && roi.top == 0) {
                Log.e("PortraitSegmentTrack", "reseg top");
                isEdge = true;
            }

            if (!isEdge && reachSlide[2] == 0 && roi.right >= 255) {
                Log.e("PortraitSegmentTrack", "reseg right");
                isEdge = true;
            }

            if (!isEdge && reachSlide[3] == 0 && roi.bottom >= 255) {
                Log.e("PortraitSegmentTrack", "reseg bottom");
                isEdge = true;
            }
        }

        return isEdge;
    }

    /**
     * Pastes the 256x256 crop mask into the output where the crop came from. The output size
     * scales the short side to 360 and rounds both sides down to multiples of 4. roi is scaled by
     * the same 360/shortSide, made even-sized about its centre, and snapped to the bottom or right
     * output edge when within 5 pixels of it. Example for 1280x720 with roi (248,0,1032,720): the
     * output is 640x360, ratio 0.5, target (124,0,516,360); the bottom gap of 0 snaps bottom to
     * 360 and top to 0, and the right gap of 124 leaves the right edge alone.
     */
    private ImageBuffer resizeRoiToOutput(byte[] mask, int width, int height, Rect roi, boolean smooth) {
        //短边缩放到360
        byte[] buff = mask;
        // Smoothing writes to smoothedBuffer, so the caller's mask is not modified.
        if (smooth) {
            if (smoothedBuffer == null || smoothedBuffer.length != 65536) {
                smoothedBuffer = new byte[65536];
            }
            long stime = System.currentTimeMillis();
            SmoothTool.smooth(mask, smoothedBuffer, 256, 256, 5, 0, 0, 0);
            Log.e("PortraitSegmentTrack", "SmoothTool.smooth to 256x256 cost : " + (System.currentTimeMillis() - stime) + "ms");
            buff = smoothedBuffer;
        }

        int sW;
        int sH;
        int shortSide = width < height ? width : height;
        // Uses integer math; for example, 1920x1080 gives 640x360, which is already a multiple of
        // 4 on both sides.
        sW = width * 360 / shortSide;
        sH = height * 360 / shortSide;
        sW = sW / 4 * 4;
        sH = sH / 4 * 4;
        float ratio = 360f / shortSide;

        if (outputBuffer == null || outputBuffer.length != sW * sH) {
            outputBuffer = new byte[sW * sH];
        }
        ImageBuffer maskBuffer = new ImageBuffer(outputBuffer, sW, sH, 1793);

        Rect targetRect = new Rect(
                (int) (roi.left * ratio),
                (int) (roi.top * ratio),
                (int) (roi.right * ratio),
                (int) (roi.bottom * ratio));
        int sW2 = targetRect.width() / 2 * 2;
        int sH2 = targetRect.height() / 2 * 2;
        int centerX = targetRect.centerX();
        int centerY = targetRect.centerY();
        targetRect.set(centerX - sW2 / 2, centerY - sH2 / 2, centerX + sW2 / 2, centerY + sH2 / 2);
        // Snapping keeps the rect's height and slides it down, so top becomes sH minus the height,
        // floored at 0.
        if (sH - targetRect.bottom < 5) {
            sH2 = targetRect.height();
            targetRect.bottom = sH;
            sH2 = sH - sH2;
            targetRect.top = sH2;
            targetRect.top = sH2 < 0 ? 0 : sH2;
        }
        if (sW - targetRect.right < 5) {
            sW2 = targetRect.width();
            targetRect.right = sW;
            sW2 = sW - sW2;
            targetRect.left = sW2;
            targetRect.left = sW2 < 0 ? 0 : sW2;
        }

        Log.e("PortraitSegmentTrack", frameCount + "<<<" + roi + ", " + targetRect + " , " + sW + "x" + sH);
        long stime = System.currentTimeMillis();
        ResizeTool.resizeToArea(
                buff,
                256,
                256,
                1793,
                outputBuffer,
                sW,
                sH,
                targetRect.left,
                targetRect.top,
                targetRect.width(),
                targetRect.height(),
                1);
        Log.e("PortraitSegmentTrack", "ResizeTool.resizeToArea to OutSize cost : " + (System.currentTimeMillis() - stime) + "ms");

        return maskBuffer;
    }

    /**
     * Stretches the whole 256x256 mask, optionally smoothed first, over the full output, sized as
     * in resizeRoiToOutput; it is used after full-frame segmentation.
     */
    private ImageBuffer resizeGreyToOutput(byte[] mask, int width, int height, boolean smooth) {
        //短边缩放到360
        byte[] buff = mask;
        if (smooth) {
            if (smoothedBuffer == null || smoothedBuffer.length != 65536) {
                smoothedBuffer = new byte[65536];
            }
            long stime = System.currentTimeMillis();
            SmoothTool.smooth(mask, smoothedBuffer, 256, 256, 5, 0, 0, 0);
            Log.e("PortraitSegmentTrack", "SmoothTool.smooth to 256x256 cost : " + (System.currentTimeMillis() - stime) + "ms");
            buff = smoothedBuffer;
        }

        int sW;
        int sH;
        int shortSide = width < height ? width : height;
        sW = width * 360 / shortSide;
        sH = height * 360 / shortSide;
        sW = sW / 4 * 4;
        sH = sH / 4 * 4;

        if (outputBuffer == null || outputBuffer.length != sW * sH) {
            outputBuffer = new byte[sW * sH];
        }
        ImageBuffer maskBuffer = new ImageBuffer(outputBuffer, sW, sH, 1793);

        long stime = System.currentTimeMillis();
        ResizeTool.resizeGray(
                buff,
                256,
                256,
                outputBuffer,
                sW,
                sH);
        Log.e("PortraitSegmentTrack", "ResizeTool.resizeGREY to OutSize cost : " + (System.currentTimeMillis() - stime) + "ms");

        return maskBuffer;
    }

    /**
     * Writes a PNG, overwriting picPath, and returns true only if opening, compressing, flushing
     * and closing finish without an IOException.
     */
    private boolean saveBitmap(Bitmap bitmap, String picPath) {
        boolean saveRes = false;
        File picture = new File(picPath);
        try {
            FileOutputStream out = new FileOutputStream(picture, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            saveRes = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveRes;
    }

    /**
     * Crop-path NV21 segmentation. With a tracked roiRect, that area is resized to a 256x256 NV21
     * crop and segmented. If the crop mask's ROI is empty or breaks out through a new side,
     * roiRect is cleared and the frame is re-run through segmentNv21, which then takes the
     * full-frame branch, so at most one retry happens. Otherwise the mask is pasted at the old
     * roiRect and roiRect is then moved for the next frame. Without a roiRect, the full frame is
     * segmented and computeRoi starts tracking. Returns null when segmentation fails.
     */
    private ImageBuffer segmentNv21InCrop(
            byte[] nv21,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        long startTime = System.currentTimeMillis();

        if (maskBuffer == null) {
            maskBuffer = new byte[256 * 256];
        }
        byte[] mask = maskBuffer;
        // The padding added to the square's half-side is a tenth of the short side, for example 72
        // for 1280x720.
        int ratio = width < height ? width / 10 : height / 10;

        ImageBuffer buffer = null;
        if (roiRect != null && !roiRect.isEmpty()) {
            int roiWidth = roiRect.width();
            int roiehight = roiRect.height();

            // The buffer grows only when it is too small and is never shrunk.
            if (cropBuffer == null || cropBuffer.length < (256 * 256 * 3 / 2)) {
                cropBuffer = new byte[256 * 256 * 3 / 2];
            }
            ResizeTool.resizeFromArea(
                    nv21,
                    width,
                    height,
                    roiRect.left,
                    roiRect.top,
                    roiWidth,
                    roiehight,
                    2050,
                    cropBuffer,
                    256,
                    256,
                    1);
            byte[] crop = cropBuffer;
            if (segmenter.segmentNv21(crop, 256, 256, inputRotation, mask, smoothType)) {
                Rect roi = MaskTool.getRoiArea(mask, 256, 256);
                Log.e("PortraitSegmentTrack", "MaskTool.getRoiArea "+roi);
                // judgeSideEdge returns false for a null or empty roi, which the next check then
                // catches.
                if (judgeSideEdge(roi)) {
                    Log.e("PortraitSegmentTrack", "judgeSideEdge triggled and reseg in raw nv21 data");
                    roiRect = null;
                    return segmentNv21(nv21, width, height, inputRotation, smoothType, reCrop);
                }

                if (roi == null || roi.isEmpty()) {
                    roiRect = null;
                    return segmentNv21(nv21, width, height, inputRotation, smoothType, reCrop);
                }
                // This must run before updateRoi, because the mask belongs to the current roiRect,
                // which updateRoi replaces.
                buffer = resizeRoiToOutput(mask, width, height, roiRect, reCrop);

                if (roi != null && !roi.isEmpty()) {
                    updateRoi(width, height, ratio, roi);
                }
                Log.e("PortraitSegmentTrack", "refresh mROIRect " + roiRect);
            }
        } else if (segmenter.segmentNv21(nv21, width, height, inputRotation, mask, smoothType)) {
            roiRect = computeRoi(width, height, mask, ratio, false);
            buffer = resizeGreyToOutput(mask, width, height, reCrop);
        }

        // Counts the frame whether or not segmentation succeeded; on a retry, only the inner call
        // counts it.
        frameCount++;
        Log.e("PortraitSegmentTrack", "segmentNV21InCrop cost " + (System.currentTimeMillis() - startTime) + "ms");
        return buffer;
    }

    /**
     * Portrait NV21 path: segments the whole frame on every call with no ROI tracking and
     * stretches the mask to the output.
     */
    private ImageBuffer segmentNv21InFull(
            byte[] nv21,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        long startTime = System.currentTimeMillis();

        if (maskBuffer == null) {
            maskBuffer = new byte[256 * 256];
        }
        byte[] mask = maskBuffer;
        ImageBuffer buffer = null;
        if (segmenter.segmentNv21(nv21, width, height, inputRotation, mask, smoothType)) {
            buffer = resizeGreyToOutput(mask, width, height, reCrop);
        }

        frameCount++;
        Log.e("PortraitSegmentTrack", "segmentNV21InFull cost " + (System.currentTimeMillis() - startTime) + "ms");
        return buffer;
    }

    /**
     * Follows the same tracking scheme as segmentNv21InCrop, but for an OES texture. The crop
     * branch reads the roiRect area of the texture, scaled to 256x256 RGBA, into inputBitmap; the
     * full branch reads the whole texture at 256x256. Unlike the NV21 path, a failed segmentation
     * returns null without counting the frame and leaves roiRect as it was.
     */
    private ImageBuffer segmentOesInCrop(
            int textureId,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        byte[] mask = maskBuffer;
        if (mask == null) {
            mask = new byte[256 * 256];
            maskBuffer = mask;
        }
        int ratio = (width < height) ? width / 10 : height / 10;

        byte[] rgbaRes = null;
        if (roiRect != null && !roiRect.isEmpty()) {
            rgbaRes = oesReader.readRectPixels(textureId, width, height, roiRect, 256, 256);

            if (inputBitmap == null) {
                inputBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            }
            // inputBitmap is 256x256, matching the size requested from the reader in both
            // branches.
            BitmapTool.setRgbaPixels(inputBitmap, rgbaRes);

            boolean segRes = segmenter.segmentBitmap(inputBitmap, inputRotation, mask, smoothType);
            Log.e("PortraitSegmentTrack", "segmentOESInCrop result "+segRes);
            if (segRes) {
                Rect roi = MaskTool.getRoiArea(maskBuffer, 256, 256);
                Log.e("PortraitSegmentTrack", frameCount + " mROIRect " + roiRect);
                Log.e("PortraitSegmentTrack", " MaskTool.getRoiArea " + roi.width() + "x" + roi.height());
                if (judgeSideEdge(roi)) {
                    Log.e("PortraitSegmentTrack", "judgeSideEdge triggled and reseg in raw textureId data");
                    roiRect = null;
                    // The retry goes through segmentOes with roiRect null, so it lands in the
                    // full-texture branch below.
                    return segmentOes(textureId, width, height, inputRotation, smoothType, reCrop);
                }

                if (roi == null || roi.isEmpty()) {
                    roiRect = null;
                    return segmentOes(textureId, width, height, inputRotation, smoothType, reCrop);
                }

                ImageBuffer imageBuffer = resizeRoiToOutput(mask, width, height, roiRect, reCrop);

                if (roi != null && !roi.isEmpty()) {
                    updateRoi(width, height, ratio, roi);
                }

                frameCount++;
                return imageBuffer;
            }
        } else {
            if (oesReader == null) {
                oesReader = new OffscreenReader();
            }
            if (inputBitmap == null) {
                inputBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            }
            rgbaRes = oesReader.readPixels(textureId, 256, 256);

            BitmapTool.setRgbaPixels(inputBitmap, rgbaRes);

            boolean segRes = segmenter.segmentBitmap(inputBitmap, inputRotation, mask, smoothType);
            Log.e("PortraitSegmentTrack", "segment result "+segRes);
            if (segRes) {
                roiRect = computeRoi(width, height, mask, ratio, false);
                Log.e("PortraitSegmentTrack", "mROIRect " + roiRect);
                frameCount++;
                return resizeGreyToOutput(mask, width, height, reCrop);
            }
        }
        return null;
    }

    /**
     * Portrait OES path: reads the whole texture at 256x256, segments it and stretches the mask to
     * the output; roiRect is not used.
     */
    private ImageBuffer segmentOesInFull(
            int textureId,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        byte[] mask = maskBuffer;
        if (mask == null) {
            mask = new byte[256 * 256];
            maskBuffer = mask;
        }

        byte[] rgbaRes = null;
        if (oesReader == null) {
            oesReader = new OffscreenReader();
        }
        if (inputBitmap == null) {
            inputBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        }
        rgbaRes = oesReader.readPixels(textureId, 256, 256);

        BitmapTool.setRgbaPixels(inputBitmap, rgbaRes);

        boolean segRes = segmenter.segmentBitmap(inputBitmap, inputRotation, mask, smoothType);
        Log.e("PortraitSegmentTrack", "segmentOESInFull result "+segRes);
        if (segRes) {
            frameCount++;
            return resizeGreyToOutput(mask, width, height, reCrop);
        }
        return null;
    }

    /**
     * Moves roiRect to follow the mask ROI found inside the current crop. roi, in mask space, is
     * scaled by roiRect size/256 into crop pixels, and the offset of its centre from the crop
     * centre shifts the crop centre. A square of half-side max(w,h)/2 + ratio is built there and
     * clamped, then each edge is averaged with the old roiRect. Example: roiRect (248,0,1032,720),
     * roi (96,32,160,224) and ratio 72 give scales 3.0625 and 2.8125, (294,90,490,630), offset
     * (0,0), half-side 342, square (298,18,982,702), clamped (296,16,976,696), averaged
     * (272,8,1004,708). roi is modified in place and becomes roiRect.
     */
    private void updateRoi(int width, int height, int ratio, Rect roi) {
        RectF roiBase = new RectF(roi);
        float scaleX = roiRect.width() * 1f / 256;
        float scaleY = roiRect.height() * 1f / 256;
        roiBase.set(
                roiBase.left * scaleX,
                roiBase.top * scaleY,
                roiBase.right * scaleX,
                roiBase.bottom * scaleY);
        // roiRect.width()/2 is integer division and the difference is truncated, so the shift is
        // in whole pixels.
        int difX = (int) (roiBase.centerX() - roiRect.width() / 2);
        int difY = (int) (roiBase.centerY() - roiRect.height() / 2);
        float cX = roiRect.centerX() + difX;
        float cY = roiRect.centerY() + difY;
        float edge = roiBase.width() > roiBase.height() ? roiBase.width() : roiBase.height();
        edge = edge / 2 + ratio;
        roi.set(
                (int) (cX - edge),
                (int) (cY - edge),
                (int) (cX + edge),
                (int) (cY + edge));
        clampRect(width, height, roi);

        if (roiRect != null && !roiRect.isEmpty()) {
            // Averaging after clampRect moves each edge halfway toward the new square and can
            // leave edges off the 8-pixel grid, as in 1004 in the example above.
            roi.left = (roi.left + roiRect.left) / 2;
            roi.top = (roi.top + roiRect.top) / 2;
            roi.right = (roi.right + roiRect.right) / 2;
            roi.bottom = (roi.bottom + roiRect.bottom) / 2;
        }
        roiRect = roi;
    }

    /**
     * Clamps rect to [0,width] x [0,height], then rounds each edge down to a multiple of 8; for
     * example, right 982 becomes 976 and top -32 becomes 0. If left and right fall in the same
     * 8-pixel cell, rounding leaves an empty rect.
     */
    private void clampRect(int width, int height, Rect rect) {
        int left = rect.left >= 0 ? rect.left : 0;
        int top = rect.top >= 0 ? rect.top : 0;
        int right = rect.right < width ? rect.right : width;
        int bottom = rect.bottom < height ? rect.bottom : height;
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        rect.left = left / 8 * 8;
        rect.top = top / 8 * 8;
        rect.right = right / 8 * 8;
        rect.bottom = bottom / 8 * 8;
    }

    /**
     * Frees the segmenter, bitmap and reader and drops every buffer. A second call does nothing
     * more, because each release step checks for null first.
     */
    public void release() {
        if (segmenter != null) {
            segmenter.release();
        }
        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            inputBitmap.recycle();
        }
        if (oesReader != null) {
            oesReader.release();
        }
        oesReader = null;
        segmenter = null;
        inputBitmap = null;
        maskBuffer = null;
        cropBuffer = null;
        smoothedBuffer = null;
        outputBuffer = null;
    }

    // 对指定数据做抠图
    public ImageBuffer segmentNv21(
            byte[] nv21,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        if (segmenter == null) {
            return null;
        }
        ImageBuffer out;
        // isLandscape picks crop-and-track segmentation or full-frame segmentation.
        if (isLandscape) {
            out = segmentNv21InCrop(nv21, width, height, inputRotation, smoothType, reCrop);
        } else {
            out = segmentNv21InFull(nv21, width, height, inputRotation, smoothType, reCrop);
        }
        return out;
    }

    // 对指定纹理做抠图
    public ImageBuffer segmentOes(
            int textureId,
            int width,
            int height,
            int inputRotation,
            int smoothType,
            boolean reCrop) {
        if (segmenter == null) {
            return null;
        }
        ImageBuffer orMask = null;
        // isLandscape picks crop-and-track segmentation or full-texture segmentation.
        if (isLandscape) {
            orMask = segmentOesInCrop(textureId, width, height, inputRotation, smoothType, reCrop);
        } else {
            orMask = segmentOesInFull(textureId, width, height, inputRotation, smoothType, reCrop);
        }
        return orMask;
    }
}
