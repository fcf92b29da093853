/*
 * Blends faces from video frames into one still image through native code. The constructor
 * captures the still's pixels and creates one native handle per face rectangle. processMulti then
 * restores a working copy of those pixels and, for each frame, calls blend with the handle at the
 * same index, so the i-th FaceVideo pairs with the i-th Rect. release frees the handles and drops
 * the buffers, after which processMulti must not be called.
 */
package com.cydelor.faceanimtool;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cydelor.faceanimtool.encoder.FaceVideo;
import com.cydelor.imagetool.BitmapTool;

public class FaceAnimBlendEngine {

  private static native boolean blend(long handler, byte[] srcDatads, int srcWidth, int srcHeight, byte[] targetDatas, int targetWidth, int targetHeight, int format);

  @Deprecated
  private static native boolean blendMulti(byte[] srcDatads, int srcWidth, int srcHeight, int srcFormat, byte[] target, int targetWidth, int targetHeight, int targetformat, int count, int offset, int faceVideoCount);

  /**
   * Returns a handle for later blend and uninit calls; a zero handle is treated as a failed init.
   */
  private static native long init(byte[] initDatas, int initWidth, int initHeight, int dataFormat, int left, int top, int right, int bottom);

  private static native void uninit(long handler);

  private final long[] mHandler;
  private byte[] mFrameBuffer = null;
  private final int width, height;
  private final byte[] mSrcData;
  private byte[] mCacheDatas;

  static {
    System.loadLibrary("animateblend");
    System.loadLibrary("FaceAnimBlendEngine");
  }

  /**
   *
   * @param initBitmap 需要轮廓的的初始图片
   * @param initRects  需要从视频帧中裁剪的脸部区域
   */
  public FaceAnimBlendEngine(Bitmap initBitmap, Rect[] initRects) {
    final int pixCount = initBitmap.getWidth() * initBitmap.getHeight();
    final int format = 513;
    // The still uses four bytes per pixel in format 513, and this same buffer is kept as the
    // untouched source mSrcData.
    byte[] initData = new byte[pixCount * 4];
    BitmapTool.getBitmapPixels(initBitmap, initData, format);
    this.mHandler = new long[initRects.length];
    for (int i = 0, N = initRects.length; i < N; ++i) {
      Rect rect = initRects[i];
      mHandler[i] = init(initData,
          initBitmap.getWidth(), initBitmap.getHeight(),
          format, rect.left, rect.top, rect.right, rect.bottom);
    }

    this.width = initBitmap.getWidth();
    this.height = initBitmap.getHeight();
    mSrcData = initData;
    mCacheDatas = new byte[pixCount * 4];
  }

  public byte[] processMulti(FaceVideo[] faceVideos) {

    // Restores the untouched still so blends never build up across calls; within one call, every
    // face blends into the same buffer.
    System.arraycopy(mSrcData, 0, mCacheDatas, 0, mCacheDatas.length);

    boolean ans = true;

    final int format = 513;

    for (int i = 0, N = faceVideos.length; i < N; ++i) {
      FaceVideo faceVideo = faceVideos[i];

      final Bitmap videoFrame = faceVideo.getBitmap();
      // A missing or recycled frame is skipped, so that face stays as it is in the still.
      if (videoFrame == null || videoFrame.isRecycled()) {
        continue;
      }

      if (mHandler[i] == 0) {
        return null;
      }

      final int srcWidth = videoFrame.getWidth();
      final int srcHeight = videoFrame.getHeight();
      // Frames use three bytes per pixel, and the buffer is reallocated only when the frame size
      // changes; a 640x480 frame needs 921600 bytes.
      if (mFrameBuffer == null || mFrameBuffer.length != srcWidth * srcHeight * 3) {
        mFrameBuffer = new byte[srcWidth * srcHeight * 3];
      }

      BitmapTool.getBitmapPixels(videoFrame, mFrameBuffer, format);
      if (!blend(mHandler[i], mFrameBuffer, videoFrame.getWidth(), videoFrame.getHeight(), mCacheDatas, width, height, format)) {
        ans = false;
        break;
      }
    }

    // The returned array is the internal buffer and is overwritten by the next call. Null means a
    // zero handle or a failed blend.
    return ans ? mCacheDatas : null;
  }

  public void release() {
    for (long handler : mHandler) {
      if (handler != 0) {
        uninit(handler);
      }
    }
    if (mFrameBuffer != null) {
      mFrameBuffer = null;
    }

    if (mCacheDatas != null) {
      mCacheDatas = null;
    }
  }
}
