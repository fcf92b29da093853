package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageViewsBindingBase extends ViewDataBinding {
    /**
     * These fields are set once after the ViewDataBinding super call. In ImageViewsBinding the
     * left, center and right images come from slots 0, 2 and 3, and slot 1 is the title text kept
     * by the subclass.
     */
    public final ImageView leftImage;
    public final ImageView centerImage;
    public final ImageView rightImage;

    protected ImageViewsBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView leftImage
        , ImageView centerImage
        , ImageView rightImage
        ) {
        super(bindingComponent, root, localFieldCount);
        this.leftImage = leftImage;
        this.centerImage = centerImage;
        this.rightImage = rightImage;
    }
}
