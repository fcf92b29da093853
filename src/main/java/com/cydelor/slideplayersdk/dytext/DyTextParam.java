/*
 * Holds the drawing settings of one dynamic text as plain fields with defaults, written through
 * setters and read back through getters. Only the setters for the image path, the text and the
 * gravity replace null with their default, so those three values are never null. The other string
 * setters store whatever they get, null included.
 */
package com.cydelor.slideplayersdk.dytext;

/**
 * How one dynamic text is drawn: text, font, paint style, gravity, colours, sizes (fractions of
 * the font size), background margins and the logo image.
 */
public class DyTextParam {
    /**
     * Package-private with no getter, so code in this package reads the field directly. It stays
     * empty until setImgPath is called.
     */
    String mImgPath = "";
    /**
     * Also package-private; "center" is both its starting value and what setTextGravity stores for
     * null.
     */
    String mTextGravity = "center";
    private String text = "";
    private String fontType = "";
    private String paintStyle = "fill";
    private String mainColor = "";
    private String minorColor = "";
    private String bgColor = "";
    /**
     * Unset floats (sizes, stroke, shadow, kerning and the background margins) start at 0 until
     * their setter runs.
     */
    private float fontSize;
    private float strokeSize;
    private float shadowOff;
    private float kerning;
    /**
     * Leading alone starts at 1 rather than 0 like the other floats.
     */
    private float leading = 1f;
    private float bgMaginT;
    private float bgMaginB;
    private float bgMaginL;
    private float bgMaginR;
    /**
     * Only written through setMaximumLineHeight; no getter in this class reads it back.
     */
    private float maximumLineHeight;

    public void setImgPath(String imgPath) {
        mImgPath = imgPath == null ? "" : imgPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        // Unlike setText, a null here is stored as it is, so getFontType can return null; the
        // colour and paint-style setters behave the same way.
        this.fontType = fontType;
    }

    public String getPaintStyle() {
        return paintStyle;
    }

    public void setPaintStyle(String paintStyle) {
        this.paintStyle = paintStyle;
    }

    public String getTextGravity() {
        return mTextGravity;
    }

    public void setTextGravity(String textGravity) {
        // For example, setTextGravity(null) leaves "center" and setTextGravity("left") stores
        // "left" unchanged; no other value is checked.
        mTextGravity = textGravity == null ? "center" : textGravity;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getMinorColor() {
        return minorColor;
    }

    public void setMinorColor(String minorColor) {
        this.minorColor = minorColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public float getShadowOff() {
        return shadowOff;
    }

    public void setShadowOff(float shadowOff) {
        this.shadowOff = shadowOff;
    }

    public float getKerning() {
        return kerning;
    }

    public void setKerning(float kerning) {
        this.kerning = kerning;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    public float getBgMaginT() {
        return bgMaginT;
    }

    public void setBgMaginT(float bgMaginT) {
        this.bgMaginT = bgMaginT;
    }

    public float getBgMaginB() {
        return bgMaginB;
    }

    public void setBgMaginB(float bgMaginB) {
        this.bgMaginB = bgMaginB;
    }

    public float getBgMaginL() {
        return bgMaginL;
    }

    public void setBgMaginL(float bgMaginL) {
        this.bgMaginL = bgMaginL;
    }

    public float getBgMaginR() {
        return bgMaginR;
    }

    public void setBgMaginR(float bgMaginR) {
        this.bgMaginR = bgMaginR;
    }

    public void setMaximumLineHeight(float maximumLineHeight) {
        this.maximumLineHeight = maximumLineHeight;
    }
}
