package com.cydelor.cloudalgo.segment;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager;
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult;
import com.lanrovo.compoent.cloudalgo.common.CloudResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud segmentation: sends the photo to the segmenter with the mode (0 portrait, 2/3 portrait
 * variants, 6 clothes) and returns the mask it computes. Never null: a failed call carries no
 * bitmap and its error code.
 */
public final class CloudSegment {
    public static final String PATH = "algo/v1/pic/segment";

    private CloudSegment() {
    }

    public static CloudResult segment(Context context, Bitmap src, int mode, Boolean isFree) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        params.put("free", String.valueOf(Boolean.TRUE.equals(isFree)));
        CloudAlgoResult r = CloudAlgoApiManager.getInstance()
                .process(SegmentConfig.getInstance().getPath(), PATH, src, params);
        return new CloudResult(r.getBitmap(), r.isSuccess(), r.getErrorCode());
    }
}
