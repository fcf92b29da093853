/*
 * Binds a multi-root layout of three images and a title text. sViewsWithIds is null, so
 * mapBindings fills all four slots from the views' binding tags. Slots 0, 2 and 3 go to
 * ImageViewsBindingBase as the left, center and right images, and slot 1 is kept here as
 * titleText. Each view's tag is cleared after mapping. The single dirty bit set by invalidateAll
 * is cleared by executeBindings without any view work.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class ImageViewsBinding extends ImageViewsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null means no view is looked up by id, so every slot depends on its view carrying a binding
     * tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final TextView titleText;

    public ImageViewsBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // Uses 4 slots, indices 0 to 3, one for each tagged view.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private ImageViewsBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] must exist, or construction throws ArrayIndexOutOfBoundsException.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        // Each view was found by its tag, and the tag is cleared here once the reference is held.
        this.leftImage.setTag(null);
        this.centerImage.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.rightImage.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared in this layout.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0b1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
