package com.cydelor.facesegment;

/**
 * The segmentation settings as the app's start-up code sets them; the same shared settings
 * CloudAlgoManager reads and writes.
 */
public final class FaceSegmentApiManager {
    private static final FaceSegmentApiManager INSTANCE = new FaceSegmentApiManager();

    private FaceSegmentApiManager() {
    }

    public static FaceSegmentApiManager getInstance() {
        return INSTANCE;
    }

    public void setSegmentModelPath(String path) {
        CloudAlgoManager.getInstance().setSegmentModelPath(path);
    }
}
