/*
 * Base for the gradient text binding. Its constructor receives the image view and the gradient
 * text view, and forwards the binding component, root and field count to ViewDataBinding.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.GradientColorTextView;

public abstract class GradientTextBindingBase extends ViewDataBinding {
    protected GradientTextBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView gradientTextImg
        , GradientColorTextView gradientTextView
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
