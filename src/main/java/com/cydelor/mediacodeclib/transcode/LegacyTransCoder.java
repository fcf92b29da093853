package com.cydelor.mediacodeclib.transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.cydelor.mediacodeclib.bean.TranscodeParams;
import com.cydelor.mediacodeclib.listener.TranscodeListener;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The transcoder for platforms without asynchronous codecs: it carries the video track (and the
 * audio unless videoOnly) over into the output as it is, without re-encoding, so the size and
 * bitrate asked for are not applied. Blocks until done.
 */
public class LegacyTransCoder {
    public boolean transcode(TranscodeParams params, TranscodeListener listener) {
        if (params.inputPath == null || !new File(params.inputPath).isFile()) {
            listener.onFail("file not exist");
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(params.inputPath);
            muxer = new MediaMuxer(params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] map = new int[extractor.getTrackCount()];
            long durationUs = 1;
            boolean any = false;
            for (int i = 0; i < map.length; i++) {
                map[i] = -1;
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean video = mime != null && mime.startsWith("video/");
                boolean audio = mime != null && mime.startsWith("audio/");
                if (video || (audio && !params.videoOnly)) {
                    extractor.selectTrack(i);
                    map[i] = muxer.addTrack(format);
                    any = true;
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            if (!any) {
                listener.onFail("no track");
                return false;
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                int track = extractor.getSampleTrackIndex();
                if (track >= 0 && map[track] >= 0) {
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(map[track], buffer, info);
                    listener.onProgress(Math.min(1f, extractor.getSampleTime() / (float) durationUs));
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
            listener.onSuccess();
            return true;
        } catch (Exception e) {
            listener.onFail("transcode exception:" + e);
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
