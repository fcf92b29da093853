/*
 * Connects the filter-select layout to one observed LiveData, loading, and mirrors its Boolean
 * value into backIcon's selected state. The constructor casts the views gathered by mapBindings
 * into the fields of MvFilterBinding and then calls invalidateAll. setLoading and later value
 * changes reach onFieldChange, which set bits in mDirtyFlags under a lock and schedule a rebind.
 * executeBindings takes those bits, clears them, and sets backIcon only when bit 1 or bit 2 was
 * set. setEditState and the field-0 path store no value.
 */
package com.cydelor.edit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.EditModeConstants;
import com.cydelor.edit.filter.MvFilterListView;
import com.cydelor.edit.filter.MvFilterPhotoLayout;
import com.cydelor.edit.filter.MvFilterRenderLayout;
import com.cydelor.edit.filter.MvTmpRenderLayout;
import com.cydelor.edit.filter.VideoProgressSeekBar;

public class FilterSelectBindingImpl extends MvFilterBinding {
    /**
     * No view is bound through the include mechanism; slot 2 is wrapped by LabelItemBinding.bind
     * in the constructor instead.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to their slots in the bindings array that mapBindings fills. Slots 0 and 1
     * (the root and backIcon) have no entry here, so mapBindings finds those two through their
     * layout tags.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Root ConstraintLayout from slot 0; it is kept only so its tag can be cleared.
     */
    private final ConstraintLayout mRootLayout;
    // Bit 0: observed field 0 changed, bit 1: loading changed, bit 2: full rebind requested.
    private long mDirtyFlags;

    static {
        SparseIntArray sparseArray = new SparseIntArray();
        sViewsWithIds = sparseArray;
        sparseArray.put(EditIds.filterToolbar, 2);
        sparseArray.put(EditIds.divider, 3);
        sparseArray.put(EditIds.filterPanel, 4);
        sparseArray.put(EditIds.filterText, 5);
        sparseArray.put(EditIds.filterPhotoLayout, 6);
        sparseArray.put(EditIds.filterView, 7);
        sparseArray.put(EditIds.filterContainer, 8);
        sparseArray.put(EditIds.filterListView, 9);
        sparseArray.put(EditIds.tmpRenderLayout, 10);
        sparseArray.put(EditIds.filterRenderLayout, 11);
        sparseArray.put(EditIds.progressSeekBar, 12);
        sparseArray.put(EditIds.ivFilterPrimary, 13);
        sparseArray.put(EditIds.ivFilterSecondary, 14);
    }

    public FilterSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the slot count, indexes 0 to 14, which matches the highest index, 14, in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
                sIncludes, sViewsWithIds));
    }

    private FilterSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of local observed field ids, 0 and 1, that onFieldChange handles. Each
        // slot is cast to its view type, so a view of another type at a slot throws
        // ClassCastException here. Slot 2 may be null, and then no LabelItemBinding is made.
        super(bindingComponent, root, 2,
                (ConstraintLayout) bindings[8],
                (ConstraintLayout) bindings[4],
                (ImageView) bindings[1],
                (ImageView) bindings[14],
                (ImageView) bindings[13],
                (MvFilterListView) bindings[9],
                (MvFilterPhotoLayout) bindings[6],
                (VideoProgressSeekBar) bindings[12],
                (MvFilterRenderLayout) bindings[11],
                (MvTmpRenderLayout) bindings[10],
                (bindings[2] != null) ? LabelItemBinding.bind((View) bindings[2]) : null,
                (TextView) bindings[5],
                (View) bindings[7],
                (View) bindings[3]);
        // -1 marks every bit dirty. invalidateAll() below then replaces this with bit 2 alone.
        this.mDirtyFlags = -1L;
        // Clears the tag that mapBindings used to find backIcon, the one view this binding writes
        // to.
        this.backIcon.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout = constraintLayout;
        constraintLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that every writer of mDirtyFlags takes.
        synchronized (this) {
            return (this.mDirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any bits 0 and 1 already set are dropped. Bit 2
            // alone is enough, because executeBindings tests mask 6, which includes bit 2.
            this.mDirtyFlags = 4L;
        }
        // requestRebind schedules executeBindings and does not run it here.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 goes to onChangeVisibleLiveData and 1 goes to onChangeSelectedLiveData.
        // Any other id returns false, so no rebind follows.
        if (localFieldId != 0) {
            if (localFieldId == 1) return onChangeSelectedLiveData((LiveData<Boolean>) object, fieldId);
            return false;
        }
        return onChangeVisibleLiveData((LiveData<Boolean>) object, fieldId);
    }

    private boolean onChangeVisibleLiveData(LiveData<Boolean> liveData, int fieldId) {
        // Only a notice with field id MODE_NONE counts; any other id returns false and leaves the
        // flags untouched.
        if (fieldId != EditModeConstants.MODE_NONE) {
            return false;
        }
        synchronized (this) {
            // Bit 0 lies outside mask 6, so a pass started by this bit alone clears the flags and
            // sets no view.
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onChangeSelectedLiveData(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != EditModeConstants.MODE_NONE) {
            return false;
        }
        synchronized (this) {
            // Sets bit 1, the same bit setLoading sets, so the next pass of executeBindings() re-reads loading.
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    public void setEditState(LiveData<Boolean> editState) {
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The loading variable has the id its change notice uses; editState binds nothing.
        if (variableId == EditModeConstants.MODE_PREVIEW) {
            setLoading((LiveData<Boolean>) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(LiveData<Boolean> loading) {
        // Observes loading as local field 1, so its later value changes arrive at onFieldChange
        // with id 1. Passing a different LiveData replaces the earlier registration.
        updateLiveDataRegistration(1, loading);
        this.mLoading = loading;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        // Notifies listeners under MODE_PREVIEW, the same id that setVariable accepts for loading.
        notifyPropertyChanged(EditModeConstants.MODE_PREVIEW);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        LiveData<Boolean> boolean0;
        boolean unBoxBooleanValue;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means bits set by other threads
            // while the bindings run are kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // 6 is bit 1 (loading) plus bit 2 (invalidateAll). After invalidateAll the flags are 4,
        // and 4 & 6 = 4, so loading is read. With only bit 0 set, 1 & 6 = 0.
        if ((dirtyFlags & 6L) != 0L) {
            boolean0 = this.mLoading;
            // safeUnbox turns a null Boolean into false, so a null mLoading or a LiveData with no
            // value yet leaves backIcon unselected.
            unBoxBooleanValue = safeUnbox(boolean0 != null ? boolean0.getValue() : null);
        } else {
            unBoxBooleanValue = false;
        }
        if ((dirtyFlags & 6L) != 0L) {
            this.backIcon.setSelected(unBoxBooleanValue);
        }
    }
}
