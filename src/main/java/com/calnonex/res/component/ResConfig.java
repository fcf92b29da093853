/*
 * Holds the settings the resource server client reads (three timeouts in seconds, a host and two
 * flags) and carries them between components as a Parcelable. The Parcel constructor and
 * writeToParcel mirror each other field by field, and CREATOR is how Android rebuilds an instance
 * from a Parcel.
 */
package com.calnonex.res.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnonex.component.base.component.res.IResConfig;

/**
 * Settings of the resource server client: timeouts in seconds, the host, and whether downloads
 * go through the CDN.
 */
public class ResConfig implements IResConfig {
    /**
     * The 30-second defaults match the fallbacks ServerRequestManager.service uses when no config
     * has been set.
     */
    private long readTimeout = 30L;
    private long connectTimeout = 30L;
    private long writeTimeout = 30L;
    private String host = "";
    private boolean ifTran = false;
    private boolean ifCdn = false;

    public ResConfig() {
    }

    /**
     * Reads the fields in exactly the order and types writeToParcel writes them. Reordering or
     * adding a field on one side only shifts every later read.
     */
    protected ResConfig(Parcel in) {
        readTimeout = in.readLong();
        connectTimeout = in.readLong();
        writeTimeout = in.readLong();
        host = in.readString();
        // Booleans travel as ints, so any nonzero value reads back as true.
        ifTran = in.readInt() != 0;
        ifCdn = in.readInt() != 0;
    }

    @Override public long getReadTimeout() { return readTimeout; }
    @Override public void setReadTimeout(long value) { readTimeout = value; }
    @Override public long getConnectTimeout() { return connectTimeout; }
    @Override public void setConnectTimeout(long value) { connectTimeout = value; }
    @Override public long getWriteTimeout() { return writeTimeout; }
    @Override public void setWriteTimeout(long value) { writeTimeout = value; }
    @Override public String getHost() { return host; }
    @Override public void setHost(String value) { host = value; }
    @Override public boolean getIfTran() { return ifTran; }
    @Override public void setIfTran(boolean value) { ifTran = value; }
    @Override public boolean getIfCdn() { return ifCdn; }
    @Override public void setIfCdn(boolean value) { ifCdn = value; }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(readTimeout);
        dest.writeLong(connectTimeout);
        dest.writeLong(writeTimeout);
        dest.writeString(host);
        dest.writeInt(ifTran ? 1 : 0);
        dest.writeInt(ifCdn ? 1 : 0);
    }

    /**
     * Parcelable requires a public static field with this exact name to recreate instances and
     * typed arrays.
     */
    public static final Creator<ResConfig> CREATOR = new Creator<ResConfig>() {
        @Override
        public ResConfig createFromParcel(Parcel in) {
            return new ResConfig(in);
        }

        @Override
        public ResConfig[] newArray(int size) {
            return new ResConfig[size];
        }
    };
}
