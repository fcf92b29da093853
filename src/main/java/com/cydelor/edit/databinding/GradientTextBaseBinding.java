/*
 * Base type for the gradient text bar binding. Its constructor forwards only the binding
 * component, root and field count to ViewDataBinding and keeps none of its five view arguments.
 */
package com.cydelor.edit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.GradientColorWithingDrawableTextView;

public abstract class GradientTextBaseBinding extends ViewDataBinding {

    protected GradientTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView backgroundImage, GradientColorWithingDrawableTextView coverImage, TextView countText, TextView iconTitle, TextView iconImage) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
