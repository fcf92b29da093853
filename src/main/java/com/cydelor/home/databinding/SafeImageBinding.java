/*
 * Binds a layout whose root is a CardView holding a SafeImageView, and the layout has no
 * variables. mapBindings fills two slots. Slot 1, found by R.id.safeImageView, is passed to
 * SafeImageBindingBase. Slot 0, the root, is kept as cardView. invalidateAll in the constructor
 * sets the dirty bit, and executeBindings clears it without touching any view.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class SafeImageBinding extends SafeImageBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.safeImageView, 1);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final CardView cardView;

    public SafeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 2 slots: the root plus the single mapped id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SafeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.cydelor.base.view.SafeImageView) bindings[1]
            );
        // The root at slot 0 must be a CardView, or this cast throws ClassCastException.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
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
        // Schedules a pass even though the pass only clears the flag, so hasPendingBindings
        // returns true until that pass runs.
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
