/*
 * Binds a layout whose root ConstraintLayout holds a preview SurfaceView, and the layout has no
 * variables. mapBindings fills two slots. Slot 1, found by R.id.previewSurfaceView, goes to
 * SurfaceBindingBase, and slot 0 is kept as rootLayout. invalidateAll in the constructor sets the
 * dirty bit, and executeBindings clears it without touching a view.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class SurfaceBinding extends SurfaceBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.previewSurfaceView, 1);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public SurfaceBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 2 slots: the root plus the single mapped id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SurfaceBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast runs here, so a view at slot 1 that is not a SurfaceView throws
        // ClassCastException at construction.
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[1]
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
