package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cydelor.home.R;

/**
 * Binding built from several root views instead of one. The coordinator at slot 0 is also the view
 * passed up as root.
 */
public class HomeBannerBinding extends HomeBannerBindingBase {

    private static final ViewDataBinding.g sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
	static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.banner, 2);
        sViewsWithIds.put(R.id.tabLayout, 3);
        sViewsWithIds.put(R.id.pager, 4);
    }

    // bit 0 set while the views still need binding
    private long mDirtyFlags = -1L;

    public HomeBannerBinding(androidx.databinding.e bindingComponent, View[] roots) {
        // The count 5 covers slot 0 (coordinator) and slots 1 to 4 listed above.
        this(bindingComponent, roots, ViewDataBinding.J(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private HomeBannerBinding(androidx.databinding.e bindingComponent, View[] roots, Object[] bindings) {
        // roots must not be empty, because roots[0] is read as the root view.
        super(bindingComponent, roots[0], 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.cydelor.base.view.banner.HomeBannerView) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        this.coordinator.setTag(null);
        // Receives the whole roots array, where the single-root bindings pass one view.
        U(roots);
        F();
    }

    @Override
    protected void t() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean D() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void F() {
        synchronized (this) {
            mDirtyFlags = 0b1L;
        }
        O();
    }
    @Override
    protected boolean K(int localFieldId, Object object, int fieldId) {
        // No observable fields, so no property change leads to a rebind.
        return false;
    }
}
