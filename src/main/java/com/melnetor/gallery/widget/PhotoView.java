/*
 * Square-cropped image view for the album grid that draws its content inside an even padding.
 * Depending on type, it then draws either a selection overlay with a check icon or a delete icon
 * in the top-right corner. Content arrives through onPrepareLoad (a placeholder), onBitmapLoaded,
 * or onBitmapFailed, which decodes a small fallback from the path given to setPath; each stores a
 * drawable and invalidates. onDraw prefers a drawable set on the ImageView itself over these,
 * setType picks the padding and setSelect toggles the overlay.
 */
package com.melnetor.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.gallery.StyleableRes;

/**
 * 自定义ImageView，可以设置边框和选中图标跟padding
 */

public class PhotoView extends ImageView {

    /**
     * TYPE_NORMAL draws the selection overlay when selected; any other type, such as TYPE_DEL,
     * draws the delete icon instead.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DEL = 2;

    private int mType = TYPE_NORMAL;

    private int mBoundColor = 0xffff0000;
    private Drawable mCheckedDrawable = null;
    private Drawable mBmpDrawable = null;
    private Drawable mPlaceHolderDrawable = null;
    private Drawable mDelDrawable = null;
    private float mPadding = 0;
    private Paint mPaint = null;
    private boolean mSelect = false;
    private int mCheckPaddingBottom = 0;
    private int mCheckPaddingRight = 0;

    /**
     * Static, so shared by all instances: every init sets mDelPadding to 5 dp, and mNormalPadding
     * is not assigned here, so it stays 0.
     */
    private static int mNormalPadding;
    private static int mDelPadding;

    private String mPath;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        mDelPadding = DensityUtils2.dp2px(getContext(), 5);
        mCheckPaddingBottom = DensityUtils2.dp2px(getContext(), 10);
        mCheckPaddingRight = DensityUtils2.dp2px(getContext(), 12.5f);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.PhotoView, defStyleAttr, 0);
        mBoundColor = a.getColor(StyleableRes.PhotoView_boundColor, mBoundColor);
        if(a.hasValue(StyleableRes.PhotoView_checkedDrawable)) {
            mCheckedDrawable = a.getDrawable(StyleableRes.PhotoView_checkedDrawable);
            // Setting the callback lets the drawable ask this view to redraw when its state
            // changes.
            mCheckedDrawable.setCallback(this);
        }

        a.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPadding * 2);
        mPaint.setColor(mBoundColor);
        mPaint.setAntiAlias(true);

        setPaddingWithType(); // set padding at last
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * A type other than the two constants leaves mPadding unchanged; the same value is applied to
     * all four sides.
     */
    private void setPaddingWithType() {
        switch (mType) {
            case TYPE_NORMAL:
                mPadding = mNormalPadding;
                break;
            case TYPE_DEL:
                mPadding = mDelPadding;
                break;
        }
        setPadding((int) mPadding, (int) mPadding, (int) mPadding, (int) mPadding);
    }

    public int getBoundColor() {
        return mBoundColor;
    }

    public Drawable getCheckedDrawable() {
        return mCheckedDrawable;
    }

    public void onBitmapFailed(Drawable errorDrawable) {
        try {
            if(mPath != null) {
                int size = DensityUtils2.dp2px(getContext(), 60);
                // Falls back to decoding the file at about 60 dp square, and a non-square result
                // is center-cropped: 120 x 80 gives an 80 x 80 crop starting at x 20, y 0.
                Bitmap bitmap = BitmapDecoder.decodeSampled(mPath, size, size);
                if(bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    if(w != h) {
                        int length = Math.min(w, h);
                        Bitmap b = Bitmap.createBitmap(bitmap, (w - length) / 2, (h - length) / 2, length, length);
                        bitmap.recycle();
                        bitmap = b;
                    }

                    mBmpDrawable = new BitmapDrawable(bitmap);
                    invalidate();
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            // ignore
        }
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        mBmpDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable set on the ImageView replaces the one stored by the load callbacks.
        if(getDrawable() != null) {
            mBmpDrawable = getDrawable();
        }

        // Content size inside the padding: a 100 px view with 5 px padding gives 90 x 90.
        float width = getWidth() - mPadding - mPadding;
        float height = getHeight() - mPadding - mPadding;
        // With an identity image matrix, the drawable is sized to the padded area and drawn in this
        // branch.
        if(getImageMatrix().isIdentity()) {
            if(mBmpDrawable != null) {
                mBmpDrawable.setBounds((int) mPadding, (int) mPadding, (int) (mPadding + width), (int) (mPadding + height));
                mBmpDrawable.draw(canvas);
            } else if(mPlaceHolderDrawable != null) {
                mPlaceHolderDrawable.setBounds((int) mPadding, (int) mPadding, (int) (mPadding + width), (int) (mPadding + height));
                mPlaceHolderDrawable.draw(canvas);
            }
        } else {
            // Restoring to the count taken before save undoes both the translate and the image
            // matrix.
            int sc = canvas.getSaveCount();
            canvas.save();
            canvas.translate(mPadding, mPadding);
            canvas.concat(getImageMatrix());
            if(mBmpDrawable != null) {
                mBmpDrawable.draw(canvas);
            } else if(mPlaceHolderDrawable != null) {
                mPlaceHolderDrawable.draw(canvas);
            }
            canvas.restoreToCount(sc);
        }

        switch (mType) {
            case TYPE_NORMAL:
                if (mSelect) {
                    float right = mPadding + width;
                    float bottom = mPadding + height;
                    // The paint fills, so with the default opaque bound color this rectangle hides
                    // the image; only a translucent color lets the image show through.
                    canvas.drawRect(mPadding, mPadding, right, bottom, mPaint);

                    if (mCheckedDrawable != null) {
                        // The check icon sits in the bottom-right corner, inset by the check
                        // paddings: with 90 px content, no padding, a 40 px icon and a 12 px right
                        // inset, it spans x 38 to 78.
                        int left = (int)mPadding + (int)width - mCheckedDrawable.getIntrinsicWidth() - mCheckPaddingRight;
                        int top = (int)mPadding + (int)height - mCheckedDrawable.getIntrinsicHeight() - mCheckPaddingBottom;
                        mCheckedDrawable.setBounds(left, top, (int)mPadding + (int)width - mCheckPaddingRight, (int)mPadding + (int)height - mCheckPaddingBottom);
                        mCheckedDrawable.draw(canvas);
                    }
                }
                break;
            default:
                if(mDelDrawable != null) {
                    // The icon is pinned to the view's top-right corner, because width plus twice
                    // the padding is the full view width: a 100 px view with a 30 px icon gives x
                    // 70 to 100.
                    int left = (int) (width - mDelDrawable.getIntrinsicWidth() + mPadding * 2);
                    int top = 0;
                    int right = (int) (width + mPadding * 2);
                    int bottom = mDelDrawable.getIntrinsicHeight();
                    mDelDrawable.setBounds(left, top, right, bottom);
                    mDelDrawable.draw(canvas);
                }
                break;
        }
    }

    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mPlaceHolderDrawable = placeHolderDrawable;
        // Clearing mBmpDrawable lets the placeholder show until a bitmap arrives.
        mBmpDrawable = null;
        invalidate();
    }

    public void setBoundColor(int color) {
        mBoundColor = color;
        mPaint.setColor(mBoundColor);
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        mCheckedDrawable = checkedDrawable;
    }

    public void setDelDrawable(Drawable delDrawable) {
        mDelDrawable = delDrawable;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSelect(boolean select) {
        mSelect = select;
        invalidate();
    }

    /**
     * Changing the type also changes the padding, which shifts the content area and the icon
     * positions.
     */
    public void setType(int type) {
        mType = type;
        setPaddingWithType();
    }
}
