/*
 * Connects the views of the gallery preview layout to the fields declared in
 * GalleryAnimationBinding through the data-binding library. mapBindings walks the view tree once
 * and fills an array whose slots follow sViewsWithIds, with slot 0 the root; the private
 * constructor casts each slot and passes it on. The layout has no variables or observed fields, so
 * the single dirty flag only tracks whether a pass is pending. invalidateAll sets it and schedules
 * a rebind, executeBindings clears it, and hasPendingBindings reads it, all under the same lock.
 */
package com.cydelor.gallery.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.gallery.R;

public class GalleryPreviewBinding extends GalleryAnimationBinding {
    /**
     * No included layouts need their own bindings, so there is nothing to describe here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps each view ID to its slot in the array mapBindings fills; slots run 1 to 14 because slot
     * 0 is taken by the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static  {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout, 1);
        sViewsWithIds.put(R.id.preview_image, 2);
        sViewsWithIds.put(R.id.preview_text, 3);
        sViewsWithIds.put(R.id.middle_layout, 4);
        sViewsWithIds.put(R.id.loading_animation, 5);
        sViewsWithIds.put(R.id.panel_layout, 6);
        sViewsWithIds.put(R.id.preview_icon, 7);
        sViewsWithIds.put(R.id.option_image, 8);
        sViewsWithIds.put(R.id.left_image, 9);
        sViewsWithIds.put(R.id.right_image, 10);
        sViewsWithIds.put(R.id.center_image, 11);
        sViewsWithIds.put(R.id.guide_animation, 12);
        sViewsWithIds.put(R.id.tip_group, 13);
        sViewsWithIds.put(R.id.action_group, 14);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1 so the binding counts as pending before its first executeBindings; afterwards
     * only 1 and 0 are written.
     */
    private long mDirtyFlags = -1L;

    public GalleryPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root plus the fourteen IDs in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
            sIncludes, sViewsWithIds));
    }

    private GalleryPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, so slot numbers must line up with the parameter order of
        // GalleryAnimationBinding's constructor; for example, header_layout, registered as slot 1,
        // is the third view argument. The 0 means no observable local fields.
        super(bindingComponent, root, 0,
            (ConstraintLayout)bindings[6],
            (ConstraintLayout)bindings[4],
            (ConstraintLayout)bindings[1],
            (ImageView)bindings[9],
            (ImageView)bindings[7],
            (ImageView)bindings[10],
            (ImageView)bindings[11],
            (ImageView)bindings[2],
            (ImageView)bindings[8],
            (Group)bindings[14],
            (Group)bindings[13],
            (LottieAnimationView)bindings[5],
            (LottieAnimationView)bindings[12],
            (TextView)bindings[3]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on root so the library
        // can find the binding from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings use when writing the
        // flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returning false tells the caller the variable ID was not handled.
     */
    @Override

    public boolean setVariable(int variableId, Object variable) {

        // The layout declares no variables, so there is none to set.

        return false;

    }


    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so a pass only clears the flags, after which
        // hasPendingBindings returns false.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
