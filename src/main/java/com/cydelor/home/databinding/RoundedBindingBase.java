/*
 * Takes nineteen views from the bound layout and keeps six of them as public final fields,
 * firstView to sixthView. The fields are assigned by parameter name, not by position. For example,
 * secondView is the tenth argument, customLine, and thirdView is the eleventh, divider2. Each
 * field is set once after the ViewDataBinding super call.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.RoundedImageView;

public abstract class RoundedBindingBase extends ViewDataBinding {
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;
    public final View sixthView;

    protected RoundedBindingBase(Object bindingComponent, View root, int localFieldCount
        , View divider
        , ConstraintLayout customContent
        , ConstraintLayout customSection
        , AppCompatImageView customArrow
        , TextView customCaption
        , RoundedImageView customCard
        , RoundedImageView customImage
        , TextView customLabel
        , TextView customLabelExtra
        , View customLine
        , View divider2
        , ImageView customIcon
        , ImageView customIconExtra
        , ImageView customIndicator
        , View divider3
        , TextView customSelect
        , TextView customTitle
        , View divider5
        , View divider6
        ) {
        super(bindingComponent, root, localFieldCount);
        // Following the argument order in RoundedBinding, the six fields end up holding slots 5,
        // 19, 18, 2, 1 and 7, in that order.
        this.firstView = divider;
        this.secondView = customLine;
        this.thirdView = divider2;
        this.fourthView = divider3;
        this.fifthView = divider5;
        this.sixthView = divider6;
    }
}
