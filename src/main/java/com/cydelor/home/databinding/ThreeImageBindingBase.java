/*
 * The constructor takes three image views and forwards only the binding component, root and field
 * count to ViewDataBinding; it keeps no fields.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ThreeImageBindingBase extends ViewDataBinding {
    protected ThreeImageBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView leftImage
        , ImageView centerImage
        , ImageView rightImage
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
