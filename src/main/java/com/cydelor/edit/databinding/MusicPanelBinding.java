/*
 * Data binding for the music panel layout; its constructors take a View array of root views.
 * mapBindings fills a seven-slot array, and the private constructor passes the slots to the base
 * class and creates two click listeners. invalidateAll then makes the next executeBindings attach
 * those listeners to the play and next images. onViewClick handles source 1 by calling cancel and
 * source 2 by calling save on whatever panel is set at that moment, and does nothing when no panel
 * is set.
 */
package com.cydelor.edit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.edit.BR;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.generated.callback.ClickCallback;
import com.cydelor.edit.view.MusicPanel;

public class MusicPanelBinding extends MusicPanelBaseBinding implements ClickCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only slots 3 to 6 are found by ID. Slots 0 to 2 (panel layout, play image, next image)
        // are not listed here; they are the views whose tags the constructor clears.
        sViewsWithIds.put(EditIds.panelCloseImage, 3);
        sViewsWithIds.put(EditIds.musicListView, 4);
        sViewsWithIds.put(EditIds.panelDivider, 5);
        sViewsWithIds.put(EditIds.musicListLayout, 6);
    }

    // listeners
    @Nullable
    private final View.OnClickListener mClickListener1;

    @Nullable
    private final View.OnClickListener mClickListener2;

    /**
     * Bit 0x1 marks a new panel and bit 0x2 marks a full invalidation. The initial -1 sets every
     * bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public MusicPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change made while binding runs
            // stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidation, because they do not depend on the
        // panel value. Example: after setPanel alone the flags are 0x1, 0x1 & 0x2 is 0, and the
        // earlier listeners stay in place; they read the panel when clicked, so the new one is
        // still used.
        if ((dirtyFlags & 0x2L) != 0) {
            {
                this.playImage.setOnClickListener(mClickListener1);
                this.nextImage.setOnClickListener(mClickListener2);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return false;
        case 1 :
            return false;
        default:
            return false;
        }
    }

    private MusicPanelBinding(DataBindingComponent bindingComponent, @NonNull View[] root, @Nullable Object[] bindings) {
        // Slot 3 becomes closeImage, slot 1 playImage, slot 2 nextImage and slot 0 the
        // ConstraintLayout; only the first root view is handed to the base class.
        super(bindingComponent, root[0], 0, (ImageView) bindings[3], (ImageView) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0], (RelativeLayout) bindings[6], (View) bindings[5], (RecyclerView) bindings[4]);
        this.playImage.setTag(null);
        this.nextImage.setTag(null);
        this.panelLayout.setTag(null);
        setRootTag(root);

        // Listeners
        this.mClickListener1 = new ClickCallback(this, 1);
        // The numbers 1 and 2 match the cases that onViewClick switches on.
        this.mClickListener2 = new ClickCallback(this, 2);

        // Invalidate all fields and views
        invalidateAll();
    }

    // model variable setters
    @Override
    public void setPanel(@Nullable MusicPanel panel) {
        this.musicPanel = panel;
        synchronized (this) {
            // OR keeps any pending full-invalidation bit.
            mDirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(BR.panel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.panel == variableId) {
            // A value of a type other than MusicPanel throws ClassCastException; null is accepted
            // and clears the panel.
            setPanel((MusicPanel) variable);
            return true;
        }
        return false;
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

    // force data invalidation
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment drops a pending 0x1 bit, which executeBindings never tests.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
        // Source 1 is the listener set on playImage. The panel is read into a local at click time,
        // so the null check and the call see the same object, and a click with no panel set does
        // nothing.
        case 1: {
            // panel
            MusicPanel musicPanel = this.musicPanel;
            // panel != null
            boolean panelJavaLangObjectNull = false;

            panelJavaLangObjectNull = (musicPanel) != (null);
            if (panelJavaLangObjectNull) {

                musicPanel.cancel();
            }
            break;
        }
        // Source 2 is the listener set on nextImage; it calls save on the current panel, if one is
        // set.
        case 2: {
            // panel
            MusicPanel musicPanel = this.musicPanel;
            // panel != null
            boolean panelJavaLangObjectNull = false;

            panelJavaLangObjectNull = (musicPanel) != (null);
            if (panelJavaLangObjectNull) {

                musicPanel.save();
            }
            break;
        }
        }
    }
}
