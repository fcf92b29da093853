/*
 * Binds a large layout under a root ConstraintLayout, and the layout has no variables. mapBindings
 * fills twenty slots: slot 0 is the root and slots 1 to 19 are found by the ids listed below. The
 * private constructor passes nineteen of those views to RoundedBindingBase in an order that does
 * not follow the slot numbers, and keeps slot 0 as rootLayout. A single dirty bit, set by
 * invalidateAll in the constructor, is cleared by executeBindings without any view being updated.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

public class RoundedBinding extends RoundedBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // R.id.select_div takes slot 19, the highest, which is why mapBindings is asked for 20
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rounded_root, 1);
        sViewsWithIds.put(R.id.rounded_card, 2);
        sViewsWithIds.put(R.id.rounded_content, 3);
        sViewsWithIds.put(R.id.rounded_image, 4);
        sViewsWithIds.put(R.id.unlike_divider, 5);
        sViewsWithIds.put(R.id.lock_div, 6);
        sViewsWithIds.put(R.id.lock_img, 7);
        sViewsWithIds.put(R.id.lock_no, 8);
        sViewsWithIds.put(R.id.lock_txt, 9);
        sViewsWithIds.put(R.id.like_divider, 10);
        sViewsWithIds.put(R.id.label_div, 11);
        sViewsWithIds.put(R.id.label_txt, 12);
        sViewsWithIds.put(R.id.label_div_extra, 13);
        sViewsWithIds.put(R.id.label_txt_extra, 14);
        sViewsWithIds.put(R.id.select_img, 15);
        sViewsWithIds.put(R.id.icon_img, 16);
        sViewsWithIds.put(R.id.icon_img_extra, 17);
        sViewsWithIds.put(R.id.arrow_img, 18);
        sViewsWithIds.put(R.id.select_div, 19);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public RoundedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Any new id mapped to slot 20 or above would also require this count to grow.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private RoundedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched to base parameters by position, not by slot. For example, the
        // first argument is slot 5 (R.id.unlike_divider) and the tenth is slot 19
        // (R.id.select_div). Each cast runs here, so a view of another type at that slot throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.cydelor.base.view.RoundedImageView) bindings[12]
            , (com.cydelor.base.view.RoundedImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[7]
            );
        // Slot 0 is the root and is not passed to the base, so it is stored here.
        this.rootLayout = (ConstraintLayout) bindings[0];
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
            // The layout has no expressions, so the pass only clears the bit that invalidateAll
            // set.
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
