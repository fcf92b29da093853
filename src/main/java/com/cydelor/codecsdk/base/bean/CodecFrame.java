package com.cydelor.codecsdk.base.bean;

/**
 * A frame on its way through the codecs: its type (1 audio, 2 video), time (pts), end-of-stream
 * flag and whether it holds usable data.
 */
public abstract class CodecFrame {
    protected final int type;
    protected long pts;
    protected boolean eof;
    protected boolean valid = true;

    protected CodecFrame(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getPTS() {
        return pts;
    }

    public void setPTS(long pts) {
        this.pts = pts;
    }

    public boolean isEof() {
        return eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
