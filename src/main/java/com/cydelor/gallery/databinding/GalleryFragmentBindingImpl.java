/*
 * Builds GalleryFragmentBinding from an inflated view tree. mapBindings collects views into a
 * 13-slot array using the id-to-slot table, and the private constructor casts each slot to the
 * type the superclass expects at that position. One dirty flag, read and written under the
 * instance lock, records pending binding work. The layout has no variables or observed fields, so
 * executeBindings only clears that flag.
 */
package com.cydelor.gallery.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.gallery.GalleryResourceIds;

public class GalleryFragmentBindingImpl extends GalleryFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // Maps view ids to their slots in the bindings array.
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 12 are filled from this table, and slot 0 is not listed. For example,
        // galleryList maps to 6, bindings[6] is cast to RecyclerView, and the view ends up in
        // resultRecycleView. Likewise footerText goes to slot 5 and becomes resultShare.
        sViewsWithIds.put(GalleryResourceIds.dividerView, 1);
        sViewsWithIds.put(GalleryResourceIds.addButton, 2);
        sViewsWithIds.put(GalleryResourceIds.addIcon, 3);
        sViewsWithIds.put(GalleryResourceIds.addTitleText, 4);
        sViewsWithIds.put(GalleryResourceIds.footerText, 5);
        sViewsWithIds.put(GalleryResourceIds.galleryList, 6);
        sViewsWithIds.put(GalleryResourceIds.galleryLayout, 7);
        sViewsWithIds.put(GalleryResourceIds.tipsLayout, 8);
        sViewsWithIds.put(GalleryResourceIds.frameContainer, 9);
        sViewsWithIds.put(GalleryResourceIds.tipsText, 10);
        sViewsWithIds.put(GalleryResourceIds.headerLayout, 11);
        sViewsWithIds.put(GalleryResourceIds.subtitleText, 12);
    }

    public GalleryFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size, 13, covers the twelve listed ids plus slot 0. sIncludes is null, so no
        // included layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private GalleryFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot. Slot 10 (tipsText) becomes tvHd, slot 9
        // (frameContainer) becomes resultShareLayout, and slot 3 (addIcon) becomes ivBack.
        // Reordering the table without reordering these casts throws ClassCastException or
        // silently swaps views.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            );
        // The tag on the slot-0 view is cleared, and then setRootTag(root) ties the root to this
        // binding. invalidateAll runs last so the first rebind is requested only after the object
        // is fully built.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding sets. Any non-zero value makes
                // hasPendingBindings return true until executeBindings resets the flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so no observable field is registered here and a change never
        // requests a rebind.
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so there is none to set.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step, and it ends the pending state that
            // invalidateAll set.
            mDirtyFlags = 0;
        }
    }
    /**
     * The field starts with every bit set, which reads as pending. The constructor's invalidateAll
     * then runs after this initializer and narrows the value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
