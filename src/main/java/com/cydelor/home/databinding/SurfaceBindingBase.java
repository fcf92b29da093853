/*
 * The constructor takes the preview SurfaceView and forwards only the binding component, root and
 * field count to ViewDataBinding.
 */
package com.cydelor.home.databinding;

import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SurfaceBindingBase extends ViewDataBinding {
    protected SurfaceBindingBase(Object bindingComponent, View root, int localFieldCount
        , SurfaceView previewSurfaceView
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
