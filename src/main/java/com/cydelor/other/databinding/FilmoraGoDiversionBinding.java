/*
 * Pushes one DiversionItem view model into a constraint-layout screen with three text views, a
 * button, a media view and a badge image. The constructor collects nine views from the inflated
 * tree, hands them to the parent binding and asks for a full first pass. setViewModel and
 * invalidateAll set a dirty bit and request a rebind. executeBindings later takes and clears those
 * bits under the lock and, if either bit was set, writes all six views at once.
 */
package com.cydelor.other.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cydelor.other.MiscIds;
import com.cydelor.other.ViewIds;
import com.cydelor.other.diversion.DiversionButton;
import com.cydelor.other.diversion.DiversionItem;
import com.cydelor.other.diversion.DiversionMedia;
import com.cydelor.other.diversion.FilmoraGoActivity;

public class FilmoraGoDiversionBinding extends ActivityDiversionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding tag, each mapped to the slot mapBindings fills for it;
     * slots 7 and 8 are the ones the constructor casts to View and ImageView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.viewIdSmallX1, 7);
        sViewsWithIds.put(ViewIds.viewIdSmallU, 8);
    }

    // views
    @NonNull
    private final ConstraintLayout mRootView;
    // variables
    // bit 0: view model changed, bit 1: full rebind
    private long mDirtyFlags;

    public FilmoraGoDiversionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9,
            sIncludes, sViewsWithIds));
    }

    private FilmoraGoDiversionBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[3], (ImageView) bindings[8], (TextView) bindings[6], (DiversionButton) bindings[2], (DiversionMedia) bindings[1], (ImageView) bindings[4], (TextView) bindings[5], (View) bindings[7]);
        // All bits are set while the parent constructor and tag clearing run; invalidateAll below
        // replaces this with the full-rebind bit alone.
        this.mDirtyFlags = -1L;
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.actionButton.setTag(null);
        this.mediaView.setTag(null);
        this.badgeImage.setTag(null);
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.footerText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and zeroed in one locked step, so a setViewModel on another thread
            // that sets bit 0 after this point stays pending for the next pass instead of being
            // lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DiversionItem diversionItem = viewModel;
        String title = null;
        // Either bit triggers a full write: after the constructor flags are 2, and 2 & 3 = 2;
        // after setViewModel they are 1; with both clear the result is 0 and no view is touched.
        long dirtyFlagsAndCondition = dirtyFlags & 0x00000003L;
        String description = null;
        String footer = null;
        String badgeUrl = null;
        // A null item leaves all four strings null, so the texts are set to null and the helpers
        // still run, receiving null.
        if (dirtyFlagsAndCondition != 0 && diversionItem != null) {
            title = diversionItem.getTitle();
            description = diversionItem.getDescription();
            footer = diversionItem.getFooter();
            badgeUrl = diversionItem.getBadgeUrl();
        }
        if (dirtyFlagsAndCondition != 0) {
            TextViewBindingAdapter.setText(this.titleText,
                title);
            TextViewBindingAdapter.setText(this.descriptionText,
                description);
            FilmoraGoActivity.bindButton(this.actionButton, diversionItem);
            FilmoraGoActivity.bindMediaView(this.mediaView, diversionItem);
            FilmoraGoActivity.bindIcon(this.badgeImage, badgeUrl);
            TextViewBindingAdapter.setText(this.footerText,
                footer);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x00000002L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false so the caller knows the variable is not handled; a
        // non-DiversionItem value under this id fails the cast.
        if (MiscIds.DEFAULT_VALUE == variableId) {
            setViewModel((DiversionItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable DiversionItem Variable) {
        // Written before the flag is set, so the pass that sees bit 0 reads the new item; the
        // views change only when the requested rebind runs.
        this.viewModel = Variable;
        synchronized (this) {
            this.mDirtyFlags |= 0x00000001L;
        }
        notifyPropertyChanged(MiscIds.DEFAULT_VALUE);
        super.requestRebind();
    }
}
