/*
 * Opens a media file twice. A MediaReader from CodecFactory supplies sample data, timestamps,
 * track types and seeking. A MediaExtractor selects the matching track to expose its MediaFormat
 * and to fill frame rate or audio parameters into a MediaInfo. Call open before reading;
 * readSample then skips samples whose track type differs from the media type given at construction
 * (2 video, 1 audio). stop ends any read loop, releases both readers and makes hasTrack false.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.source;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.cydelor.codecsdk.base.asbtract.MediaReader;
import com.cydelor.codecsdk.base.auto.CodecFactory;
import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.bean.MediaInfo;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.util.TrackUtils;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.codecsdk.base.util.MediaInfoWriter;
import com.cydelor.common.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * 1.基于 {@link MediaReader} 封装的工具类
 */
@Deprecated
public final class MediaSourceParser {

    private final Context context;

    private MediaExtractor extractor;

    private final MediaReader mediaSource;

    private MediaFormat format;

    private final MediaInfo mediaInfo;

    private boolean applyRotation = true;

    private int trackIndex = -1;

    private String mimeType = "";

    // 媒体类型: 2 视频, 1 音频
    private int mediaType = 0;

    private volatile boolean stopped = false;

    public MediaSourceParser(Context context, int mediaType) {
        // Only the application context is stored, so the parser does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();

        mediaSource = CodecFactory.createMediaDemuxer(context);
        this.mediaType = mediaType;
        mediaInfo = MediaInfo.create(mediaType);
    }

    private void prepareTrack(Uri uri, String mimePrefix) {
        extractor = new MediaExtractor();
        int trackIndex = -1;
        try {
            extractor.setDataSource(context, uri, null);
            // Prefixes starting with "audio" use the audio track search; any other prefix, such as
            // "video", is matched by findTrack.
            if (mimePrefix.startsWith("audio")) {
                trackIndex = TrackUtils.findAudioTrack(extractor);
            } else {
                trackIndex = TrackUtils.findTrack(extractor, mimePrefix);
            }

            if (trackIndex >= 0) {
                extractor.selectTrack(trackIndex);
                format = extractor.getTrackFormat(trackIndex);
                mimeType = format.getString(MediaFormat.KEY_MIME);
                if (TrackUtils.isVideo(mimeType)) {
                    float frameRate = TrackUtils.getFrameRate(extractor, trackIndex);
                    // The extractor's frame rate is used only when fillMediaInfo left none; for
                    // example, 0 in MediaInfo and 29.97 from the track gives 29.97.
                    if (((VideoInfo) mediaInfo).frameRate <= 0 && frameRate > 0) {
                        ((VideoInfo) mediaInfo).frameRate = frameRate;
                    }
                }
                if (TrackUtils.isAudio(mimeType)) {
                    AudioInfo audioInfo = (AudioInfo) mediaInfo;
                    // MediaFormat.getInteger throws when a key is absent; the exception is logged
                    // below, and the fields set before it keep their values.
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    long duration = format.getInteger(MediaFormat.KEY_DURATION);
                    int bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    audioInfo.sampleRate = sampleRate;
                    audioInfo.channels = channelCount;
                    audioInfo.duration = duration;
                    audioInfo.bitrate = bitrate;
                }
            }
        } catch (Exception e) {
            LogUtils.error("MediaSourceParser", "internalPrepareVideo exception: " + e.toString());
        }
        // The found index is stored even when reading the format threw afterwards, so hasTrack can
        // be true with only partial info.
        this.trackIndex = trackIndex;
    }

    private void fillMediaInfo(Uri uri) {
        // Media info comes from MediaInfoWriter before either reader opens; for video it honours
        // applyRotation, so setApplyRotation must be called before open to take effect.
        if (mediaType == 2) {
            MediaInfoWriter.fillVideoInfo(context, uri, (VideoInfo) mediaInfo, applyRotation);
        } else if (mediaType == 1) {
            MediaInfoWriter.fillAudioInfo(context, uri, (AudioInfo) mediaInfo);
        }
    }

    public void reset() {}

    /**
     * Setting stopped first ends a readSample loop on another thread; the extractor reference is
     * kept, but trackIndex -1 makes hasTrack false.
     */
    public void stop() {
        stopped = true;
        releaseExtractor();
        if (mediaSource != null) {
            mediaSource.destroy();
        }
        trackIndex = -1;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getSampleTime() {
        if (mediaSource != null) {
            return mediaSource.getSampleTime();
        } else {
            // Returns -1 only when no MediaReader was created.
            return -1;
        }
    }

    public MediaFormat getFormat() {
        return format;
    }

    public boolean hasTrack() {
        return extractor != null && trackIndex >= 0;
    }

    public void open(Uri uri, String mimePrefix) {
        fillMediaInfo(uri);
        // Order matters here: info is filled first, so prepareTrack keeps any positive frame rate
        // already set there.
        mediaSource.openFile(UriUtils.getPath(context, uri));
        prepareTrack(uri, mimePrefix);
    }

    public int readSample(ByteBuffer inputBuffer, int offset) {
        int sampleSize = 0;
        // 跳过不属于当前媒体类型的样本
        while (sampleSize >= 0 && !stopped) {
            sampleSize = mediaSource.readSampleData(inputBuffer, offset);
            if (mediaSource.getTrackType() == mediaType) {
                break;
            }
        }
        return sampleSize;
    }

    void releaseExtractor() {
        if (extractor != null) {
            try {
                // Any Throwable is logged, so stop still goes on to destroy the MediaReader.
                extractor.release();
            } catch (Throwable e) {
                LogUtils.error("MediaSourceParser", "releaseMediaExtractor exception: " + e.toString());
            }
        }
    }

    public void seekTo(long timeUs) {
        if (mediaSource != null) {
            // Only the MediaReader seeks, in microseconds; the extractor serves formats and is not
            // moved.
            mediaSource.seekTo(timeUs);
        }
    }

    public void setApplyRotation(boolean applyRotation) {
        this.applyRotation = applyRotation;
    }
}
