/*
 * Video counterpart of the audio encoder. configure supplies a default bitrate, rounds the frame
 * size down to multiples of 16, creates a type-2 native handle with a receiver sized for one
 * width*height*3/2 frame, prepares it and reads the native extra data into track info. encodeFrame
 * forwards frame data to native code, and encoded packets return through onUploaded. stop halts
 * and releases the handle and frees the receiver.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.common.EncodeErrorCode;
import com.cydelor.codecsdk.base.param.EncodeParam;

/**
 * <p>
 * 视频编码类
 */
@Deprecated
public final class VideoEncoder extends
		com.cydelor.codecsdk.base.asbtract.VideoEncoder implements PacketReceiver.UploadCallback {

	private NativeEncoderHandle encoder;
	private PacketReceiver receiver;

	public VideoEncoder(Context context) {
		super(context);
		bitRate = 2;
	}

	private void registerReceiver() {
		// Uses the already rounded dimensions, so configure must store param first; for example
		// 1280x720 gives 1280*720*3/2 = 1382400 bytes. usePtr is true, so native code may hand
		// over an address instead of writing here.
		int size = param.videoParam.width * param.videoParam.height * 3 / 2;
		//传输类型：音频为1，视频为2
		receiver = new PacketReceiver(2, size,
                                      true, this);
		encoder.registerReceiver(receiver);
	}

	@Override
	public void onUploaded(Packet packet) {
		dispatchPacket(packet);
	}

	private void fillTrackInfo(EncodeParam param, byte[] extraData) {
		trackInfo.width = param.videoParam.width;
		trackInfo.height = param.videoParam.height;
		trackInfo.bitrate = param.videoParam.bitrate;
		trackInfo.frameRate = param.videoParam.frameRate;
		trackInfo.extraData = extraData;
		trackInfo.encoderType = param.videoParam.encoderType;
	}

	@Override
	public boolean encodeFrame(VideoFrame frame) {
		// Only stopped is checked; a native failure is both dispatched and returned as false.
		if (stopped) {
			return false;
		}

		if (!encoder.encode(frame.getData())) {
			dispatchError(EncodeErrorCode.VIDEO_ENCODE_FAILED);
			return false;
		}
		return true;
	}

	@Override
	public void start() {
		stopped = false;
	}

	@Override
	public boolean configure(EncodeParam param) {
		// A non-positive bitrate is replaced by an estimate taken from the size before rounding.
		if (param.videoParam.bitrate <= 0) {
			param.videoParam.bitrate =
					estimateBitrate(param.videoParam.width, param.videoParam.height);
		}
		// Integer division rounds down: 1080 becomes 67*16 = 1072, while 720 stays 720. The
		// caller's param object is changed in place.
		param.videoParam.width = (param.videoParam.width / 16) * 16;
		param.videoParam.height = (param.videoParam.height / 16) * 16;
		this.param = param;
		encoder = new NativeEncoderHandle(context, 2);
		registerReceiver();

		if (encoder.prepare(param)) {
			// Extra data is read from the native encoder after prepare, unlike the audio path,
			// which builds it in Java.
			byte[] extraData = new byte[encoder.getExtraDataSize()];
			encoder.fillExtraData(extraData);
			fillTrackInfo(param, extraData);
			return true;
		} else {
			dispatchError(EncodeErrorCode.VIDEO_CONFIGURE_FAILED);
		}
		return false;
	}

	@Override
	public void stop() {
		if (encoder != null) {
			encoder.stop();
			// Set before release, so later encodeFrame calls return before reaching the freed
			// handle.
			stopped = true;
			encoder.release();
		}
		if (receiver != null) {
			receiver.destroy();
		}
	}
}
