/*
 * Lays out a text view's string with a StaticLayout and turns it into DyObjects: one per visible
 * character, each holding a bitmap of that glyph drawn at double size, plus one solid-colour
 * rectangle per line when a background colour is set. The constructor builds a 1x paint for
 * measuring and positioning, a 2x paint for drawing glyph bitmaps, and background margins in
 * pixels, all from the view's DyTextParam. process() then builds the layout and fills the object
 * array that getDyObject returns. displayRect must hold the target area before process runs, and
 * the text gravity places the layout box inside it.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

class DyTextPainter {
    protected static final String TAG = "DyTextPainter";
    protected final Context mContext;
    /**
     * Multiplier on the widest glyph and on the first line's height when sizing the square
     * per-letter cell and the scratch bitmap; mTextImageScale matches the 2x paint and is stored
     * on each letter as mTextExtScale.
     */
    protected final float mTextImageInflate;
    protected final float mTextImageScale = 2.0f;
    DyView mDyView;
    protected DyCombo mDyCombo;
    protected DyTextParam mTextParam;
    RectF displayRect = new RectF();
    /**
     * Starts empty, so getDyObject returns an empty array rather than null before process runs.
     */
    DyObject[] mDyObject = new DyObject[0];
    protected TextPaint mTextPainter;
    /**
     * Used only to draw glyph bitmaps at twice the size of mTextPainter; all measuring and
     * positioning use mTextPainter.
     */
    protected TextPaint mTextPainterFixed;
    protected Bitmap mShaderBitmap;
    protected StaticLayout mStaticLayout;
    protected float mRBgMarginL;
    protected float mRBgMarginR;
    /**
     * Replaced with canvas width times font size each time initTextPaint builds a paint.
     */
    protected float mRFontSize = 21.0f;
    protected float mRBgMarginT;
    protected float mRBgMarginB;
    /**
     * Size of the StaticLayout in layout pixels, copied onto every object as mBoxW and mBoxH.
     */
    protected int mTextBoxW;
    protected int mTextBoxH;
    /**
     * A nonzero resource id makes initTextPaint use a repeating bitmap shader instead of the main
     * colour; it is still zero when the constructor calls init.
     */
    protected int mShaderRes = 0;

    DyTextPainter(Context context, DyView dyView, DyCombo dyCombo) {
        mContext = context.getApplicationContext();
        mDyView = dyView;
        mDyCombo = dyCombo;

        mTextParam = mDyView.getTextParam();
        mTextImageInflate = 1.7F;
        // Runs last because initTextPaint and initBgOffset read mTextParam and mDyCombo.
        init();
    }

    /**
     * Ascent is negative, so the difference is the full line height; for example ascent -19 and
     * descent 5 give 24. initBgOffset multiplies margins by this value.
     */
    protected static float getTextDescentSubAscent(TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Accepts "#rrggbb" as given and adds "#" to a bare six-character value; anything else,
     * including empty, "#fff" or an eight-digit alpha form, returns the default. For example
     * "ff0000" becomes "#ff0000". The digits themselves are not checked before Color.parseColor
     * sees them.
     */
    static String getValidColor(String c, String defaultColor) {
        if (TextUtils.isEmpty(c)) {
            return defaultColor;
        } else {
            if (c.startsWith("#")) {
                if (c.length() == 7) {
                    return c;
                }
            } else {
                if (c.length() == 6) {
                    return "#" + c;
                }
            }
        }

        return defaultColor;
    }

    /**
     * Resizes the 1x paint to the rounded display width and builds the layout whose size becomes
     * the text box.
     */
    private void initStaticLayout() {
        float sw = displayRect.width();

        int bWidth = (int) (displayRect.width() + 0.5f);

        // For example, width 300.4 rounds to 300, so ratio is about 0.9987 and a 21px font becomes
        // about 20.97px.
        float ratio = bWidth / sw;
        mTextPainter.setTextSize(mTextPainter.getTextSize() * ratio);

        // Width is at least the widest newline-separated line, measured with the resized paint, so
        // explicit lines do not wrap. It is also at least the display width, so alignment uses the
        // full area. Leading is the line-spacing multiplier.
        mStaticLayout = new StaticLayout(mTextParam.getText(), mTextPainter, Math.max(getTextMaxLineWidth(), bWidth), getNewDynamicTextAlign(), this.mTextParam.getLeading(), 0f, false);

        mTextBoxW = mStaticLayout.getWidth();
        mTextBoxH = mStaticLayout.getHeight();
    }

    /**
     * Needs the layout from initStaticLayout. The array is filled in two regions: background
     * rectangles at indices 0 to lineCount-1 when a background colour is set, then letters from
     * index fishCnt on.
     */
    protected void generateObjects() {
        if (mStaticLayout == null) {
            return;
        }

        Matrix m = new Matrix();
        float tLeft = displayRect.left;
        float tTop = displayRect.top;
        float mTotalW = displayRect.width();
        float mTotalH = displayRect.height();

        float startX = 0;
        float startY = 0;

        // For example, a 300x200 display and a 200x100 box with "center" give startX 50 and startY
        // 50. Any other gravity leaves the box at 0,0.
        if (mTextParam.mTextGravity.toLowerCase().equals("center")) {//居中
            startX = (mTotalW - mTextBoxW) / 2.0f;
            startY = (mTotalH - mTextBoxH) / 2.0f;
        } else if (mTextParam.mTextGravity.toLowerCase().equals("left")) {//居左
            startY = (mTotalH - mTextBoxH) / 2.0f;
            startX = 0;
        } else if (mTextParam.mTextGravity.toLowerCase().equals("right")) {//居右
            startX = mTotalW - mTextBoxW;
            startY = (mTotalH - mTextBoxH) / 2.0f;
        } else if (mTextParam.mTextGravity.toLowerCase().equals("top")) {//居上
            startX = (mTotalW - mTextBoxW) / 2.0f;
            startY = 0;
        } else if (mTextParam.mTextGravity.toLowerCase().equals("bottom")) {//居下
            startX = (mTotalW - mTextBoxW) / 2.0f;
            startY = mTotalH - mTextBoxH;
        }

        // A box larger than the display is pinned to the top-left edge instead of being pushed off
        // it.
        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }

        CharSequence textStr = mStaticLayout.getText();
        int textLength = mStaticLayout.getText().length();
        int objCount = 0;
        int maxWidth = 1;
        int fishCnt = 0;

        // Counts every character except spaces and newlines, which is exactly the set that gets a
        // letter object below. It also finds the widest single character, never less than 1px.
        for (int j = 0; j < textLength; ++j) {
            String temp = String.valueOf(textStr.charAt(j));
            if (!temp.equals("\n") && !temp.equals(" ")) {
                int itemWidth = (int) (mTextPainter.measureText(temp) + 0.5f);
                if (maxWidth < itemWidth) {
                    maxWidth = itemWidth;
                }
                ++objCount;
            }
        }

        int lineCount = mStaticLayout.getLineCount();
        // One background slot per line, only when a background colour is given.
        if (!TextUtils.isEmpty(mTextParam.getBgColor()) && !mTextParam.getBgColor().equalsIgnoreCase("")) {
            fishCnt += lineCount;
        }

        // background objects (one per line) come first, letters follow
        mDyObject = new DyObject[objCount + fishCnt];

        Paint.FontMetricsInt fontMetricsInt = mTextPainter.getFontMetricsInt();
        int m_speed = 0;
        // Side of the square cell cropped for each letter. For example, widest glyph 20, first
        // baseline 16 and metrics bottom 5 give max(34, 36) * 2 = 72.
        int baseWidth = (int) (Math.max((int) (maxWidth * mTextImageInflate + 0.5f), (int) ((mStaticLayout.getLineBaseline(0) + fontMetricsInt.bottom) * mTextImageInflate + 0.5f)) * mTextImageScale);

        Canvas canvas = new Canvas();
        // Scratch canvas reused for every letter; it is at least one cell larger than the box
        // scaled by both factors.
        Bitmap bitmap = Bitmap.createBitmap((int) (baseWidth + mTextBoxW * mTextImageInflate * mTextImageScale + 0.5f), (int) (baseWidth + mTextBoxH * mTextImageInflate * mTextImageScale + 0.5f), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        RectF lineRect = new RectF();

        // idxWord advances on spaces and on each new line. counter numbers letter objects across
        // the whole text. seekObj is the next free letter slot after the background region.
        int idxWord = 0;
        float leftDistance = 0.f;
        float rightDistance = 0.f;
        int leftIdx = 0;
        int rightIdx = 0;
        int counter = 0;
        int idxLetterAll = 0;
        int idxLetterWord = 0;
        int idxLetterLine;
        int seekObj = 0;

        for (int j = 0; j < lineCount; ++j) {
            if (j > 0) {
                ++idxWord;
            }

            float lineLeft = mStaticLayout.getLineLeft(j);
            Rect rect = new Rect();
            int baseline = mStaticLayout.getLineBounds(j, rect);
            int lineStartPos = mStaticLayout.getLineStart(j);
            int lineEndPos = mStaticLayout.getLineEnd(j);
            String lineStr = textStr.subSequence(lineStartPos, lineEndPos).toString();
            lineRect.left = lineLeft + tLeft + startX;
            lineRect.right = lineRect.left + mTextPainter.measureText(lineStr);
            // Vertical extent runs from font-metrics top to bottom around this line's baseline,
            // shifted by display offset and gravity.
            lineRect.top = fontMetricsInt.top + baseline + tTop + startY;
            lineRect.bottom = baseline + tTop + startY + fontMetricsInt.bottom;
            // Horizontal centre of the line, in the same coordinates as lineLeft.
            float midX = lineLeft + (lineRect.right - lineRect.left) * 0.5F;
            int allCharCount = lineStr.length();

            int initWid;
            int nextWid;
            float allCharLength;
            // Walks the character edges to find the characters on either side of the line centre.
            // Distances from the centre to those edges are kept for interpolation.
            for (initWid = 0; initWid < allCharCount; ++initWid) {
                String subString = String.valueOf(lineStr.charAt(initWid));
                nextWid = initWid + 1;
                CharSequence subSequence = lineStr.subSequence(0, nextWid);
                String subStr = subSequence.toString();
                float subLength = mTextPainter.measureText(subStr);
                float charLength = mTextPainter.measureText(subString);
                allCharLength = subLength - charLength;
                float startX1 = allCharLength + lineLeft;
                float midX1 = subLength + lineLeft;
                if (startX1 < midX && midX1 > midX) {
                    leftDistance = midX - startX1;
                    rightDistance = midX1 - midX;
                    leftIdx = initWid;
                    rightIdx = nextWid;
                    break;
                }

                if (midX1 <= midX) {
                    leftDistance = midX - midX1;
                    leftIdx = nextWid;
                }

                if (startX1 >= midX) {
                    rightDistance = startX1 - midX;
                    rightIdx = initWid;
                    break;
                }
            }

            // Turns the centre into a fractional character index. In "abc" with 10px glyphs the
            // centre at 15 falls inside b: leftIdx 1, rightIdx 2, each distance 5, giving 1.5. In
            // "abcd" the centre lands exactly on an edge, both distances are 0, and the result is
            // (2+2)/2 = 2.
            float charsInterval = leftDistance + rightDistance;
            if (charsInterval > 0.0F) {
                midX = (float) leftIdx * (rightDistance / charsInterval) + (float) rightIdx * (leftDistance / charsInterval);
            } else {
                midX = (float) (leftIdx + rightIdx) / 2.0F;
            }

            // Reset per line. nextWid now tracks the most negative left ink overhang and m_speed
            // the largest right overhang; both widen this line's background.
            initWid = 0;
            idxLetterLine = 0;
            m_speed = 0;
            nextWid = 0;

            while (initWid < allCharCount) {
                DyObject letter = new DyObject();
                String letterStr = String.valueOf(lineStr.charAt(initWid));
                ++initWid;
                String prefixStr = lineStr.subSequence(0, initWid).toString();

                // A space advances the word and position counters but produces no object.
                if (letterStr.equals(" ")) {
                    ++idxWord;
                    ++idxLetterWord;
                    ++idxLetterLine;
                    ++idxLetterAll;
                } else {
                    // The layout keeps a line's newline as its last character; it ends the line
                    // without an object.
                    if (letterStr.equals("\n")) {
                        ++idxLetterWord;
                        break;
                    }
                    letter.mViewId = mDyView.getIndex();
                    letter.mRectLine.set(lineRect);
                    letter.mLineCount = lineCount;
                    letter.mIdxObject = counter;
                    letter.mIdxWord = idxWord;
                    letter.mIdxLine = j;
                    letter.mCountAoL = allCharCount;
                    letter.mIdxAoLMid = midX;
                    letter.mIdxAoL = idxLetterLine;
                    letter.mIdxAoT = idxLetterAll;
                    letter.mIdxWoT = idxLetterWord;
                    ++counter;
                    canvas.save();
                    float padding = 0.20588236F * (float) baseWidth;
                    // Clears the previous letter's pixels from the shared scratch bitmap.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    float prefixWidth = mTextPainter.measureText(prefixStr);
                    float charWidth = mTextPainter.measureText(letterStr);
                    // The character's left edge in layout coordinates:
                    // prefix width minus its own width.
                    float charLeft = lineLeft + (prefixWidth - charWidth);
                    // Doubled because the glyph is drawn with the 2x paint.
                    float fixedLeft = charLeft * 2.0F;

                    // The translation cancels the character's doubled layout position, so the
                    // glyph lands at padding, plus its doubled baseline offset within the line,
                    // inside the cell.
                    m.setTranslate(-fixedLeft, -(mStaticLayout.getLineTop(j) * 2.0F));
                    canvas.concat(m);

                    canvas.drawText(letterStr, 0, 1, fixedLeft + padding, baseline * 2.0F + padding, mTextPainterFixed);
                    Rect boundF = new Rect();
                    mTextPainter.getTextBounds(letterStr, 0, letterStr.length(), boundF);
                    // Keeps only the top-left cell of the scratch bitmap as this letter's image.
                    letter.mObjectBmp = Bitmap.createBitmap(bitmap, 0, 0, baseWidth, baseWidth);
                    canvas.restore();
                    // The letter's position is its layout left edge and line top, shifted by half
                    // of this margin, the display offset and gravity. Its anchor is the centre.
                    float halfMargin = 0.29411763F * (float) baseWidth / 2.0F;
                    letter.mBaseKerning = mTextPainter.getTextSize();
                    letter.mTextExtScale = mTextImageScale;
                    letter.mPosX = charLeft + halfMargin + tLeft + startX;
                    letter.mPosY = mStaticLayout.getLineTop(j) + halfMargin + tTop + startY;
                    letter.mAnchorX = 0.5F;
                    letter.mAnchorY = 0.5F;
                    letter.mBoxW = mTextBoxW;
                    letter.mBoxH = mTextBoxH;
                    // Ink left of the glyph origin widens this letter's line rectangle, and the
                    // most negative overhang is kept for the background.
                    if (boundF.left < 0) {
                        letter.mRectLine.left -= (float) Math.abs(boundF.left);
                        nextWid = Math.min(nextWid, boundF.left);
                    }

                    // Ink past the advance width widens the right side the same way; the largest
                    // excess, rounded, goes into m_speed.
                    float exceed = boundF.right - charWidth;
                    if (exceed > 0) {
                        letter.mRectLine.right += Math.abs(exceed);
                        m_speed = (int) (Math.max(m_speed, exceed) + 0.5);
                    }

                    mDyObject[seekObj + fishCnt] = letter;
                    ++seekObj;
                    ++idxLetterLine;
                    ++idxLetterAll;
                }
            }

            // The background is the line rectangle grown by the four margins and by the per-line
            // overhangs.
            if (fishCnt > 0) {
                DyObject countFis = new DyObject();
                countFis.mbUseBG = true;
                countFis.mViewId = mDyView.getIndex();
                countFis.mLineCount = lineCount;
                countFis.mIdxLine = j;
                countFis.mRectLine.left = lineRect.left;
                countFis.mRectLine.left -= mRBgMarginL;
                countFis.mRectLine.right = lineRect.right;
                countFis.mRectLine.right += mRBgMarginR;
                countFis.mRectLine.top = lineRect.top;
                countFis.mRectLine.top -= mRBgMarginT;
                countFis.mRectLine.bottom = lineRect.bottom;
                countFis.mRectLine.bottom += mRBgMarginB;
                countFis.mRectLine.left -= Math.abs(nextWid);
                countFis.mRectLine.right += (float) Math.abs(m_speed);
                // For example, a line rectangle from 10 to 110 by 0 to 30 with margins 5, 5, 3 and
                // 3 gives a 110x36 bitmap. Both sides must round to at least 1px for createBitmap.
                Bitmap fishBmp = Bitmap.createBitmap((int) (countFis.mRectLine.width() + 0.5F), (int) (countFis.mRectLine.height() + 0.5F), Bitmap.Config.ARGB_8888);
                // An invalid or missing colour falls back to black.
                fishBmp.eraseColor(Color.parseColor(getValidColor(mTextParam.getBgColor(), "#000000")));
                countFis.mObjectBmp = fishBmp;
                countFis.mBaseKerning = mTextPainter.getTextSize();
                countFis.mTextExtScale = 1.0F;
                countFis.mPosX = countFis.mRectLine.centerX();
                countFis.mPosY = countFis.mRectLine.centerY();
                countFis.mAnchorX = 0.5F;
                countFis.mAnchorY = 0.5F;
                countFis.mBoxW = mTextBoxW;
                countFis.mBoxH = mTextBoxH;
                mDyObject[j] = countFis;
            }
        }
    }

    int getBoxH() {
        return mTextBoxH;
    }

    int getBoxW() {
        return mTextBoxW;
    }

    DyObject[] getDyObject() {
        return mDyObject;
    }

    /**
     * Measures the string with newlines removed, using the 1x paint; returns 0 when no paint
     * exists yet.
     */
    protected float getMeasuredTextWidth(String str) {
        if (mTextPainter != null) {
            str = str.replaceAll("\n", "");
            return mTextPainter.measureText(str);
        } else {
            return 0.0F;
        }
    }

    /**
     * Only "left" and "right" map to start and end alignment; "center", "top", "bottom" and
     * anything else centre each line.
     */
    protected Layout.Alignment getNewDynamicTextAlign() {
        Layout.Alignment textAlign = Layout.Alignment.ALIGN_NORMAL;
        String textGravity = mTextParam.getTextGravity();
        if (textGravity.equalsIgnoreCase("left")) {
            textAlign = Layout.Alignment.ALIGN_NORMAL;
        } else if (textGravity.equalsIgnoreCase("right")) {
            textAlign = Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            textAlign = Layout.Alignment.ALIGN_CENTER;
        }

        return textAlign;
    }

    /**
     * split drops trailing empty pieces, and empty text yields one empty line, so the result is 0.
     */
    protected int getTextMaxLineWidth() {
        String text = this.mTextParam.getText();

        String[] lines = text.split("\n");
        float maxWidth = 0.0F;
        for (String line : lines) {
            float lineWidth = mTextPainter.measureText(line);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }

        return (int) (maxWidth + 0.5D);
    }

    /**
     * Each paint is built only if missing, so a repeat call keeps the existing paints but
     * recomputes the margins.
     */
    protected void init() {
        if (mTextPainter == null) {
            mTextPainter = initTextPaint(1.0f);
        }

        if (mTextPainterFixed == null) {
            mTextPainterFixed = initTextPaint(2.0f);
        }

        initBgOffset();
        if (mShaderBitmap != null) {
            mShaderBitmap.recycle();
        }
    }

    /**
     * Height of one line of the 1x paint; set by initBgOffset and used to turn margins into
     * pixels.
     */
    float textLineHeight = 0;

    /**
     * Background margins arrive in line-height units and leave in pixels.
     */
    protected void initBgOffset() {
        textLineHeight = getTextDescentSubAscent(mTextPainter);

        mRBgMarginL = mTextParam.getBgMaginL();
        mRBgMarginR = mTextParam.getBgMaginR();
        mRBgMarginB = mTextParam.getBgMaginB();
        mRBgMarginT = mTextParam.getBgMaginT();

        // A positive top or bottom margin is halved; zero or negative is multiplied by 1.2, for
        // example -0.5 becomes -0.6.
        if (mRBgMarginT > 0) {
            mRBgMarginT *= 0.5F;
        } else {
            mRBgMarginT += mRBgMarginT * 0.2F;
        }

        if (mRBgMarginB > 0) {
            mRBgMarginB *= 0.5F;
        } else {
            mRBgMarginB += mRBgMarginB * 0.2F;
        }

        // The integer cast means this applies only when leading is at least 2.0. With leading 2.5
        // the extra is 1.5, so a top margin of 2.0 is capped to 0.9.
        if ((int) mTextParam.getLeading() - 1 > 0) {
            float extraLeading = mTextParam.getLeading() - 1.0F;
            if (mRBgMarginT > extraLeading) {
                mRBgMarginT = extraLeading * 0.6F;
            }

            if (mRBgMarginB > extraLeading) {
                mRBgMarginB = extraLeading * 0.6F;
            }
        }

        // For example, a left margin of 0.3 with a 25px line height becomes 7.5px.
        mRBgMarginL *= textLineHeight;
        mRBgMarginR *= textLineHeight;
        mRBgMarginB *= textLineHeight;
        mRBgMarginT *= textLineHeight;
        Log.d(TAG, "initBgOffset: abgLeftOffset=[" + mRBgMarginL + "]" + "abgRightOffset=[" + mRBgMarginR + "]" + "bgaBottomOffset=[" + mRBgMarginB + "]" + "bagTopOffSet=[" + mRBgMarginT + "]");
    }

    /**
     * scale 1 gives the measuring paint and scale 2 the bitmap paint. Size, stroke and shadow
     * offset all scale with the text size, so both paints stay proportional.
     */
    protected TextPaint initTextPaint(float scale) {
        mRFontSize = initTextSize();
        float textSize = mRFontSize * scale;
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        String fontType = mTextParam.getFontType();
        Typeface typeface = TypefaceLoader.loadTypeface(mContext, fontType);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        if (mShaderRes != 0) {
            mShaderBitmap = BitmapFactory.decodeResource(mContext.getResources(), mShaderRes);
            if (mShaderBitmap != null) {
                Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                paint.setShader(new BitmapShader(mShaderBitmap, tileMode, tileMode));
            }
        } else {
            paint.setColor(Color.parseColor(getValidColor(mTextParam.getMainColor(), "#ffffff")));
        }

        // Letter spacing is in ems, and Paint.setLetterSpacing exists only from API 21, so older
        // devices ignore kerning.
        if (Build.VERSION.SDK_INT >= 21) {
            paint.setLetterSpacing(mTextParam.getKerning() / 10.0F);
        }

        paint.setStrokeWidth(textSize * mTextParam.getStrokeSize());
        float shadowOff = mTextParam.getShadowOff();
        // Shadow is added only with a positive offset and a minor colour. The offset is scaled by
        // text size, and the radius is tiny but nonzero because a zero radius removes the shadow
        // layer.
        if (shadowOff > 0.0F && !TextUtils.isEmpty(mTextParam.getMinorColor())) {
            String color = getValidColor(mTextParam.getMinorColor(), "#000000");
            paint.setShadowLayer(1.0E-6F, mTextParam.getShadowOff() * paint.getTextSize(), mTextParam.getShadowOff() * paint.getTextSize(), Color.parseColor(color));
        }

        // Left alignment is required because every drawText x passed in generateObjects is a
        // glyph's left edge.
        paint.setTextAlign(Paint.Align.LEFT);
        String paintStyleT = mTextParam.getPaintStyle();
        // An unrecognised style leaves the paint's default fill style.
        if ("fill".equals(paintStyleT)) {
            paint.setStyle(Paint.Style.FILL);
        } else if ("outline_fill".equals(paintStyleT)) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else if ("outline".equals(paintStyleT)) {
            paint.setStyle(Paint.Style.STROKE);
        }

        return paint;
    }

    /**
     * Font size is a fraction of canvas width; for example 0.05 on a 720px canvas gives 36px.
     */
    protected float initTextSize() {
        float fontSize = mTextParam.getFontSize();
        return mDyCombo.canvasSizeW * fontSize;
    }

    /**
     * Only "text" views are processed. The layout must be built first, because generateObjects
     * returns early without one and uses the box size it sets.
     */
    void process() {

        if (!mDyView.getType().equals("text")) {
            return;
        }


        initStaticLayout();
        generateObjects();
        Log.e(TAG, "process: ---");
    }


    /**
     * Only stores the string; it takes effect at the next process, and the paints are not rebuilt.
     */
    void setText(String text) {
        mTextParam.setText(text);
    }
}
