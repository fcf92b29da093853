/*
 * Encode controller that wraps a concrete one built by CodecFactory, using the inherited state as
 * codec type, and relays its events to its own listeners. When the inner controller reports a
 * hardware failure while state is 1, it records the switch point and sets state to 2. The next
 * start, or a qualifying addFrame, then releases the old controller, deletes its output and starts
 * a type 2 one with the same parameters. Error pts fields hold -1000000 when unset. Frames past a
 * recorded error pts are dropped until one at or below it arrives.
 */
package com.cydelor.codecsdk.base.auto;

import android.content.Context;
import android.os.Build;

import com.cydelor.codecsdk.base.asbtract.EncodeController.EncodeControllerCallback;
import com.cydelor.codecsdk.base.asbtract.EncodeController.EncodeControllerListener;
import com.cydelor.codecsdk.base.bean.CodecFrame;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.common.ErrorHelper;
import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.LogUtil;

@Deprecated
class EncodeControllerAuto extends com.cydelor.codecsdk.base.asbtract.EncodeController implements EncodeControllerCallback, EncodeControllerListener {

    /**
     * Pts of the failed controller at switch time; it stays -1 until a switch, which leaves
     * progress unscaled.
     */
    private long encoderPts = -1;
    private volatile long lastVideoPts = -1000000;
    private volatile long audioErrorPts = -1000000;
    private volatile long videoErrorPts = -1000000;
    private volatile boolean switching;
    private final byte[] lock = new byte[1];

    private com.cydelor.codecsdk.base.asbtract.EncodeController encoder;

    /**
     * Below Android M (API 23) state is forced to 2, so no switch can happen there.
     */
    EncodeControllerAuto(Context context, int state) {
        super(context);
        this.state = state;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.state = 2;
        }
        encoder = createEncoder();
    }

    private com.cydelor.codecsdk.base.asbtract.EncodeController createEncoder() {
        com.cydelor.codecsdk.base.asbtract.EncodeController ec = CodecFactory.createEncodeController(context, state);
        ec.setCallback(this);
        ec.setListener(this);
        return ec;
    }

    /**
     * A frame with pts above errorPts is dropped; the first frame of a type at or below it clears
     * that type's error pts. Example: videoErrorPts 5000 drops a video frame at 6000, then a frame
     * at 4000 is kept and resets the field.
     */
    private boolean isDirtyFrame(CodecFrame frame, long errorPts) {
        if (errorPts == -1000000) {
            return false;
        }
        if (frame.getPTS() > errorPts) {
            LogUtil.warn("EncodeControllerAuto", "<shift> dirty frame, type: " + frame.getType()
                    + ", pts: "
                    + frame.getPTS()
                    + ", errorPts: "
                    + errorPts);
            return true;
        } else {
            if (frame.getType() == 2) {
                audioErrorPts = -1000000;
            } else if (frame.getType() == 1) {
                videoErrorPts = -1000000;
            }
            return false;
        }
    }

    /**
     * The notify helpers all post to mainHandler, so listeners and callbacks run on the main
     * thread in the order posted; notifyEnd dispatches the start event used by onStart.
     */
    private void notifyError(final CodecError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(EncodeControllerAuto.this, error);
                }
            }
        });
    }

    private void notifyListener(final CodecError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNotice(EncodeControllerAuto.this, error);
                }
            }
        });
    }

    private void notifyReady() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchFinished();
            }
        });
    }

    private void notifyProgress(long progress) {
        long finalProgress = Math.max(1, progress);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchProgress(finalProgress);
            }
        });
    }

    private void notifyEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStart();
            }
        });
    }

    @Override
    public void onError(com.cydelor.codecsdk.base.asbtract.EncodeController encodeController, CodecError error) {
        // On type 1, a hardware failure, as judged by ErrorHelper, starts a switch: state,
        // encoderPts and videoErrorPts are set together under lock, and listeners get
        // SWITCH_ENCODER as a notice, not an error. Any other error, or any error on type 2, is
        // passed on as an error.
        boolean fatal = ErrorHelper.isHardwareFailure(error.code);
        if (state == 1 && fatal) {
            synchronized (lock) {
                switching = true;
                state = 2;
                encoderPts = encodeController.getPts();
                videoErrorPts = lastVideoPts;
            }
            notifyListener(CodecErrors.SWITCH_ENCODER);
        } else {
            notifyError(error);
        }
    }

    @Override
    public void onStart(com.cydelor.codecsdk.base.asbtract.EncodeController encodeController) {
        notifyEnd();
    }


    @Override
    public void onProgress(com.cydelor.codecsdk.base.asbtract.EncodeController encodeController, long progress) {
        // After a switch, progress of the new encoder is scaled to continue from the old encoder's pts
        long finalProgress = progress;
        // Example: encoderPts 4000 gives ep 5000; progress 2000 becomes 2000 × 1000 / 5000 + 4000
        // = 4400, while progress 5000 or more passes unchanged.
        long ep = encoderPts + 1000;
        if (encoderPts > 0 && progress < ep) {
            finalProgress = progress * 1000 / ep + encoderPts;
        }
        notifyProgress(finalProgress);
    }

    @Override
    public void onFinished(com.cydelor.codecsdk.base.asbtract.EncodeController encodeController) {
        notifyReady();
    }


    @Override
    public void onNotice(com.cydelor.codecsdk.base.asbtract.EncodeController encodeController, CodecError error) {
        if (listener != null) {
            listener.onNotice(this, error);
        }
    }


    @Override
    public void start(EncodeParam param) {
        LogUtil.debug("EncodeControllerAuto", "prepare: " + param.outputPath);
        if (encoder == null) {
            return;
        }

        encoder.start(param);

        // A switch flagged before start runs right after the old controller starts, so the
        // replacement takes its parameters from it.
        if (switching) {
            switchEncoder();
        }
    }

    @Override
    public void pauseVideo() {
        if (encoder != null) {
            encoder.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        synchronized (lock) {
            if (encoder != null) {
                encoder.resumeVideo();
            }
        }
    }

    /**
     * Skipped once cancelled, and while videoErrorPts is set after a switch.
     */
    @Override
    public void startAudio() {
        synchronized (lock) {
            if (cancelled) {
                return;
            }
            if (encoder != null && videoErrorPts == -1000000) {
                encoder.startAudio();
            }
        }
    }

    @Override
    public void stopVideo() {
        synchronized (lock) {
            if (cancelled) {
                return;
            }
            if (encoder != null && audioErrorPts == -1000000) {
                encoder.stopVideo();
            }
        }

    }



    @Override
    public boolean isVideoEnabled() {
        return encoder != null && encoder.isVideoEnabled();
    }

    @Override
    public boolean addFrame(CodecFrame frame) {
        // Audio frames trigger a pending switch at once; video frames only do so when the current
        // controller reports video disabled. A triggered switch returns false and the frame is not
        // encoded; otherwise the result is true, even when the frame is dropped as dirty.
        boolean error = false;
        long errorPts = -1000000;
        if (frame.getType() == 2) {
            long pts = frame.getPTS();
            error = switching;
            errorPts = audioErrorPts;
        } else if (frame.getType() == 1) {
            // Recorded before the switch check so onError can copy it into videoErrorPts.
            lastVideoPts = frame.getPTS();
            error = switching && !isVideoEnabled();
            errorPts = videoErrorPts;
        }
        if (error) {
            LogUtil.warn("EncodeControllerAuto", "<shift>, frame type: " + frame.getType());
            switchEncoder();
            return false;
        }
        if (!isDirtyFrame(frame, errorPts)) {
            if (encoder != null) {
                encoder.addFrame(frame);
            }
        }
        return true;
    }

    @Override
    public void release() {
        // Nulls the encoder under lock, so later calls that check for null do nothing.
        synchronized (lock) {
            if (encoder != null) {
                LogUtil.info("EncodeControllerAuto", "destroy");
                encoder.release();
                encoder = null;
            }
        }
    }


    @Override
    public int getState() {
        return state;
    }

    /**
     * Runs under lock, so resumeVideo, startAudio, stopVideo and release never see a half-swapped
     * encoder. Parameters are read before release. The old callback is cleared so it can no longer
     * reach this wrapper. The old output is deleted so the new controller, created with the
     * current state, writes it from scratch.
     */
    private void switchEncoder() {
        synchronized (lock) {
            param = encoder.getParam();
            encoder.resumeVideo();
            encoder.release();
            encoder.setCallback(null);
            FileUtils.deleteRecursively(param.outputPath);

            encoder = createEncoder();
            encoder.start(param);

            switching = false;
        }
    }

}
