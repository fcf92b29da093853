/*
 * Runs one encode job. start copies the parameters, creates and configures a video and/or audio
 * encoder, then opens the muxer and adds one track per enabled stream. Callers push frames through
 * addFrame, which routes each by type to its encoder. Encoded packets return through onPacket,
 * which writes them to the muxer and reports progress. Once both streams have an end-of-stream
 * mark, onPacket releases the muxer and reports completion. An error from any encoder or the muxer
 * sets failed, which with released and cancelled makes later frames and packets be dropped;
 * release tears everything down and detaches the callbacks.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.auto.CodecFactory;
import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.CodecFrame;
import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.EncodeErrors;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.common.utils.LogUtil;

/**
 * @note: 编码控制器
 */
@Deprecated
public abstract class EncodeController {
        public static interface EncodeControllerListener extends CodecListener<EncodeController> {

        }

        public static interface EncodeControllerCallback {
                void onError(EncodeController controller, CodecError error);

                void onStart(EncodeController controller);

                void onFinished(EncodeController controller);

                void onProgress(EncodeController controller, long pts);

        }

        protected final Handler mainHandler;
        /**
         * Passed unchanged to the factory for the video encoder and the muxer, and chooses the
         * locked or the timed path in writePacket.
         */
        protected volatile int state;
        protected EncodeParam param;
        protected EncodeController.EncodeControllerListener listener;
        protected EncodeController.EncodeControllerCallback callback;
        protected final Context context;
        protected VideoEncoder videoEncoder;
        protected AudioEncoder audioEncoder;
        protected Muxer muxer;
        private boolean videoEnabled;
        private boolean audioEnabled;
        /**
         * Set by an end-of-stream packet of the matching type, or up front in startMuxer when that
         * track is not added or setup has failed; onPacket completes the job only when both are
         * true.
         */
        private boolean videoEof;
        private boolean audioEof;
        protected volatile boolean cancelled;
        private volatile boolean released = false;
        /**
         * Set by any encoder or muxer error callback and never cleared here, so one error stops
         * the job for good.
         */
        private volatile boolean failed;
        /**
         * One-byte array used only as the monitor for the locked path in writePacket.
         */
        private final byte[] muxLock = new byte[1];

        public EncodeController(Context context) {
                this.context = context.getApplicationContext();
                this.mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Builds the muxer, makes sure the output file exists, points the muxer at it, adds a
         * track for each enabled stream and starts it; it reads each encoder's track info, so
         * start must have created the encoders first.
         */
        private void startMuxer() {
                this.muxer = CodecFactory.createMediaMuxer(this.context, this.state);
                // A muxer error marks the job failed, which makes isStopped true, and is forwarded
                // to both listener and callback.
                this.muxer.setListener(new Muxer.MuxerListener() {
                        @Override
                        public void onError(Muxer t, CodecError error) {
                                EncodeController.this.failed = true;
                                EncodeController.this.dispatchError(error);
                        }
                });
                if (!UriUtils.isFileExist(this.param.outputPath)) {
                        UriUtils.createFile(this.param.outputPath);
                }

                this.muxer.setOutput(Uri.parse(this.param.outputPath));
                // failed can already be true here if an error callback fired while an encoder was
                // configured or while setOutput ran; both streams are then marked finished and no
                // track is added nor the muxer started.
                if (this.failed) {
                        this.audioEof = true;
                        this.videoEof = true;
                } else {
                        boolean b = this.param.audioParam.isEnabled();
                        TrackInfo audioInfo = null;
                        if (b) {
                                // The encoder's constructor fixed this track's type as 1, so
                                // Muxer.addTrack files it as the audio track.
                                audioInfo = this.audioEncoder.getTrackInfo();
                        }

                        TrackInfo videoInfo = null;
                        if (this.param.videoParam.isEnabled()) {
                                videoInfo = this.videoEncoder.getTrackInfo();
                        }

                        // Video is added before audio. A stream without a track is marked finished
                        // at once, so in an audio-only job the audio end-of-stream packet alone
                        // completes the job.
                        if (videoInfo != null) {
                                this.muxer.addTrack(videoInfo);
                        } else {
                                this.videoEof = true;
                        }

                        if (audioInfo != null) {
                                this.muxer.addTrack(audioInfo);
                        } else {
                                this.audioEof = true;
                        }

                        // With neither track added the muxer is not started and the case is only
                        // logged; start never reaches here with both streams disabled.
                        if (videoInfo != null || audioInfo != null) {
                                this.muxer.start();
                        } else {
                                LogUtil.logE("IEncodeController", "no valid trackInfos! muxer start error!");
                        }

                }
        }

        /**
         * Releasing the muxer goes with setting released, which makes isStopped true so any later
         * packet or frame is ignored.
         */
        private void stopMuxer() {
                this.muxer.release();
                this.released = true;
        }

        /**
         * When state is 2, writes are serialized on muxLock so two threads cannot be inside
         * writeSample at once; otherwise the write runs unlocked and its duration in milliseconds
         * is logged with the packet type.
         */
        private void writePacket(Packet packet) {
                if (this.state == 2) {
                        synchronized (this.muxLock) {
                                this.muxer.writeSample(packet);
                        }
                } else {
                        long st = System.currentTimeMillis();
                        this.muxer.writeSample(packet);
                        long end = System.currentTimeMillis();
                        LogUtil.logV("IEncodeController", "writeSampleData cost: " + packet.getType() + " " + (end - st));
                }

        }

        /**
         * Returns false when no audio encoder exists, as with audio disabled or after release;
         * otherwise whatever encode reports.
         */
        private boolean encodeAudio(AudioFrame frame) {
                return this.audioEncoder != null && this.audioEncoder.encode(frame);
        }

        /**
         * Same rule for video: false when no video encoder exists.
         */
        private boolean encodeVideo(VideoFrame frame) {
                return this.videoEncoder != null && this.videoEncoder.encodeFrame(frame);
        }

        /**
         * Last data-packet time per stream, stored as pts divided by 1000, so a pts of 2500000 is
         * kept as 2500; getPts reports the larger of the two.
         */
        private long videoPacketTime = 0L;
        private long audioPacketTime = 0L;

        /**
         * Receives packets from both encoders. Null packets, and all packets after release,
         * failure or cancel, are dropped. An end-of-stream packet only marks its stream done. A
         * data packet updates its stream's time, is written to the muxer and triggers a progress
         * report.
         */
        private void onPacket(Packet packet) {
                if (packet != null) {
                        if (this.isStopped()) {
                        } else {
                                // 包类型：1 音频，2 视频
                                if (packet.isEof()) {
                                        if (packet.getType() == 2) {
                                                this.videoEof = true;
                                        }

                                        if (packet.getType() == 1) {
                                                this.audioEof = true;
                                        }
                                } else {
                                        if (packet.getType() == 2) {
                                                this.videoPacketTime = packet.getPts() / 1000L;
                                                LogUtil.logV("IEncodeController", "mVideoPacketTime: " + this.videoPacketTime);
                                        }

                                        if (packet.getType() == 1) {
                                                this.audioPacketTime = packet.getPts() / 1000L;
                                                LogUtil.logV("IEncodeController", "mAudioPacketTime: " + this.audioPacketTime );
                                        }

                                        // Writing comes before the progress report, so progress
                                        // never runs ahead of what the muxer has received.
                                        this.writePacket(packet);
                                        this.dispatchProgress(this.getPts());
                                }

                                // Checked after every packet, so a stream marked finished in
                                // startMuxer never holds up completion. Finished is reported after
                                // stopMuxer has set released, so packets arriving later are
                                // dropped.
                                if (this.videoEof && this.audioEof) {
                                        this.stopMuxer();
                                        this.dispatchFinished();
                                }

                        }
                }
        }

        private boolean isStopped() {
                return this.released || this.failed || this.cancelled;
        }

        /**
         * Creates the video encoder with the current state, sends its packets to onPacket and its
         * errors to failed plus dispatchError, then configures it with the copied parameters.
         */
        private void createVideoEncoder() {
                this.videoEncoder = CodecFactory.createVideoEncoder(this.context, this.state);
                this.videoEncoder.setPacketCallback(new VideoEncoder.VideoEncoderPacketCallback() {
                        @Override
                        public void onPacket(VideoEncoder encoder, Packet packet) {
                                EncodeController.this.onPacket(packet);
                        }
                });
                this.videoEncoder.setErrorListener(new VideoEncoder.VideoEncoderErrorListener() {
                        @Override
                        public void onError(VideoEncoder encoder, CodecError error) {
                                EncodeController.this.failed = true;
                                EncodeController.this.dispatchError(error);
                        }
                });
                // Callbacks are attached before configure, so an error raised during configuration
                // already reaches the controller and marks it failed.
                this.videoEncoder.configure(this.param);
        }

        private void createAudioEncoder() {
                // The audio encoder is always requested with the literal 2, while the video
                // encoder and the muxer get state.
                this.audioEncoder = CodecFactory.createAudioEncoder(this.context, 2);
                this.audioEncoder.setCallback(new AudioEncoder.AudioEncoderPacketCallback() {
                        @Override
                        public void onPacket(AudioEncoder encoder, Packet packet) {
                                EncodeController.this.onPacket(packet);
                        }
                });
                this.audioEncoder.setErrorListener(new AudioEncoder.AudioEncoderErrorListener() {
                        @Override
                        public void onError(AudioEncoder encoder, CodecError error) {
                                EncodeController.this.failed = true;
                                EncodeController.this.dispatchError(error);
                        }
                });
                this.audioEncoder.configure(this.param);
        }
        public void setCallback(EncodeControllerCallback callback) {
                this.callback = callback;
        }

        public void setListener(EncodeControllerListener listener) {
                this.listener = listener;
        }

        /**
         * start creates and configures the audio encoder but does not start it; this starts it,
         * and does nothing when there is no audio encoder.
         */
        public void startAudio() {
                if (this.audioEncoder != null) {
                        this.audioEncoder.start();
                }
        }

        public void stopVideo() {
                if (this.videoEncoder != null) {
                        this.videoEncoder.stop();
                }
        }

        /**
         * Routes a frame by type: 2 goes to the video encoder, 1 to the audio encoder and any
         * other type returns false, as does every frame once isStopped is true. The frame's class
         * must match its type or the cast throws ClassCastException, and a null frame throws
         * NullPointerException.
         */
        public boolean addFrame(CodecFrame frame) {
                if (this.isStopped()) {
                        return false;
                } else if (frame.getType() == 2) {
                        return this.encodeVideo((VideoFrame)frame);
                } else {
                        return frame.getType() == 1 ? this.encodeAudio((AudioFrame)frame) : false;
                }
        }

        /**
         * Sets released first, so onPacket and addFrame ignore anything arriving during teardown.
         * It then stops each encoder and the muxer, detaches their callbacks and drops the
         * references. Every component is null-checked, so a second call, or a call before start,
         * only sets the flag and logs.
         */
        public void release() {
                this.released = true;
                if (this.videoEncoder != null) {
                        this.videoEncoder.stop();
                        this.videoEncoder.setErrorListener(null);
                        this.videoEncoder.setPacketCallback(null);
                        this.videoEncoder = null;
                }

                LogUtil.logD("IEncodeController", "addFrame: release ok2: " + this.hashCode());
                if (this.audioEncoder != null) {
                        this.audioEncoder.stop();
                        this.audioEncoder.setErrorListener(null);
                        this.audioEncoder.setCallback(null);
                        this.audioEncoder = null;
                }

                LogUtil.logD("IEncodeController", "addFrame: release ok1: " + this.hashCode());
                if (this.muxer != null) {
                        this.muxer.stop();
                        this.muxer.setListener(null);
                        this.muxer = null;
                }

                LogUtil.logD("IEncodeController", "addFrame: release ok: " + this.hashCode());
        }

        public int getState() {
                return this.state;
        }

        /**
         * The later of the last video and last audio packet times, e.g. 2500 and 2480 give 2500.
         */
        public long getPts() {
                return Math.max(this.videoPacketTime, this.audioPacketTime);
        }

        public EncodeParam getParam() {
                return this.param;
        }

        public void pauseVideo() {
                if (this.videoEncoder != null) {
                        this.videoEncoder.pause();
                }

        }

        public void resumeVideo() {
                if (this.videoEncoder != null) {
                        this.videoEncoder.resume();
                }

        }

        /**
         * Errors go to both the listener and the callback, while start, progress and finish go to
         * the callback only.
         */
        protected void dispatchError(CodecError error) {
                if (this.listener != null) {
                        this.listener.onError(this, error);
                }

                if (this.callback != null) {
                        this.callback.onError(this, error);
                }

        }

        protected void dispatchFinished() {
                if (this.callback != null) {
                        this.callback.onFinished(this);
                }

        }

        /**
         * Clamps to at least 1, so a first packet with pts 0 is reported as progress 1 and
         * receivers never see 0 or a negative value.
         */
        protected void dispatchProgress(long pts) {
                pts = Math.max(1L, pts);
                if (this.callback != null) {
                        this.callback.onProgress(this, pts);
                }

        }

        protected void dispatchStart() {
                if (this.callback != null) {
                        this.callback.onStart(this);
                }

        }

        public boolean isVideoEnabled() {
                return this.videoEnabled;
        }

        /**
         * onStart is reported before validation, so a job with neither stream enabled gets
         * onStart, then a NO_VALID_TRACK error, and no encoder or muxer is created.
         */
        public void start(EncodeParam encodeParam) {
                this.param = encodeParam.copy();
                this.dispatchStart();
                this.videoEnabled = this.param.videoParam.isEnabled();
                this.audioEnabled = this.param.audioParam.isEnabled();
                if (!this.videoEnabled && !this.audioEnabled) {
                        this.dispatchError(EncodeErrors.NO_VALID_TRACK);
                } else {
                        if (this.videoEnabled) {
                                this.createVideoEncoder();
                        }

                        if (this.audioEnabled) {
                                this.createAudioEncoder();
                        }

                        // The muxer is set up last because it reads each encoder's track info,
                        // which exists only once the encoders are created.
                        this.startMuxer();
                        long t = System.currentTimeMillis();
                }
        }
}
