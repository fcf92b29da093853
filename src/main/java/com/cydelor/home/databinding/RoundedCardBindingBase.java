/*
 * The constructor takes nine card views but forwards only the binding component, root and field
 * count to ViewDataBinding. Any view a subclass needs must therefore be held by that subclass, as
 * RoundedCardBinding does with its root.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.RoundedImageView;

public abstract class RoundedCardBindingBase extends ViewDataBinding {
    protected RoundedCardBindingBase(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout cardLayout
        , RelativeLayout card
        , RoundedImageView cardImg
        , TextView descTxt
        , TextView discountText
        , TextView discountTxt
        , LinearLayout layoutContent
        , TextView normalText
        , TextView selectedText
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
