package com.cydelor.cloudalgo.segment;

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoConfig;

/**
 * Where the cloud segmenter lives (the app sets its host as the segment "model path"). The one
 * server setting wins over it (CloudAlgoConfig.resolveHost).
 */
public final class SegmentConfig {
    private static final SegmentConfig INSTANCE = new SegmentConfig();

    private volatile String path;

    private SegmentConfig() {
    }

    public static SegmentConfig getInstance() {
        return INSTANCE;
    }

    public String getPath() {
        return CloudAlgoConfig.resolveHost(path != null ? path : CloudAlgoConfig.getInstance().getHost());
    }

    public void setPath(String path) {
        this.path = path;
    }
}
