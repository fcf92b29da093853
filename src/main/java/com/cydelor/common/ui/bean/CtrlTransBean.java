/*
 * Turns a text value plus a map of resource parameters into a Display for a time widget, with the
 * kind chosen by type. For hours and minutes, each character of the text is drawn from its own
 * image, looked up in paramMap by that character and resolved against mRootPath. Those images are
 * joined in order, placed on an optional background and optionally scaled. Week and month types
 * instead build a text display with a background color and padding. Spacing, padding and target
 * size are read from paramMap as dp numbers and fall back to defaults when missing or unparsable.
 */
package com.cydelor.common.ui.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.common.ui.editor.BitmapDisplay;
import com.cydelor.common.ui.editor.Display;
import com.cydelor.common.ui.editor.TextBitmap;
import com.cydelor.common.ui.editor.TextBitmapWithColor;
import com.cydelor.common.ui.utils.BitmapCompose;
import com.cydelor.common.ui.utils.BitmapLoader;
import com.cydelor.common.utils.DensityUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CtrlTransBean {
    private static final String TAG = "CtrlTransBean";

    public static final int TYPE_TIME_HOUR_MINUTES = 0;
    public static final int TYPE_TIME_WEEK = 1;
    public static final int TYPE_TIME_MONTH = 2;
    public static final int TYPE_TIME_YEAR = 3;

    private static final int DEFAULT_TARGET_SIZE = 175;//DP
    private static final int DEFAULT_STEP = 5;//DP
    private static final int DEFAULT_BG_PADDING = 5;//DP

    /**
     * A value of -1 means unset, and createDisplay returns null for it.
     */
    private int type = -1;
    private String text;
    private Map<String, String> paramMap;
    private String mRootPath; //资源根路径
    private boolean localRes;
    private boolean gradient;


    /**
     * Splits the text into single characters plus one trailing "am" or "pm" key; for example,
     * "10:30pm" gives the keys "1", "0", ":", "3", "0" and "pm". "am" is checked before "pm", and
     * replaceAll removes every occurrence of the mark. Missing images and images only one pixel
     * wide are skipped. Images are joined with getStep() dp between them, and each result is
     * copied to a mutable ARGB_8888 bitmap before the intermediate is recycled.
     */
    private Display createHourMinutes(Context context) {
        Bitmap bitmapFinal = null;
        String tempStr = text;
        if (tempStr != null && !"".equals(tempStr)) {
            String markStr = "";
            if (tempStr.contains("am")) {
                markStr = "am";
                tempStr = tempStr.replaceAll("am", "");
            } else if (tempStr.contains("pm")) {
                markStr = "pm";
                tempStr = tempStr.replaceAll("pm", "");
            }
            List<String> origin = new ArrayList<>();
            for (int i = 0; i < tempStr.length(); i++) {
                origin.add(tempStr.charAt(i) + "");
            }
            if (!"".equals(markStr)) {
                origin.add(markStr);
            }
            for (int i = 0; i < origin.size(); i++) {
                Bitmap bitmap = getBitMap(context, origin.get(i));
                if (bitmap != null&&bitmap.getWidth()!=1) {
                    if (bitmapFinal == null) {
                        bitmapFinal = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        Bitmap temp = BitmapCompose.joinBitmaps(bitmapFinal, bitmap, true, false, DensityUtils2.dpToPx(context, getStep()));
                        bitmapFinal = temp.copy(Bitmap.Config.ARGB_8888, true);
                        if (temp != null && !temp.isRecycled()) {
                            temp.recycle();
                        }
                    }
                }
            }
        }
        if (bitmapFinal == null) {// 输入文字图片有错，显示空白图片
            bitmapFinal = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        bitmapFinal = setBackGround(context, bitmapFinal);
        // Scaling happens only when "targetSize" is present: the width becomes that many dp in
        // pixels, and the height keeps the aspect ratio using integer division, so a 300x100 image
        // scaled to 350 px wide becomes 350x116.
        if (paramMap != null && paramMap.get("targetSize") != null) {
            Bitmap temp;
            int widthPx = DensityUtils2.dpToPx(context, getTargetSize());
            temp = Bitmap.createScaledBitmap(bitmapFinal, widthPx, widthPx * bitmapFinal.getHeight() / bitmapFinal.getWidth(), false);
            bitmapFinal = temp.copy(Bitmap.Config.ARGB_8888, true);
            BitmapCompose.recycleBitmap(temp);
        }
        return new BitmapDisplay(context, bitmapFinal);
    }

    private Display createTextBitmap(Context context) {
        Bitmap bgBitmap = null;
        if (paramMap != null) {
            bgBitmap = getBitMap(context, "bg");
        }
        TextBitmap textDisplay = new TextBitmap(context, text, bgBitmap);
        textDisplay.setGradient(gradient);
        if (paramMap != null) {
            textDisplay.setGradientColors(paramMap.get("startColor"), paramMap.get("endColor"));
        }
        return textDisplay;
    }

    /**
     * Reads "bgColor" and the gradient colors from paramMap when a map is present; with no map
     * they stay null and the padding uses DEFAULT_BG_PADDING.
     */
    private Display createTextBitmapWithColor(Context context) {
        String bgColor = null;
        if (paramMap != null) {
            bgColor = paramMap.get("bgColor");
        }
        TextBitmapWithColor textDisplay = new TextBitmapWithColor(context, text, bgColor, getBgPadding());
        textDisplay.setGradient(gradient);
        if (paramMap != null) {
            textDisplay.setGradientColors(paramMap.get("startColor"), paramMap.get("endColor"));
        }
        return textDisplay;
    }

    /**
     * Returns null when there is no parameter map; otherwise it loads the path stored under the
     * key.
     */
    private Bitmap getBitMap(Context context, String key) {
        if (paramMap != null) {
            String res = paramMap.get(key);
            return getBitMapByPath(context, res);
        }
        return null;
    }

    /**
     * Joins the root path and the relative name, adding a separator only when the root lacks a
     * trailing one, so "skins" and "1.png" give "skins" + File.separator + "1.png"; with no root
     * or no name, the name goes to BitmapLoader unchanged.
     */
    private Bitmap getBitMapByPath(Context context, String res) {
        String path = res;
        if (mRootPath != null && res != null) {
            if (mRootPath.endsWith(File.separator)) {
                path = mRootPath + res;
            } else {
                path = mRootPath + File.separator + res;
            }
        }
        return BitmapLoader.loadBitmap(context, path);
    }

    /**
     * Returns the input unchanged when there is no "bg" image; otherwise returns the input drawn
     * onto that background with getBgPadding() dp of padding.
     */
    private Bitmap setBackGround(Context context, Bitmap bitmapFinal) {
        if (paramMap != null) {
            Bitmap bgBitmap = getBitMap(context, "bg");
            if (bgBitmap != null) {
                return BitmapCompose.drawOnBackground(bgBitmap, bitmapFinal, DensityUtils2.dpToPx(context, getBgPadding()));
            }
        }
        return bitmapFinal;
    }

    /**
     * TYPE_TIME_WEEK and TYPE_TIME_MONTH share the colored text display; TYPE_TIME_YEAR and any
     * other value give null, and so does a null context.
     */
    public Display createDisplay(Context context) {
        if (type == -1 || context == null) {
            return null;
        }
        switch (type) {
            case TYPE_TIME_HOUR_MINUTES:
                return createHourMinutes(context);
            case TYPE_TIME_WEEK:
                return createTextBitmapWithColor(context);
            case TYPE_TIME_MONTH:
                return createTextBitmapWithColor(context);
            default:
                return null;
        }
    }

    /**
     * A missing key makes parseInt throw on null, and that exception is caught, so absent or
     * non-numeric values fall back to DEFAULT_BG_PADDING; for example, "8" gives 8 and "8dp" gives
     * 5. getStep and getTargetSize follow the same pattern with their own defaults.
     */
    public int getBgPadding() {
        try {
            if (paramMap != null) {
                return Integer.parseInt(paramMap.get("bgPadding"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_BG_PADDING;
    }

    public int getStep() {
        try {
            if (paramMap != null) {
                return Integer.parseInt(paramMap.get("stepSpace"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_STEP;
    }

    public int getTargetSize() {
        try {
            if (paramMap != null) {
                return Integer.parseInt(paramMap.get("targetSize"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_TARGET_SIZE;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return this.type;
    }

    public boolean isLocalRes() {
        return localRes;
    }

    public void setLocalRes(boolean localRes) {
        this.localRes = localRes;
    }

    public void setRootPath(String rootPath) {
        this.mRootPath = rootPath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

}
