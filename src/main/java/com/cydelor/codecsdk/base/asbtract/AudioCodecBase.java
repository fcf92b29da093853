/*
 * Abstract audio codec contract on LegacyCodecBase: subclasses implement muting and configuration
 * from an AudioParam with a callback that declares no methods.
 */
package com.cydelor.codecsdk.base.asbtract;

import com.cydelor.codecsdk.base.param.AudioParam;

@Deprecated
public abstract class AudioCodecBase extends LegacyCodecBase {
    public abstract void setMuted(boolean muted);

    @Deprecated
    public abstract void configure(AudioParam param, AudioCodecCallback callback);

    @Deprecated
    public interface AudioCodecCallback {}
}
