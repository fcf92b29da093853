package com.cydelor.codecsdk.base.bean;

import java.nio.ByteBuffer;

/**
 * One coded packet: track type (1 audio, 2 video), times, size, flags and its bytes. The bytes are
 * the packet's own buffer, or a caller's buffer lent with lockBuffer until unLockBuffer.
 */
public class Packet {
    private int type;
    private long pts;
    private long dts;
    private int size;
    private int flag;
    private boolean eof;
    private long internalPtr;
    private ByteBuffer ownBuffer;
    private ByteBuffer lentBuffer;

    public Packet() {
        this(0, 0);
    }

    public Packet(int type, int capacity) {
        this.type = type;
        this.ownBuffer = ByteBuffer.allocateDirect(Math.max(capacity, 1));
    }

    public int getType() {
        return type;
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public long getDts() {
        return dts;
    }

    public void setDts(long dts) {
        this.dts = dts;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isEof() {
        return eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    public void setInternalPtr(long ptr) {
        this.internalPtr = ptr;
    }

    public long getInternalPtr() {
        return internalPtr;
    }

    /** The bytes of this packet (a lent buffer while one is locked in). */
    public ByteBuffer getBuffer() {
        return lentBuffer != null ? lentBuffer : ownBuffer;
    }

    public void lockBuffer(ByteBuffer buffer, int length) {
        this.lentBuffer = buffer;
        this.size = 0;
    }

    public void unLockBuffer() {
        this.lentBuffer = null;
    }

    public void destroy() {
        ownBuffer = ByteBuffer.allocateDirect(1);
        lentBuffer = null;
        size = 0;
    }
}
