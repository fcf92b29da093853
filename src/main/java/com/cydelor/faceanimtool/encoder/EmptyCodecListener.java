/*
 * Provides one shared, memberless instance of the AudioExtractor marker interface; the private
 * constructor keeps `instance` as the only object.
 */
package com.cydelor.faceanimtool.encoder;

import com.cydelor.codecsdk.base.asbtract.AudioExtractor;

public final class EmptyCodecListener implements AudioExtractor.AudioExtractorMarker {
    private EmptyCodecListener() {
    }

    public static final EmptyCodecListener instance = new EmptyCodecListener();
}
