/*
 * Binds a root ConstraintLayout with text and image views, and its executeBindings does real work.
 * While the dirty bit is set, the pass reads the report_text string and gives it, with the
 * secondaryText view, to DetailReport.bindReportText. The constructor maps five slots, passes four
 * to AbstractTextBinding, keeps slot 0 as rootLayout and calls invalidateAll, so the text is
 * applied on the first binding pass. Neither setVariable nor onFieldChange sets the bit, so only
 * invalidateAll causes the text to be applied again.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;
import com.cydelor.home.detail.view.DetailReport;

public class DetailReportBinding extends AbstractTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is not listed here, so mapBindings fills it from a view's binding tag rather than
        // from an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rightImg, 2);
        sViewsWithIds.put(R.id.primaryText, 3);
        sViewsWithIds.put(R.id.secondText, 4);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public DetailReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 5 slots: the root, the tagged slot 1, and the three ids mapped to slots 2 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DetailReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.secondaryText.setTag(null);
        // Slot 0 is the root. It is kept here because the base takes only slots 1 to 4.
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
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared inside the lock, and the views are bound outside it.
            // An invalidateAll that arrives mid-pass therefore sets the bit again and schedules
            // another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // With flags 1 (after construction or invalidateAll), the report text is bound. With flags
        // 0, the pass does nothing.
        if ((dirtyFlags & 1L) != 0L) {
            TextView view = this.secondaryText;
            // The string is fetched from the view's own resources on each pass, so it follows the
            // current configuration.
            DetailReport.bindReportText(view, view.getResources().getString(R.string.report_text));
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
