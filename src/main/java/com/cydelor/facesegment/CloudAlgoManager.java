/*
 * Singleton facade that forwards model-path reads and writes to the SegmentConfig and
 * InpaintConfig singletons, keeping no state of its own.
 */
package com.cydelor.facesegment;

import com.cydelor.cloudalgo.inpaint.InpaintConfig;
import com.cydelor.cloudalgo.segment.SegmentConfig;

public class CloudAlgoManager {
    private CloudAlgoManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance the first time getInstance
     * touches this class, and class loading serialises that creation without explicit locks.
     */
    private static class InstanceHolder {
        private static final CloudAlgoManager instance = new CloudAlgoManager();
    }

    public static CloudAlgoManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getSegmentPath() {
        return SegmentConfig.getInstance().getPath();
    }

    public void setInpaintModelPath(String modelPath) {
        InpaintConfig.getInstance().setPath(modelPath);
    }

    public void setSegmentModelPath(String path) {
        SegmentConfig.getInstance().setPath(path);
    }
}
