package com.cydelor.cloudalgo.inpaint;

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoConfig;

/**
 * Where the cloud inpainting service lives (set by the app as the inpaint "model path"). The one
 * server setting wins over it (CloudAlgoConfig.resolveHost).
 */
public final class InpaintConfig {
    private static final InpaintConfig INSTANCE = new InpaintConfig();

    private volatile String path;

    private InpaintConfig() {
    }

    public static InpaintConfig getInstance() {
        return INSTANCE;
    }

    public String getPath() {
        return CloudAlgoConfig.resolveHost(path);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
