/*
 * Paints an image view as a single bitmap object. process runs only for image-type views.
 * generateObjects decodes the bitmap named by the text parameter's image path, centres the
 * rectangle on the combo box's cross axis, and stores one DyObject anchored at the rectangle's
 * centre. DyCombo must set displayRect before calling process.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.util.PathUtil;
import com.cydelor.slideplayersdk.util.ResourceStreams;

import java.io.InputStream;

class DyLogoPainter extends DyTextPainter {
    private static final String TAG = "DyLogoPainter";

    DyLogoPainter(Context context, DyView dyView, DyCombo dyCombo) {
        super(context, dyView, dyCombo);
    }

    /**
     * Returns null for an empty path, a path that normalizes to a directory, or a stream that
     * cannot be opened; otherwise it decodes at full resolution in ARGB_8888.
     */
    static Bitmap decodeBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = PathUtil.normalizePath(path);
        if (path != null && path.endsWith("/")) {
            return null; // path is a directory
        }
        LogUtil.d(TAG, "decodeBitmap, path:" + path);
        InputStream is = ResourceStreams.openStream(context, path, 0);
        if (is == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Overrides the parent's init with no work.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void generateObjects() {
        float lineLeft = displayRect.left;
        float lineTop = displayRect.top;
        float lineWidth = displayRect.width();
        float lineHeight = displayRect.height();

        // mImgPath must be non-null; an empty path or a failed decode leaves mDyObject unassigned.
        if (mTextParam.mImgPath.isEmpty()) {
            return;
        }
        Bitmap bmp = decodeBitmap(mContext, mTextParam.mImgPath);
        if (bmp == null) {
            return;
        }

        if (mDyCombo.direct == DyCombo.DISPLAY_DIRECTION_VERTICAL) {//水平居中
            lineLeft = (mDyCombo.boxSizeW - lineWidth) / 2.0f;
        }
        // For example, a box height of 100 and a rectangle 41 high give a top of 29.5, centring
        // the logo vertically in a horizontal row.
        if (mDyCombo.direct == DyCombo.DISPLAY_DIRECTION_HORIZONTAL) {
            lineTop = (mDyCombo.boxSizeH - lineHeight) / 2.0f;
        }


        mDyObject = new DyObject[1];

        DyObject dyObj = new DyObject();
        dyObj.mbUseBG = false;
        dyObj.mViewId = mDyView.getIndex();
        dyObj.mRectLine.set(lineLeft, lineTop, lineLeft + lineWidth, lineTop + lineHeight);
        dyObj.mRectLineExt.set(lineLeft, lineTop, lineLeft + lineWidth, lineTop + lineHeight);
        dyObj.mLineCount = 1;
        dyObj.mIdxObject = 0;
        dyObj.mIdxWord = 0;
        dyObj.mIdxLine = 0;
        dyObj.mCountAoL = 0;
        dyObj.mIdxAoLMid = 0.5f;
        dyObj.mIdxAoL = 0;
        dyObj.mIdxAoT = 0;
        dyObj.mIdxWoT = 0;
        dyObj.mObjectBmp = bmp;
        // The position is the rectangle's centre, matching the 0.5 anchors below.
        dyObj.mPosX = lineWidth / 2.0f + lineLeft;
        dyObj.mPosY = lineHeight / 2.0f + lineTop;
        dyObj.mAnchorY = 0.5f;
        dyObj.mAnchorX = 0.5f;
        dyObj.mBoxW = (int) lineWidth;
        dyObj.mBoxH = (int) lineHeight;

        // Ratio of bitmap width to slot width; an 82-pixel-wide bitmap in a 41-wide slot gives 2.
        dyObj.mTextExtScale = bmp.getWidth() / lineWidth;
        dyObj.mBaseKerning = 0.0f;

        mDyObject[0] = dyObj;
    }

    @Override
    void process() {
        if (!mDyView.getType().equals(DyView.VIEW_TYPE_IMAGE)) {
            return;
        }
        init();
        generateObjects();
        Log.e(TAG, "process: ---");
    }
}
