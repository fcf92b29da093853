/*
 * Encode controller whose only behavior is setting the inherited state to 2 at construction.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import android.content.Context;

import com.cydelor.codecsdk.base.asbtract.EncodeController;

@Deprecated
public final class FrameEncoder extends EncodeController {
    public FrameEncoder(Context context) {
        super(context);
        state = 2;
    }


}
