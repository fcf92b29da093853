/*
 * Binds an already inflated CoordinatorLayout to a tab container, a RecyclerView, a tab layout, a
 * title and a view pager through final fields. bind finds six children by id in a fixed order,
 * including a subtitle that gets no field, and casts the root only at the end. The first child not
 * found ends the search with a NullPointerException naming its resource. The caller must supply
 * the root view.
 */
package com.cydelor.gallery.databinding;

import android.view.View;

public final class TabPagerBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Unlike the other bindings here, the root is a CoordinatorLayout, so getRoot returns that
     * type.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat tabContainer;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The layout's view under this id must be this InterceptTabLayout class or a subclass.
     * Otherwise the assignment from findViewById throws ClassCastException.
     */
    @androidx.annotation.NonNull
    public final com.melnetor.gallery.version2.InterceptTabLayout tabLayout;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final com.melnetor.gallery.version2.SwipeViewPager viewPager;

    /**
     * Private and reached only from bind. The subtitle argument sits between titleText and
     * viewPager and must match the order at the call site.
     */
    private TabPagerBinding(@androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView, @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat tabContainer, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull com.melnetor.gallery.version2.InterceptTabLayout tabLayout, @androidx.annotation.NonNull android.widget.TextView titleText, @androidx.annotation.NonNull android.widget.TextView subtitleText, @androidx.annotation.NonNull com.melnetor.gallery.version2.SwipeViewPager viewPager) {
        this.rootView = rootView;
        this.tabContainer = tabContainer;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static TabPagerBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The tab container is checked first. With every child missing, its id is the one in
            // the message.
            id = com.cydelor.gallery.GalleryResourceIds.tabContainer;
            androidx.appcompat.widget.LinearLayoutCompat tabContainer = rootView.findViewById(id);
            if (tabContainer == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.tabPagerRecycler;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.tabLayout;
            com.melnetor.gallery.version2.InterceptTabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.tabPagerTitle;
            android.widget.TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // Required for bind to succeed, even though the class keeps no field for it.
            id = com.cydelor.gallery.GalleryResourceIds.tabPagerSubtitle;
            android.widget.TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.viewPager;
            com.melnetor.gallery.version2.SwipeViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The CoordinatorLayout cast runs only after all six lookups succeed.
            return new TabPagerBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, tabContainer,
                    recyclerView, tabLayout, titleText, subtitleText, viewPager);
        }
        // id is left at the failing lookup, because each break follows its own assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
