/*
 * Binds three LiveData sources to an image, a progress bar and a text view, recording which inputs
 * changed as bits in mDirtyFlags. The setters and onFieldChange set bits and request a rebind;
 * executeBindings later takes and clears the bits under the same lock and updates only the views
 * whose inputs changed. Bit 0x1 belongs to local field 0, 0x2 to field 1 (progress) and 0x4 to
 * field 2, while 0x8 is set only by invalidateAll to force every view to refresh.
 */
package com.cydelor.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.cydelor.base.BR;
import com.cydelor.base.view.FaceFusionProgressView;

public class FaceFusionProgressBinding extends ProgressImageBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    public FaceFusionProgressBinding(DataBindingComponent component, View[] roots) {
        // mapBindings fills a three-slot array from the root views: index 0 is the progress bar, 1
        // the image view and 2 the text view, matching the casts in the private constructor.
        this(component, roots, ViewDataBinding.mapBindings(component, roots, 3, sIncludes, sViewsWithIds));
    }
    private FaceFusionProgressBinding(DataBindingComponent component, View[] roots, Object[] bindings) {
        super(component, roots[0], 3
            , (ImageView) bindings[1]
            , (ProgressBar) bindings[0]
            , (TextView) bindings[2]
            );
        this.mDirtyFlags = -1L;
        this.imageView.setTag(null);
        this.progressBar.setTag(null);
        this.textView.setTag(null);
        setRootTag(roots);
        // Sets the 0x8 bit so the first executeBindings refreshes all three views.
        invalidateAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object variable) {
        // An unknown id returns false so the caller knows this binding has no such variable; a
        // value that is not a LiveData fails the cast with a ClassCastException.
        if (BR.titleText == variableId) {
            setTitleText((LiveData<String>) variable);
        } else if (BR.progress == variableId) {
            setProgress((LiveData<Integer>) variable);
        } else if (BR.subtitleText == variableId) {
            setSubtitleText((LiveData<String>) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return mDirtyFlags != 0;
            }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assignment, not OR, replaces any pending bits with 0x8 alone, which every mask
                // in executeBindings includes.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeText((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeProgress((LiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeImagePath((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeText(LiveData<String> Text, int fieldId) {
        // Only a whole-value notification (BR._all) marks the bit; any other field id returns
        // false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(LiveData<Integer> Progress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImagePath(LiveData<String> ImagePath, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setTitleText(LiveData<String> TitleText) {
        // Registers the value under local field 2 and stores it in subtitleData, so it marks bit
        // 0x4 and is the value executeBindings passes to loadAvatar, not to the text view.
        updateLiveDataRegistration(2, TitleText);
        this.subtitleData = TitleText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }
    @Override
    public void setProgress(LiveData<Integer> Progress) {
        updateLiveDataRegistration(1, Progress);
        this.progressValue = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }
    @Override
    public void setSubtitleText(LiveData<String> SubtitleText) {
        // Registers under local field 0 and stores the value in progressData, which
        // executeBindings passes as the text argument of setProgressText.
        updateLiveDataRegistration(0, SubtitleText);
        this.progressData = SubtitleText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subtitleText);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags inside the lock means a change arriving while the views
            // update sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> progressData = this.progressData;
        LiveData<Integer> progressValue = this.progressValue;
        LiveData<String> subtitleData = this.subtitleData;
        Integer progressValueGetValue = null;
        int progressValueUnboxed = 0;
        String progressDataGetValue = null;
        String subtitleDataGetValue = null;

        // 0xb covers bits 0x1, 0x2 and 0x8; after setProgress alone the flags are 0x2, so both
        // text inputs are read, the bar updates under 0xa, and the image is skipped because 0x2 &
        // 0xc is 0.
        if ((dirtyFlags & 0xbL) != 0) {
                if (progressData != null) {
                    progressDataGetValue = progressData.getValue();
                }
                if (progressValue != null) {
                    progressValueGetValue = progressValue.getValue();
                }
                // safeUnbox turns a null or unset progress into 0.
                progressValueUnboxed = ViewDataBinding.safeUnbox(progressValueGetValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                if (subtitleData != null) {
                    subtitleDataGetValue = subtitleData.getValue();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            FaceFusionProgressView.loadAvatar(this.imageView, subtitleDataGetValue);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.progressBar.setProgress(progressValueUnboxed);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            FaceFusionProgressView.setProgressText(this.textView, progressDataGetValue, progressValueUnboxed);
        }
    }

}
