/*
 * Keeps three ConstraintLayout views of the bound layout as public final fields, assigned once
 * after the ViewDataBinding super call. Code holding the binding can reach them without lookups.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBindingBase extends ViewDataBinding {
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout headerLayout;
    /**
     * In ConstraintBinding this field receives slot 0, the root view of the layout.
     */
    public final ConstraintLayout footerLayout;

    protected ConstraintBindingBase(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout contentLayout
        , ConstraintLayout headerLayout
        , ImageView homeAppBarImage
        , ImageView homeButton
        , ConstraintLayout footerLayout
        , TextView proLabel
        , TextView useNow
        ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
    }
}
