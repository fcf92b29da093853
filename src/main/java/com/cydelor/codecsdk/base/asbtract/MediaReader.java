/*
 * Interface for a reader that opens a media file by path, reads its samples into a ByteBuffer,
 * seeks by time and is finally destroyed.
 */
package com.cydelor.codecsdk.base.asbtract;

import java.nio.ByteBuffer;

/**
 * @note: 媒体文件读取器
 */
@Deprecated
public interface MediaReader {
    public abstract boolean openFile(String uriPath);
    public abstract int getTrackType();
    public abstract long getSampleTime();
    public abstract int readSampleData(ByteBuffer buffer, int offset);
    public abstract void seekTo(long timeUs);
    public abstract void destroy();
}
