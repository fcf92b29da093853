/*
 * Concrete binding for the gallery fragment layout. mapBindings fills sixteen slots, the root at 0
 * plus the fifteen IDs in sViewsWithIds. The private constructor passes them positionally to
 * LayoutGalleryFragmentBinding, so each slot number must match its parameter position. With no
 * variables or observed fields, the dirty flag only tracks a pending pass: invalidateAll sets it
 * and schedules a rebind, executeBindings clears it, and hasPendingBindings reads it under the
 * same lock.
 */
package com.cydelor.gallery.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.base.view.RoundedImageView;
import com.cydelor.gallery.R;

public class LayoutGalleryFragmentBindingImpl extends LayoutGalleryFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * One slot per view ID; numbering starts at 1 because slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static  {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 1);
        sViewsWithIds.put(R.id.find_image, 2);
        sViewsWithIds.put(R.id.desc_text, 3);
        sViewsWithIds.put(R.id.container_layout, 4);
        sViewsWithIds.put(R.id.round_image, 5);
        sViewsWithIds.put(R.id.animation_view, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.cache_layout, 8);
        sViewsWithIds.put(R.id.find_animation_view, 9);
        sViewsWithIds.put(R.id.divider1, 10);
        sViewsWithIds.put(R.id.translate_text, 11);
        sViewsWithIds.put(R.id.title_text, 12);
        sViewsWithIds.put(R.id.footer_layout, 13);
        sViewsWithIds.put(R.id.logo_image, 14);
        sViewsWithIds.put(R.id.hint_text, 15);
    }

    private final ConstraintLayout rootLayout;

    /**
     * -1 marks the binding pending until the first executeBindings; afterwards only 1 and 0 occur.
     */
    private long mDirtyFlags = -1L;

    public LayoutGalleryFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the root plus the fifteen registered IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16,
            sIncludes, sViewsWithIds));
    }

    private LayoutGalleryFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced by position: slot 14 (logo_image) fills iconImage, slot 2 (find_image) fills
        // imageFind, slot 3 (desc_text) fills textView1, and slot 15 (hint_text) fills
        // subtitleText. The base class drops iconImage, animationView (slot 6), subtitleText and
        // translateText (slot 11).
        super(bindingComponent, root, 0,
            (ConstraintLayout)bindings[4],
            (ConstraintLayout)bindings[13],
            (ConstraintLayout)bindings[8],
            (ImageView)bindings[14],
            (ImageView)bindings[2],
            (RoundedImageView)bindings[5],
            (LottieAnimationView)bindings[6],
            (LottieAnimationView)bindings[9],
            (View)bindings[10],
            (View)bindings[7],
            (TextView)bindings[15],
            (TextView)bindings[12],
            (TextView)bindings[11],
            (TextView)bindings[3],
            (View)bindings[1]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Clears the root's tag before setRootTag stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Same lock as the methods that write the flags.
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
     * Returning false means the variable ID was not handled.
     */
    @Override

    public boolean setVariable(int variableId, Object variable) {

        // The layout declares no variables, so there is none to set.

        return false;

    }


    @Override
    protected void executeBindings() {
        // Nothing is written to views; clearing the flag ends the pending state.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing ever triggers a rebind.
        return false;
    }
}
