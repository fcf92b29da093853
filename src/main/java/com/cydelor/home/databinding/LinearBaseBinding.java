/*
 * Abstract base for a binding over an image, a text and a LinearLayout. After the component, root
 * and field count go to ViewDataBinding, only the LinearLayout is kept, in the public linearLayout
 * field.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LinearBaseBinding extends ViewDataBinding {
    // views
    public final LinearLayout linearLayout;

    protected LinearBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageView
        , LinearLayout linearLayout
        , android.widget.TextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
    }
}
