package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Multi-root binding with no id lookups: sViewsWithIds is null, and all four slots are cast
 * directly.
 */
public class ImageViewsBinding extends ImageViewsBindingBase {

    private static final ViewDataBinding.g sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final TextView titleText;

    public ImageViewsBinding(androidx.databinding.e bindingComponent, View[] roots) {
        // The count 4 matches slots 0 to 3.
        this(bindingComponent, roots, ViewDataBinding.J(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private ImageViewsBinding(androidx.databinding.e bindingComponent, View[] roots, Object[] bindings) {
        // roots must not be empty, because roots[0] is the root passed up.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.leftImage.setTag(null);
        this.centerImage.setTag(null);
        // The title text is kept private; only the three images are public, through the base
        // class.
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.rightImage.setTag(null);
        U(roots);
        F();
    }

    @Override
    protected void t() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean D() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void F() {
        synchronized (this) {
            mDirtyFlags = 0b1L;
        }
        O();
    }
    @Override
    protected boolean K(int localFieldId, Object object, int fieldId) {
        // Always false; nothing observable is tracked.
        return false;
    }
}
