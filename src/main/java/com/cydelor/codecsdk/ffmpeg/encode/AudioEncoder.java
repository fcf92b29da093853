/*
 * Connects audio frames to a native encoder. configure creates the native handle and a packet
 * receiver, registers the receiver, prepares the encoder and fills track info from the audio
 * parameters; start then enables encoding. Each frame given to encode goes to native code, and
 * encoded packets come back through onUploaded to be dispatched. stop marks the encoder stopped
 * and frees both the native handle and the receiver's packet.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.common.EncodeErrorCode;
import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.codecsdk.base.util.AudioUtil;

import java.nio.ByteBuffer;

/**
 * <p>
 * 音频编码类
 */
@Deprecated
public final class AudioEncoder extends
        com.cydelor.codecsdk.base.asbtract.AudioEncoder implements	PacketReceiver.UploadCallback {

    private NativeEncoderHandle encoder;
    private PacketReceiver receiver;

    public AudioEncoder(Context context) {
        super(context);
    }

    /**
     * Called by the receiver when native code reports a finished packet; the receiver passes the
     * same Packet object on every upload.
     */
    @Override
    public void onUploaded(Packet packet) {
        dispatchPacket(packet);
    }

    /**
     * Must run after the native handle exists, because it registers on it; usePtr is false, so
     * native code writes into the receiver's own 10000-byte buffer.
     */
    private void registerReceiver() {
        //传输类型：音频为1，视频为2
        receiver = new PacketReceiver(1, 10000,
                                      false, this);
        encoder.registerReceiver(receiver);
    }

    /**
     * 音频送入接口
     */
    @Override
    public boolean encode(AudioFrame frame) {
        // Frames are refused until start has set running, and after stop; the return value only
        // says whether the frame was accepted, because a native failure is reported through
        // dispatchError.
        if (stopped || !running) {
            return false;
        }
        if (frame == null || frame.buffer == null) {
            return false;
        }

        if (!encoder.encode(frame.buffer)) {
            dispatchError(EncodeErrorCode.AUDIO_ENCODE_FAILED);
        }

        return true;
    }

    @Override
    public void stop() {
        // Set before release, so later encode calls return false before reaching the freed handle.
        stopped = true;
        if (encoder != null) {
            encoder.release();
        }
        if (receiver != null) {
            receiver.destroy();
        }
    }

    @Override
    public void configure(EncodeParam param) {
        // Type 1 selects audio, matching the receiver's transport type.
        encoder = new NativeEncoderHandle(context, 1);
        registerReceiver();
        if (!encoder.prepare(param)) {
            dispatchError(EncodeErrorCode.AUDIO_CONFIGURE_FAILED);
            return;
        }

        buffer = new byte[encoder.getExtraDataSize()];

        // Extra data is built in Java from sample rate and channels, and the same array is stored
        // both raw and wrapped as csd0.
        buffer = AudioUtil
                .createExtraData(1,
                        param.audioParam.sampleRate,
                        param.audioParam.channels);
        trackInfo.sampleRate = param.audioParam.sampleRate;
        trackInfo.channels = param.audioParam.channels;
        trackInfo.extraData = buffer;
        trackInfo.csd0 = ByteBuffer.wrap(buffer);
        trackInfo.bitrate = param.audioParam.bitrate;
    }

    @Override
    public void start() {
        // running is only set once configure has created the handle.
        if (encoder != null) {
            running = true;
        }
    }
}
