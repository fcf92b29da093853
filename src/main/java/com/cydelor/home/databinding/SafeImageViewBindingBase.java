/*
 * Has the same shape as SafeImageBindingBase: the constructor takes a SafeImageView and forwards
 * the binding component, root and field count to ViewDataBinding.
 */
package com.cydelor.home.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.SafeImageView;

public abstract class SafeImageViewBindingBase extends ViewDataBinding {
    protected SafeImageViewBindingBase(Object bindingComponent, View root, int localFieldCount
        , SafeImageView safeImageView
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
