/*
 * Extracts video frames at chosen times by opening a VideoDecoderAuto on the data source and, for
 * each time, seeking, calling onPause and reading a frame. There are two modes, depending on the
 * inherited looping flag. When looping is false, setDataSource starts a RenderThread, and
 * extractFrames queues decodeFrames on it, which walks sortedTimes and passes each frame to the
 * listener. When looping is true, getFrameAt does the same seek and read on the caller's thread
 * for a single time. In both modes, when cacheSize is 3 and the frame is an OES texture, its
 * pixels are read back into a new frame. setDataSource must come first and is refused while
 * prepared is set, while prepare tears down the thread, the texture reader and the decoder.
 */
package com.cydelor.codecsdk.base.auto;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.asbtract.VideoFrameExtractor;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.VideoDecodeCallbackAdapter;
import com.cydelor.codecsdk.base.render.TextureReader;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.base.util.PtsInfoUtils;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.opengllib.thread.RenderThread;

/**
 * Reads video frames at the requested times through a {@link VideoDecoderAuto}.
 */
@Deprecated
class VideoFrameReaderAuto extends VideoFrameExtractor {

    private static final String TAG = "VideoFrameReaderAuto";

    private TextureReader mTextureReader;
    private VideoDecoder mInnerDecoder;
    private RenderThread mGLThread;
    /**
     * The raw string read in setDataSource. decodeFrames parses it only when the decoder is not
     * yet isPtsReady.
     */
    private String mPtsInfo;
    private int mDecoderType = 1;

    public VideoFrameReaderAuto(Context context, int cacheSize) {
        this(context, 1, cacheSize);
    }

    public VideoFrameReaderAuto(Context context, int decodeType, int cacheSize) {
        super(context, cacheSize);
        mDecoderType = decodeType;
    }

    /**
     * mDecoderCount is set before the decoder is returned and opened, because the factory reads it
     * on creation. Errors from the error listener are only logged, while errors from the decode
     * callback are posted through postCallback.
     */
    private VideoDecoder createDecoder() {
        VideoDecoderAuto decoder = new VideoDecoderAuto(appContext, mDecoderType);
        decoder.mDecoderCount = cacheSize;
        decoder.setLooping(true);
        decoder.setMode(0);
        decoder.updatePtsInfo(ptsInfo);
        decoder.setFrameRate(playbackRate);
        decoder.setQueueDepth(5);
        decoder.setErrorListener(new VideoDecoder.VideoDecoderErrorListener() {
            @Override
            public void onError(VideoDecoder mediaPlayer, CodecError what) {
                LogUtil.warn(TAG, "reader auto decoder error info, code: " + what.code
                        + ", msg: " + what.msg);
            }
        });
        decoder.setDecodeCallback(new VideoDecodeCallbackAdapter() {
            @Override
            public void onDecodeError(VideoDecoder decoder, CodecError error) {
                postCallback(error);
            }
        });
        return decoder;
    }

    private void startGlThread() {
        mGLThread = new RenderThread();
        mGLThread.startGles2();
    }

    /**
     * Runs on the GL thread that extractFrames queues it to. size is captured once, so times added
     * to sortedTimes later are not visited in this pass.
     */
    private void decodeFrames() {
        if (mInnerDecoder == null) {
            return;
        }

        int size = sortedTimes.size();

        if (!mInnerDecoder.isPtsReady() && !TextUtils.isEmpty(mPtsInfo)) {
            LogUtil.verbose(TAG, "mInnerDecoder.NOT hasPtsInfo");
            VideoPtsInfo ptsInfo = PtsInfoUtils.parse(mPtsInfo);
            if (ptsInfo != null && mInnerDecoder != null) {
                mInnerDecoder.updatePtsInfo(ptsInfo);
            }
        }

        onStart();

        int index = 0;
        float[] mtx = new float[16];
        while (index < size) {

            // On cancel, or when the decoder's supportsRotation() is true, the pending set is
            // cleared and the loop stops.
            if (cancelled || mInnerDecoder.supportsRotation()) {
                frameTimes.clear();
                break;
            }

            mGLThread.makeCurrent();
            if (finished) {
                mGLThread.pauseRender();
            }

            // eof is set by close when looping is false. The pending set is refilled from
            // sortedTimes and the walk restarts at the first time.
            if (eof) {
                LogUtil.verbose(TAG, "release cost video start rewind");
                frameTimes.clear();
                frameTimes.addAll(sortedTimes);
                eof = false;
                index = 0;
            }

            long time = sortedTimes.get(index++);
            mInnerDecoder.seek(time);
            mInnerDecoder.onPause();
            // onPause is called between seek and readFrame each time, and the result may be null.
            VideoFrame frame = mInnerDecoder.readFrame();

            if (frame != null && mInnerDecoder.getSurfaceTexture() != null) {
                mInnerDecoder.getSurfaceTexture().getTransformMatrix(mtx);
                frame.setTransformMatrix(mtx);
            }

            // The dimensions are rounded down to multiples of 8 by integer division, so 1366
            // becomes 1360 while 1080 stays 1080.
            if (frame != null && cacheSize == 3 && frame.isTextureOES()) {
                int cw = (videoInfo.width / 8) * 8;
                int ch = (videoInfo.height / 8) * 8;
                if (mTextureReader == null) {
                    mTextureReader = new TextureReader();
                }
                byte[] mRGBArray = mTextureReader.readPixels(frame.getTextureId(),
                        cw, ch);
                VideoFrame f = new VideoFrame(cw, ch, 3);
                f.setPTS(frame.getPTS());
                f.setRotate(frame.getRotate());
                f.updateData(mRGBArray);
                f.setValid(true);
                frame = f;
            }

            // Removing the time before setting eof means the frame for the last pending time is
            // the one marked with eof set to true. A null frame is still delivered to the
            // listener.
            frameTimes.remove(time);
            if (frame != null) {
                frame.setEof(frameTimes.isEmpty());
            }

            if (listener != null) {
                listener.onFrameAvailable(this, frame);
            }
        }

        // After the loop, the GL context is made current, the inner decoder gets onResume and then
        // onStart, and the texture reader is unbound. Clearing prepared lets setDataSource run
        // again.
        this.onStop();
        mInnerDecoder.onStart();
        prepared = false;
    }

    @Override
    public void setPtsInfo(VideoPtsInfo ptsInfo) {
        super.setPtsInfo(ptsInfo);
        if (mInnerDecoder != null) {
            mInnerDecoder.updatePtsInfo(ptsInfo);
        }
    }

    @Override
    public void prepare() {
        // Cancels first. prepared and finished are then cleared, and the GL thread, the texture
        // reader and the decoder are each released in turn.
        cancel();
        prepared = false;
        finished = false;

        if (mGLThread != null) {
            mGLThread.resumeRender();
            mGLThread.destroy();
            mGLThread = null;
        }

        if (mTextureReader != null) {
            mTextureReader.destroy();
            mTextureReader = null;
        }

        if (mInnerDecoder != null) {
            mInnerDecoder.onStart();
            mInnerDecoder = null;
        }
    }


    @Override
    public int getFrameCount() {
        // Returns the inner decoder's getRotation() value while a decoder exists, and the base
        // count otherwise.
        return mInnerDecoder != null ? mInnerDecoder.getRotation() : super.getFrameCount();
    }

    @Override
    public void onStart() {
        if (mGLThread != null) {
            mGLThread.makeCurrent();
        }
        if (mInnerDecoder != null) {
            // This onStart makes the GL context current and then calls onStop on the inner
            // decoder. decodeFrames calls it before its loop.
            mInnerDecoder.onStop();
        }
    }

    @Override
    public void onStop() {
        if (mGLThread != null) {
            mGLThread.makeCurrent();
        }
        if (mInnerDecoder != null) {
            mInnerDecoder.onResume();
        }
        if (mTextureReader != null) {
            mTextureReader.unbind();
        }
    }

    @Override
    public boolean isEnd() {
        if (mInnerDecoder == null) {
            return false;
        }
        // With no sorted times, the result is the negation of supportsRotation(). Otherwise it is
        // true while any time is still pending in frameTimes.
        return sortedTimes.isEmpty()
                ? !mInnerDecoder.supportsRotation() : !frameTimes.isEmpty();
    }

    @Override
    public void setDataSource(Uri uri) {
        if (prepared) {
            LogUtil.info(TAG, "can not re-start when decoding");
            return;
        }
        // The string is read before the decoder is created, and prepared is set before open, so a
        // second call made during setup is refused.
        mPtsInfo = UriUtils.readPtsInfo(appContext, uri);
        cancelled = false;
        prepared = true;
        mInnerDecoder = createDecoder();
        mInnerDecoder.open(uri);
        videoInfo = mInnerDecoder.getVideoInfo();
        // sortedTimes is emptied after computeFrameTimes, so decodeFrames only walks the times set
        // later by setFrameTimes in extractFrames.
        computeFrameTimes();
        sortedTimes.clear();

        // Only non-looping use needs the GL thread. Any earlier thread is resumed and destroyed
        // before a new one replaces it.
        if (!looping) {
            if (mGLThread != null) {
                mGLThread.resumeRender();
                mGLThread.destroy();
            }
            startGlThread();
        }
    }

    /**
     * Returns silently in looping mode, without a decoder or GL thread, or when supportsRotation()
     * is true. The times are set on the caller's thread, while decoding and readback run on the GL
     * thread.
     */
    @Override
    public void extractFrames(long[] times) {
        if (looping) {
            return;
        }

        if (mInnerDecoder == null) {
            return;
        }

        if (mGLThread == null) {
            return;
        }

        if (mInnerDecoder.supportsRotation()) {
            return;
        }

        setFrameTimes(times);

        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                decodeFrames();
            }
        });
    }

    /**
     * A synchronous single-time path that works only in looping mode and returns null otherwise.
     * Unlike decodeFrames, it does not make any GL context current before reading back texture
     * pixels.
     */
    @Override
    public VideoFrame getFrameAt(long timeMs) {
        if (!looping) {
            return null;
        }

        if (mInnerDecoder == null) {
            return null;
        }

        if (mInnerDecoder.supportsRotation()) {
            return null;
        }

        if (cancelled) {
            return null;
        }

        mInnerDecoder.seek(timeMs);
        mInnerDecoder.onPause();
        VideoFrame frame = mInnerDecoder.readFrame();

        if (frame != null && cacheSize == 3 && frame.isTextureOES()) {
            int cw = (videoInfo.width / 8) * 8;
            int ch = (videoInfo.height / 8) * 8;
            if (mTextureReader == null) {
                mTextureReader = new TextureReader();
            }
            byte[] data = mTextureReader.readPixels(frame.getTextureId(), cw, ch);
            VideoFrame target = new VideoFrame(cw, ch, 3);
            target.setPTS(frame.getPTS());
            target.setRotate(frame.getRotate());
            target.updateData(data);
            target.setValid(true);
            frame = target;
        }

        // Clears prepared when supportsRotation() is true or the reader was cancelled, so a new
        // setDataSource is accepted.
        if (mInnerDecoder.supportsRotation() || cancelled) {
            prepared = false;
        }

        return frame;
    }

    @Override
    public void close() {
        // This only acts when a decoder exists. Setting prepared blocks setDataSource, and the
        // decoder gets setMirror(true), onPts(0) and then setMirror(false). In non-looping mode it
        // also sets eof, so a running decodeFrames loop refills its pending set and restarts from
        // the first time.
        if (mInnerDecoder != null) {
            prepared = true;
            mInnerDecoder.setMirror(true);
            mInnerDecoder.onPts(0);
            mInnerDecoder.setMirror(false);
            if (!looping) {
                eof = true;
            }
        }
    }

}
