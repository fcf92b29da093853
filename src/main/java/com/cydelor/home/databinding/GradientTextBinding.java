/*
 * Binds a layout whose root ConstraintLayout holds a gradient text container and an image view,
 * and the layout has no variables. mapBindings fills three slots, with slots 1 and 2 found by id.
 * The private constructor passes those two to GradientTextBindingBase and keeps slot 0 as
 * rootLayout. executeBindings only clears the dirty bit that invalidateAll sets.
 * hasPendingBindings therefore stays true from construction until the first binding pass.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class GradientTextBinding extends GradientTextBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gradient_text_container, 1);
        sViewsWithIds.put(R.id.safeImageView, 2);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public GradientTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 3 slots: the root plus the two ids mapped above, whose highest index is 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GradientTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast runs here, so a view of a different type at slot 1 or 2 throws
        // ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.cydelor.base.view.GradientColorTextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping, before setRootTag records this binding on the root.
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
            // No expression reads the flag, so the pass only marks the binding clean.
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
