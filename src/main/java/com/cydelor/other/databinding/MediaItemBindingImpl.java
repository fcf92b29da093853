/*
 * Concrete MediaItemBinding for a layout with no variables or observed fields, so binding never
 * changes any view. The static table maps each view ID to its slot in the bindings array.
 * mapBindings fills nine slots, with slot 0 as the root ConstraintLayout, and the constructor
 * passes slots 1 to 8 to the parent. dirtyFlags marks pending work: invalidateAll sets it to 1 and
 * schedules a rebind, and executeBindings clears it.
 */
package com.cydelor.other.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.other.ViewIds;

public class MediaItemBindingImpl extends MediaItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.divider, 1);
        sparseIntArray.put(ViewIds.descriptionText, 2);
        sparseIntArray.put(ViewIds.iconImage, 3);
        sparseIntArray.put(ViewIds.bottomLayout, 4);
        sparseIntArray.put(ViewIds.titleText, 5);
        sparseIntArray.put(ViewIds.topLayout, 6);
        sparseIntArray.put(ViewIds.actionImage, 7);
        sparseIntArray.put(ViewIds.rootLayout, 8);
    }

    public MediaItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count: the root plus the eight IDs in viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private MediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[8], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[4], (AppCompatImageView) bindings[7], (ImageView) bindings[3], (TextView) bindings[2], (TextView) bindings[5], (View) bindings[1]);
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        // The root's layout tag is cleared after mapping, and setRootTag then records this binding
        // on the root.
        constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings runs, because the constructor ends with
            // invalidateAll.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingComponentLayoutId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so executing only clears the dirty state.
            this.dirtyFlags = 0L;
        }
    }
}
