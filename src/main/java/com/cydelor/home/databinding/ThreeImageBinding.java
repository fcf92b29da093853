/*
 * Binds a layout whose root ConstraintLayout holds three image views, and the layout has no
 * variables. mapBindings fills four slots, with slots 1 to 3 found by id. The private constructor
 * passes those three to ThreeImageBindingBase and keeps slot 0 as rootLayout. A single dirty bit,
 * set by invalidateAll in the constructor, is cleared by executeBindings without any view work.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class ThreeImageBinding extends ThreeImageBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_three_left, 1);
        sViewsWithIds.put(R.id.iv_three_center, 2);
        sViewsWithIds.put(R.id.iv_three_right, 3);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ThreeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 4 slots: the root plus ids mapped to slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ThreeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched by position, not by slot, so the order here decides which slot
        // each base parameter receives. Each cast throws ClassCastException if that slot's view is
        // not an ImageView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping, before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // The layout has no expressions, so the pass only marks the binding clean.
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
