/*
 * Immutable description of one view in a combo: its index, type, scale, path and text parameters.
 * DyCombo looks up painters by getIndex, and for image views uses getRef to find the painter whose
 * line height sets the image size.
 */
package com.cydelor.slideplayersdk.dytext;

final class DyView {
    /**
     * Types are matched with equals; views of any other type get no painter in either combo.
     */
    static final String VIEW_TYPE_TEXT = "text";
    static final String VIEW_TYPE_IMAGE = "image";

    private final int mIndex;
    private final String mPath;
    private final int mRef;
    private final float mScale;
    private final String mType;
    private final DyTextParam mTextParam;

    DyView(int index, int ref, float scale, String type, String path, DyTextParam param) {
        mIndex = index;
        mRef = ref;
        mScale = scale;
        mType = type;
        mPath = path;
        mTextParam = param;
    }

    int getIndex() {
        return mIndex;
    }

    String getPath() {
        return mPath;
    }

    int getRef() {
        return mRef;
    }

    float getScale() {
        return mScale;
    }

    DyTextParam getTextParam() {
        return mTextParam;
    }

    String getType() {
        return mType;
    }
}
