/*
 * Exposes the coordinator, app bar, banner, tab layout and pager as public final fields. They are
 * assigned once after the ViewDataBinding super call, so each reference stays fixed for the
 * binding's life.
 */
package com.cydelor.home.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.cydelor.base.view.banner.HomeBannerView;

public abstract class HomeBannerBindingBase extends ViewDataBinding {
    public final AppBarLayout appBar;
    /**
     * In HomeBannerBinding this field receives slot 0, the root.
     */
    public final CoordinatorLayout coordinator;
    public final HomeBannerView banner;
    public final TabLayout tabLayout;
    public final ViewPager2 pager;

    protected HomeBannerBindingBase(Object bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , CoordinatorLayout coordinator
        , HomeBannerView banner
        , TabLayout tabLayout
        , ViewPager2 pager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.banner = banner;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }
}
