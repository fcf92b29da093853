/*
 * Combines a text layer's identity, the Android view properties it exposes, config import and
 * export, text styling, animation control, edit options, rendering and logo handling in one
 * contract. Styling such as alignment and paint style arrives as strings, and the view offers
 * getAlignment and getTextPaintStyle to turn those strings into Android types. Configs go in
 * through setConfig and come out through exportConfig.
 */
package com.calnonex.component.base.component.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.component.base.component.adsorption.AdsorptionManager;

/**
 * The view of a dynamic (animated) text layer.
 */
public interface IDynamicTextView {
    // layer
    String getLayerId();

    String getViewType();

    void setViewType(String viewType);

    String getRootPath();

    boolean isEditable();

    boolean isBlend();

    /**
     * Takes an int while isBlend reports a boolean, so how the int maps to the flag is left to the
     * implementer.
     */
    void setBlend(int blend);

    Bitmap getBitmapForManualEdit(Bitmap p2_1Bmp);

    void addSubView(View view, ViewGroup.LayoutParams params);

    void releaseElement();

    void destroy();

    // the view
    Context getContext();

    int getVisibility();

    void setVisibility(int visibility);

    float getTranslationX();

    float getTranslationY();

    float getScaleX();

    float getScaleY();

    void addTextCallback(IDynamicTextCallback callback);

    void setOnTextCallback(IDynamicTextCallback callback);

    /**
     * Removal is by instance, so a caller must keep the callback it registered in order to take it
     * off again.
     */
    void removeOnTextCallback(IDynamicTextCallback callback);

    boolean hasAddedTextCallBack();

    void setConfig(IDynamicTextConfig config);

    IDynamicTextConfig exportConfig(boolean addLineBreak);

    void recordOriginConfig();

    IDynamicTextConfig getOriginConfig();

    IDynamicTextConfig getStaticElement();

    void setStaticElement(IDynamicTextConfig staticElement);

    void setText(String text);

    void setTextVisible(boolean show);

    void setTextType(String type);

    void setTextWidth(int width);

    void setTextColor(String color);

    void setTextFont(String font);

    void setTextSize(float size);

    float getTextFontSize();

    void setTextLetterSpace(float space);

    /**
     * Converts a string like the config's textAlignment into Android's Layout.Alignment.
     */
    Layout.Alignment getAlignment(String align);

    void setTextAlignment(String alignment);

    void setTextLineSpace(float space);

    void setTextRotation(float rotation);

    float getTextRotation();

    void setTexture(String texture);

    Paint.Style getTextPaintStyle(String style);

    void setBorderIcon(int topLeft, int topRight, int bottomLeft, int bottomRight);

    void setBorderColor(int color);

    void setBorderWidth(int width);

    /**
     * Animation start and total times are longs, matching the config's startTime and duration.
     */
    void setStartAnimationTime(long time);

    void setTotalAnimationTime(long time);

    void setAnimationFirst(boolean enable);

    void setAnimationFirstConfig(ITextModifiedConfig modifiedConfig);

    boolean isAnimationStarted();

    void pauseAnimation();

    void resumeAnimation();

    void startAnimation();

    void startAnimationImmediately();

    void stopAnimation();

    void enableDeleteOption(boolean enable);

    void enableEditOption(boolean enable);

    void enableScaleOption(boolean enable);

    void enableFullScreenGesture(boolean enable);

    void attachAdsorptionManager(AdsorptionManager adsorptionManager);

    void setInEdit(boolean inEdit);

    boolean isInEdit();

    void setHandleTouch(boolean handleTouch);

    void setInPreviewList(boolean inPreviewList);

    void setDisplaySize(int width, int height);

    void refreshText();

    /**
     * Takes a float array, the same form the config keeps in textMatrixValue.
     */
    void setTextMatrix(float[] values);

    float getTextScaleFactor();

    Rect getBorderRectOnScreen();

    Bitmap drawTextBitmap();

    /**
     * IDynamicTextComponent.drawFrame takes a text view plus these same three arguments.
     */
    Bitmap drawFrame(long time, int outputWidth, int outputHeight);

    PointF getTextRectSize();

    void moveToCenter();

    float getLogoWidthWithNoLogo();

    float getLogoWidth();

    void setLogo(Bitmap bitmap);

    Bitmap getLogo();

    /**
     * The location is a string, the same form that LogoDirectionEnum.location holds.
     */
    void setLogoLocation(String logoLocation);

    void setLogoPath(String logoPath);

    String getLogoLocation();

    float getLogoScale();
}
