/*
 * Binds a layout of six id-mapped views under a root ConstraintLayout, and the layout has no data
 * variables. The public constructor has mapBindings walk the root and fill a seven-slot array.
 * Slot 0 holds the root and slots 1 to 6 hold the views whose ids sViewsWithIds lists. The private
 * constructor then hands chosen slots to ConstraintBindingBase. A single dirty bit drives the
 * rest: invalidateAll sets it, executeBindings clears it without touching any view, and
 * hasPendingBindings reports it.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class ConstraintBinding extends ConstraintBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. For example, R.id.useNow goes to slot
     * 6, which the private constructor passes as the last view.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintHeaderLayout, 1);
        sViewsWithIds.put(R.id.homeButton, 2);
        sViewsWithIds.put(R.id.proLabel, 3);
        sViewsWithIds.put(R.id.constraintContentLayout, 4);
        sViewsWithIds.put(R.id.homeAppBarImage, 5);
        sViewsWithIds.put(R.id.useNow, 6);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;

    public ConstraintBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The slot count 7 must stay one above the highest slot in sViewsWithIds (6), because
        // mapBindings sizes the array from this number.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ConstraintBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base parameters are matched by position, not by slot. Each cast runs here, so a view of
        // another type in the layout throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // footerLayout is slot 0, the root. Its tag is cleared once mapping is done, before
        // setRootTag records this binding on the root.
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Changes the flags from their -1 starting value to bit 0 only and schedules the first
        // binding pass.
        invalidateAll();
    }

    /**
     * Returns true for every variableId and keeps nothing, so calling it never changes what
     * executeBindings does.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared in this layout.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expression reads the flag, so a pass only marks the binding clean and
            // hasPendingBindings becomes false.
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
    /**
     * Returns false for every field, so no observed change marks the binding dirty; only
     * invalidateAll sets the bit.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
