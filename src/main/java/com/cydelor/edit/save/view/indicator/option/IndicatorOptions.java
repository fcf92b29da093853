/*
 * A plain holder of indicator settings, filled by IndicatorView's defaults and then by the style
 * reader. IndicatorView's drawing reads the two colours and the normal slider width. The setters
 * store values as given, without checking them.
 */
package com.cydelor.edit.save.view.indicator.option;

/** How a page indicator looks: colours, dot shape, mode, slide mode and slider widths. */
public class IndicatorOptions {
    private int normalColor;
    private int selectedColor;
    private int shape;
    private int slideMode;
    private int mode;
    private float normalSliderWidth;
    private float checkedSliderWidth;

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getSlideMode() {
        return slideMode;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getNormalSliderWidth() {
        return normalSliderWidth;
    }

    public float getCheckedSliderWidth() {
        return checkedSliderWidth;
    }

    /**
     * Both widths are set in one call; IndicatorView passes the same value for each.
     */
    public void setSliderWidth(float normalSliderWidth, float checkedSliderWidth) {
        this.normalSliderWidth = normalSliderWidth;
        this.checkedSliderWidth = checkedSliderWidth;
    }
}
