/*
 * Binds a card layout whose root is a LinearLayout, and the layout has no variables. mapBindings
 * fills ten slots, with slots 1 to 9 found by id. The private constructor passes nine views to
 * RoundedCardBindingBase in a reordered sequence and keeps slot 0 as rootLayout. The single dirty
 * bit is set by invalidateAll in the constructor and cleared by executeBindings with no view
 * updates.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class RoundedCardBinding extends RoundedCardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // R.id.selected_subtitle takes slot 9, the highest, so mapBindings is asked for 10 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_container, 1);
        sViewsWithIds.put(R.id.selected_label, 2);
        sViewsWithIds.put(R.id.rounded_img, 3);
        sViewsWithIds.put(R.id.discount_txt, 4);
        sViewsWithIds.put(R.id.discount_txt_2, 5);
        sViewsWithIds.put(R.id.normal_txt, 6);
        sViewsWithIds.put(R.id.selected_txt, 7);
        sViewsWithIds.put(R.id.desc_content, 8);
        sViewsWithIds.put(R.id.selected_subtitle, 9);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public RoundedCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RoundedCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched by position. For example, the first is slot 3 (R.id.rounded_img)
        // and the last is slot 2 (R.id.selected_label). Each cast runs here, so a type mismatch in
        // the layout throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.cydelor.base.view.RoundedImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        // The root at slot 0 must be a LinearLayout, or this cast throws.
        this.rootLayout = (LinearLayout) bindings[0];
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
