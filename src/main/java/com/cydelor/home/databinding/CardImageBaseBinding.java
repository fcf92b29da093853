/*
 * Abstract base for the card image bindings; its constructor passes the component, root and field
 * count up to ViewDataBinding.
 */
package com.cydelor.home.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CardImageBaseBinding extends ViewDataBinding {

    protected CardImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.cydelor.base.view.SafeImageView imageView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
