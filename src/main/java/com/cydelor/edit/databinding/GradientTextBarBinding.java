/*
 * Data binding for a LinearLayout bar holding four TextViews and one gradient text view. The
 * layout declares no variables, so the binding only locates views and tracks a single invalidation
 * flag. The public constructor has mapBindings collect the views into a six-slot array. The
 * private one then hands those slots to the base class, clears the root's tag and invalidates
 * everything.
 */
package com.cydelor.edit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.GradientColorWithingDrawableTextView;
import com.cydelor.edit.EditIds;

public class GradientTextBarBinding extends GradientTextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(EditIds.countText, 1);
        sViewsWithIds.put(EditIds.descText, 2);
        sViewsWithIds.put(EditIds.hintText, 3);
        sViewsWithIds.put(EditIds.tipText, 4);
        sViewsWithIds.put(EditIds.gradientButton, 5);
    }

    // views
    @NonNull
    private final LinearLayout mRoot;

    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x1, and
     * executeBindings resets it to 0; hasPendingBindings reports whether it is non-zero.
     */
    private long mDirtyFlags = -1L;

    public GradientTextBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, executing only clears the pending flag.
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

    private GradientTextBarBinding(DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Slot 3 (hintText) is passed first and slot 5 is the gradient view; the base constructor
        // keeps none of these views.
        super(bindingComponent, root, 0, (TextView) bindings[3], (GradientColorWithingDrawableTextView) bindings[5], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[2]);
        this.mRoot = (LinearLayout) bindings[0];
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
            // Any pending state collapses to a single bit, since there are no variables to track
            // separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
