/*
 * Binds a LinearLayout root that holds a text view (Id.item_text) and an icon (Id.item_icon). The
 * constructor maps them into a three-slot array and passes them to LinearBaseBinding, which keeps
 * only the layout. Nothing in the layout is bound to data, so rebinding only clears the dirty
 * flag.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.Id;

public class LinearImageTextBinding extends LinearBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Id.item_text, 1);
        // Indices 1 and 2 must match the casts in the private constructor: bindings[1] is the
        // TextView and bindings[2] is the ImageView.
        sViewsWithIds.put(Id.item_icon, 2);
    }
    private long mDirtyFlags = -1L;

    public LinearImageTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LinearImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order (image, layout, text), not the order of
        // the array indices.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // linearLayout is assigned by the super constructor, so it can only be used after that
        // call.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared in this layout.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
