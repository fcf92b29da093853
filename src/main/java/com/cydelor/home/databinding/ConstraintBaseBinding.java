/*
 * Abstract base for a binding whose layout exposes a ConstraintLayout. It forwards the component,
 * root and field count to ViewDataBinding and stores the layout in the public final
 * constraintLayout field.
 */
package com.cydelor.home.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBaseBinding extends ViewDataBinding {
    // views
    public final ConstraintLayout constraintLayout;

    protected ConstraintBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout constraintLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
    }
}
