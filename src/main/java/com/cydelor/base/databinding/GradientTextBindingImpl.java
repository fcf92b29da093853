/*
 * Binds a five-text layout that has no variables. The constructor maps the views by id into a
 * six-slot array, hands five of them to the parent class and keeps the root LinearLayout. The
 * dirty flag only tracks whether a rebind was requested.
 */
package com.cydelor.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.ViewIds;
import com.cydelor.base.view.GradientColorWithingDrawableTextView;

public class GradientTextBindingImpl extends GradientTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot numbers are fixed here and read back in the constructor. Slot 0 is the root, so
        // mapBindings is asked for 6 slots.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.subtitleLabel, 1);
        viewIdMap.put(ViewIds.actionLabel, 2);
        viewIdMap.put(ViewIds.titleLabel, 3);
        viewIdMap.put(ViewIds.extraLabel, 4);
        viewIdMap.put(ViewIds.gradientLabel, 5);
    }

    private final LinearLayout rootLayout;

    /**
     * -1 sets every bit, so a binding counts as pending before its first invalidateAll.
     */
    private long dirtyFlags = -1L;

    public GradientTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private GradientTextBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Slot order differs from parameter order. For example, titleText comes from slot 3, the
        // titleLabel id, while subtitleText comes from slot 1, the subtitleLabel id.
        super(bindingComponent, root, 0,
                (TextView) bindings[3],                      // titleText
                (GradientColorWithingDrawableTextView) bindings[5], // gradientText
                (TextView) bindings[1],                      // subtitleText
                (TextView) bindings[4],                      // extraText
                (TextView) bindings[2]                       // actionText
        );
        this.rootLayout = (LinearLayout) bindings[0]; // root LinearLayout
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind. executeBindings then only clears the
        // flag, since there is nothing to bind.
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
            dirtyFlags = 0;
        }
    }
}
