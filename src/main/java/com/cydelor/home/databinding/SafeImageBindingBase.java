/*
 * The constructor takes the SafeImageView and forwards only the binding component, root and field
 * count to ViewDataBinding; it keeps no fields.
 */
package com.cydelor.home.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.SafeImageView;

public abstract class SafeImageBindingBase extends ViewDataBinding {
    protected SafeImageBindingBase(Object bindingComponent, View root, int localFieldCount
        , SafeImageView safeImageView
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
