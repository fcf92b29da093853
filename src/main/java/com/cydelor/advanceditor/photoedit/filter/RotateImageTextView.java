package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The tip showing the chosen filter's name, turned by a given angle, with an optional light icon.
 */
public class RotateImageTextView extends AppCompatTextView {

    public RotateImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showText(int rotate, String text) {
        setRotation(rotate == 30 ? 0 : rotate);
        setText(text);
    }

    public void setLightIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
