/*
 * Exposes the attribute arrays and attribute indexes of two custom edit views from R.styleable. A
 * view passes an array to obtainStyledAttributes and reads each value from the returned TypedArray
 * at the matching index field.
 */
package com.cydelor.edit;

// Styleable arrays and attribute indexes of the edit views.
public final class StyleableRes {
    /**
     * The int fields after this array are positions in it and in the TypedArray, not attribute
     * ids.
     */
    public static final int[] EditBottomControl = R.styleable.EditBottomControl;
    public static final int EditBottomControl_text = R.styleable.EditBottomControl_ebc_text;
    public static final int EditBottomControl_showTopLine = R.styleable.EditBottomControl_ebc_showTopLine;
    public static final int EditBottomControl_showHelp = R.styleable.EditBottomControl_ebc_showHelp;
    public static final int EditBottomControl_showClose = R.styleable.EditBottomControl_ebc_showClose;
    public static final int EditBottomControl_showConfirm = R.styleable.EditBottomControl_ebc_showConfirm;
    public static final int EditBottomControl_closeIcon = R.styleable.EditBottomControl_ebc_closeIcon;
    public static final int EditBottomControl_confirmIcon = R.styleable.EditBottomControl_ebc_confirmIcon;

    /**
     * The index fields below drop the vpi_ prefix that the attributes carry, and this array field
     * is simply named indicator.
     */
    public static final int[] indicator = R.styleable.IndicatorView;
    public static final int indicatorMode = R.styleable.IndicatorView_vpi_mode;
    public static final int indicatorSlideMode = R.styleable.IndicatorView_vpi_slideMode;
    public static final int indicatorNormalColor = R.styleable.IndicatorView_vpi_normalColor;
    public static final int indicatorSelectedColor = R.styleable.IndicatorView_vpi_selectedColor;
    public static final int indicatorShape = R.styleable.IndicatorView_vpi_shape;
    public static final int indicatorSpace = R.styleable.IndicatorView_vpi_space;

    private StyleableRes() {
    }
}
