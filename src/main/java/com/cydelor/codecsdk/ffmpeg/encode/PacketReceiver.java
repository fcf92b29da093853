/*
 * Holds one Packet whose buffer native code fills. Native code calls receivePacket to set timing,
 * size and flag and get the buffer to write into, or receivePacketPtr to hand over an address when
 * isUsePtr is true. It then calls notifyUpload to pass the packet to the callback. The same Packet
 * is reused for every upload; destroy frees it and drops the callback.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import com.cydelor.codecsdk.base.bean.Packet;

import java.nio.ByteBuffer;

/**
 * <p>
 * 接收Native编码后码流数据的类
 * 1.该类持有存放编码数据的内存空间，Native写入该内存。
 * 2.Native层写入完成后通知上传，由回调分发数据包。
 */
@Deprecated
class PacketReceiver {
    private final Packet mPacket;
    private UploadCallback mCallback;
    private final boolean isUsePtr;

    PacketReceiver(int type, int size, boolean usePtr, UploadCallback callback) {
        mPacket = new Packet(type, size);
        isUsePtr = usePtr;
        mCallback = callback;
    }

    void destroy() {
        mPacket.destroy();
        // After this, notifyUpload no longer forwards packets.
        mCallback = null;
    }

    /**
     * 是否直接使用对方提供的地址
     */
    public boolean isUsePtr() {
        return isUsePtr;
    }

    /**
     * Native侧控制上传
     */
    void notifyUpload() {
        if (mCallback != null) {
            mCallback.onUploaded(mPacket);
        }
    }

    /**
     * Native设置码流信息，并返回用于写入码流数据的缓冲区
     */
    ByteBuffer receivePacket(long pts, long dts, int size, int flag) {
        mPacket.setPts(pts);
        mPacket.setDts(dts);
        mPacket.setSize(size);
        mPacket.setFlag(flag);
        return mPacket.getBuffer();
    }

    void receivePacketPtr(long ptr) {
        mPacket.setInternalPtr(ptr);
    }

    void setEOF(boolean isEOF) {
        mPacket.setEof(isEOF);
    }

    interface UploadCallback {
        void onUploaded(Packet packet);
    }

}
