/*
 * Declares one cell of a static template as the edit component sees it: the layer and element it
 * shows, the bitmaps and file paths behind its front, stroke, mask and engine images, the cells
 * linked to it, and its life cycle. The view members copy android.view.View's own getters and
 * setters. A View subclass that implements this interface therefore satisfies them without extra
 * code.
 */
package com.calnonex.component.base.component.static_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calnonex.component.base.component.static_edit.icellview.ILayer;

import java.util.List;

/**
 * One cell (layer view) of a static template. The cell is an Android view: the view members named
 * here are served by that view.
 */
public interface IStaticCellView {
    // layer and element
    String getLayerId();

    ILayer getLayer();

    IStaticElement getStaticElement();

    void setStaticElement(IStaticElement element);

    String getViewType();

    void setViewType(String type);

    String getRootPath();

    boolean isEditable();

    boolean isViewFilled();

    boolean isBlend();

    /**
     * setBlend takes an int while isBlend returns a boolean, so through this interface the blend
     * value is read only as on or off.
     */
    void setBlend(int blend);

    boolean isNeedShowMask();

    void setNeedShowMask(boolean needShowMask);

    // bitmaps and their paths
    Bitmap getImageLayerBitmap(int bmpWidth);

    Bitmap getBitmapForManualEdit(Bitmap p2_1Bmp);

    Bitmap getFrontBitmap();

    void setFrontBitmap(Bitmap bitmap);

    Bitmap getStrokeBitmap();

    void setStrokeBitmap(Bitmap bitmap);

    Bitmap getP2Bitmap();

    void setP2Bitmap(Bitmap bitmap);

    Bitmap getUerInputBmp();

    View getFrontStaticImageView();

    View getStrokeImageView();

    String getMaskBitmapPath();

    String getEngineImgPath();

    void setEngineImgPath(String path);

    String getMaskImgPath();

    void setMaskImgPath(String path);

    String getFrontBitmapPath();

    void setFrontBitmapPath(String path);

    String getStrokeImgPath();

    void setStrokeImgPath(String path);

    // linked layers
    List<String> getImgTypeLayerIds();

    void setImgTypeLayerIds(List<String> ids);

    /**
     * Translation-type links can only be read here: unlike the img-type ids and views, they have
     * no setters.
     */
    List<String> getTranslationTypeLayerIds();

    List<IStaticCellView> getTranslationTypeLayerViews();

    List<IStaticCellView> getImgTypeLayerViews();

    void setImgTypeLayerViews(List<IStaticCellView> views);

    // life cycle
    void displayFloatRes();

    void onDelete();

    void releaseElement();

    void recoverBitmap();

    void releaseBitmap();

    void destroy();

    // the view
    Context getContext();

    ViewParent getParent();

    void setSelected(boolean selected);

    boolean isSelected();

    int getVisibility();

    void setVisibility(int visibility);

    /**
     * These match View's values: the sizes and left/top edges are int pixels, while x, y, pivots,
     * rotation, scale and translations are floats.
     */
    int getWidth();

    int getHeight();

    int getLeft();

    int getTop();

    float getX();

    float getY();

    float getPivotX();

    float getPivotY();

    float getRotation();

    float getRotationY();

    float getScaleX();

    float getScaleY();

    float getTranslationX();

    float getTranslationY();

    void setOnClickListener(View.OnClickListener listener);

    ViewGroup.LayoutParams getLayoutParams();
}
