/*
 * Data binding for a RelativeLayout item that declares no variables. mapBindings collects the
 * avatar, icon, count label and badge into a five-slot array, and the private constructor routes
 * them to the base class. A single dirty flag drives hasPendingBindings.
 */
package com.cydelor.edit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.RoundedImageView;
import com.cydelor.edit.EditIds;

public class RoundedImageItemBinding extends RoundedImageBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers index the mapBindings array; slot 0 is the root layout.
        sViewsWithIds.put(EditIds.avatarImage, 1);
        sViewsWithIds.put(EditIds.iconImage, 2);
        sViewsWithIds.put(EditIds.countLabel, 3);
        sViewsWithIds.put(EditIds.badgeImage, 4);
    }

    // views
    @NonNull
    private final RelativeLayout mRoot;

    /**
     * Starts with all bits set. The constructor's invalidateAll replaces it with 0x1, and
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public RoundedImageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, binding only marks the item clean.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // There are no observable fields, so no change is ever reported.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    private RoundedImageItemBinding(DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // bindings[2] (iconImage) is passed as coverImage and bindings[4] (badgeImage) as
        // iconTitle, which the base stores as iconImage and badgeImage. The countLabel view in
        // slot 3 is dropped by the base.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (RoundedImageView) bindings[1], (ImageView) bindings[4], (TextView) bindings[3]);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);

        // Invalidate all fields and views
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        return false;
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

    // force data invalidation
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any pending state collapses to one bit, since there is nothing finer to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
