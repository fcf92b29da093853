package com.cydelor.slideplayersdk.dytext;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One drawn piece of a dynamic text (a letter, a line background or a logo) handed to the slide
 * engine: its bitmap, its rect on the canvas, where it sits and its place in the text (view, line,
 * word, letter indices).
 */
public class DyObject {
    public int mViewId;
    public int mLineCount;
    public int mIdxLine;
    public int mIdxWord;
    public int mIdxWoT;
    public int mIdxObject;
    public int mIdxAoT;
    public int mIdxAoL;
    public int mCountAoL;
    public float mIdxAoLMid;
    public Bitmap mObjectBmp;
    public final RectF mRectLine = new RectF();
    public final RectF mRectLineExt = new RectF();
    public float mPosX;
    public float mPosY;
    public float mAnchorX;
    public float mAnchorY;
    public int mBoxW;
    public int mBoxH;
    public float mTextExtScale = 1f;
    public float mBaseKerning;
    public boolean mbUseBG;

    /** Copies every value of [from] into this object (the bitmap is shared). */
    void copyFrom(DyObject from) {
        mViewId = from.mViewId;
        mLineCount = from.mLineCount;
        mIdxLine = from.mIdxLine;
        mIdxWord = from.mIdxWord;
        mIdxWoT = from.mIdxWoT;
        mIdxObject = from.mIdxObject;
        mIdxAoT = from.mIdxAoT;
        mIdxAoL = from.mIdxAoL;
        mCountAoL = from.mCountAoL;
        mIdxAoLMid = from.mIdxAoLMid;
        mObjectBmp = from.mObjectBmp;
        mRectLine.set(from.mRectLine);
        mRectLineExt.set(from.mRectLineExt);
        mPosX = from.mPosX;
        mPosY = from.mPosY;
        mAnchorX = from.mAnchorX;
        mAnchorY = from.mAnchorY;
        mBoxW = from.mBoxW;
        mBoxH = from.mBoxH;
        mTextExtScale = from.mTextExtScale;
        mBaseKerning = from.mBaseKerning;
        mbUseBG = from.mbUseBG;
    }
}
