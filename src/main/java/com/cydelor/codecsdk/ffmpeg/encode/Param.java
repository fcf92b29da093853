package com.cydelor.codecsdk.ffmpeg.encode;

/**
 * Encoder settings as the native encoder reads them (by field name).
 */
@Deprecated
class Param {
    int videoBitrate;
    int videoBitrateMode;
    int frameRate;
    int srcWidth;
    int srcHeight;
    int audioBitrate;
    int sampleRate;
    int channels;
}
