/*
 * Binds a layout that has no variables. The constructor maps three views and the root by id into a
 * four-slot array, passes the three views to the parent class and keeps the root. A dirty flag
 * tracks only whether a rebind is pending.
 */
package com.cydelor.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.ViewIds;
import com.cydelor.base.view.RoundedImageView;

public class TextPairRoundedBindingImpl extends TextPairRoundedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot 0 is the root, so these three ids take slots 1 to 3 of the 4 requested.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.contentView, 1);
        viewIdMap.put(ViewIds.primaryText, 2);
        viewIdMap.put(ViewIds.secondaryText, 3);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Every bit is set, so the binding reads as pending before its first invalidateAll or
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public TextPairRoundedBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private TextPairRoundedBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        super(bindingComponent, root, 0,
                (android.widget.TextView) bindings[2], // titleText
                (TextView) bindings[3],                    // subtitleText
                (RoundedImageView) bindings[1]             // iconView
        );
        // Slot 0 holds the root view itself, which this layout makes a ConstraintLayout.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Stores this binding on the root so it can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    /** The layout declares no variables, so there is nothing to set. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so a pass only clears the flag and hasPendingBindings
            // turns false.
            dirtyFlags = 0;
        }
    }
}
