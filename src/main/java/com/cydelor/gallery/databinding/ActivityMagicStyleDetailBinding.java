/*
 * Binds the magic style detail layout: a LinearLayout root and fifteen required child views held
 * in final fields. Every instance comes from bind, which is reached either directly or through the
 * two inflate overloads. bind looks up each id in turn inside a labeled block. The first lookup
 * that returns null breaks out with that id still held, and the code after the block turns it into
 * a NullPointerException. Only when all fifteen views are found does the block return the binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/activity_magic_style_detail.xml, written by hand in the style of the generated view bindings.
 */
public final class ActivityMagicStyleDetailBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the LinearLayout type so
     * callers need no cast.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivAddImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivBack;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivBtnFree;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivNewImage;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout layoutGetPro;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout layoutUnlockAd;

    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieAddImage;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvImage;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvAdCount;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvAddImage;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvBtnFree;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvBtnRemoveAds;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvStyleGroupName;

    @androidx.annotation.NonNull
    public final android.view.View viewTopNotchTool;

    @androidx.annotation.NonNull
    public final androidx.viewpager2.widget.ViewPager2 vpDetailList;

    /**
     * Private, so the only way to build an instance is through bind, and every argument here has
     * already been checked as non-null.
     */
    private ActivityMagicStyleDetailBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.ImageView ivAddImage, @androidx.annotation.NonNull android.widget.ImageView ivBack, @androidx.annotation.NonNull android.widget.ImageView ivBtnFree, @androidx.annotation.NonNull android.widget.ImageView ivNewImage, @androidx.annotation.NonNull android.widget.FrameLayout layoutGetPro, @androidx.annotation.NonNull android.widget.LinearLayout layoutUnlockAd, @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView lottieAddImage, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView rvImage, @androidx.annotation.NonNull android.widget.TextView tvAdCount, @androidx.annotation.NonNull android.widget.TextView tvAddImage, @androidx.annotation.NonNull android.widget.TextView tvBtnFree, @androidx.annotation.NonNull android.widget.TextView tvBtnRemoveAds, @androidx.annotation.NonNull android.widget.TextView tvStyleGroupName, @androidx.annotation.NonNull android.view.View viewTopNotchTool, @androidx.annotation.NonNull androidx.viewpager2.widget.ViewPager2 vpDetailList) {
        this.rootView = rootView;
        this.ivAddImage = ivAddImage;
        this.ivBack = ivBack;
        this.ivBtnFree = ivBtnFree;
        this.ivNewImage = ivNewImage;
        this.layoutGetPro = layoutGetPro;
        this.layoutUnlockAd = layoutUnlockAd;
        this.lottieAddImage = lottieAddImage;
        this.rvImage = rvImage;
        this.tvAdCount = tvAdCount;
        this.tvAddImage = tvAddImage;
        this.tvBtnFree = tvBtnFree;
        this.tvBtnRemoveAds = tvBtnRemoveAds;
        this.tvStyleGroupName = tvStyleGroupName;
        this.viewTopNotchTool = viewTopNotchTool;
        this.vpDetailList = vpDetailList;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root tag's
     * layout_width and layout_height are not applied until the view is added to some parent.
     */
    @androidx.annotation.NonNull
    public static ActivityMagicStyleDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityMagicStyleDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not yet attached. The addView below attaches it, which needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.activity_magic_style_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityMagicStyleDetailBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared outside the labeled block so that its last value survives a break and
        // identifies the view that was not found.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first gap. For example, if iv_add_image
            // exists but iv_back does not, the second check breaks with id equal to R.id.iv_back.
            // The error then names iv_back, and none of the thirteen later ids are looked up.
            id = com.cydelor.gallery.R.id.iv_add_image;
            // findViewById is generic, so each assignment casts to the declared widget type. It
            // throws ClassCastException, not the missing-view error, if the view under that id is
            // of another class.
            android.widget.ImageView ivAddImage = rootView.findViewById(id);
            if (ivAddImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_back;
            android.widget.ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_btn_free;
            android.widget.ImageView ivBtnFree = rootView.findViewById(id);
            if (ivBtnFree == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_new_image;
            android.widget.ImageView ivNewImage = rootView.findViewById(id);
            if (ivNewImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.layout_get_pro;
            android.widget.FrameLayout layoutGetPro = rootView.findViewById(id);
            if (layoutGetPro == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.layout_unlock_ad;
            android.widget.LinearLayout layoutUnlockAd = rootView.findViewById(id);
            if (layoutUnlockAd == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.lottie_add_image;
            // The view under lottie_add_image must be a LottieAnimationView or a subclass for this
            // typed assignment to succeed.
            com.airbnb.lottie.LottieAnimationView lottieAddImage = rootView.findViewById(id);
            if (lottieAddImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.rv_image;
            androidx.recyclerview.widget.RecyclerView rvImage = rootView.findViewById(id);
            if (rvImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_ad_count;
            android.widget.TextView tvAdCount = rootView.findViewById(id);
            if (tvAdCount == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_add_image;
            android.widget.TextView tvAddImage = rootView.findViewById(id);
            if (tvAddImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_btn_free;
            android.widget.TextView tvBtnFree = rootView.findViewById(id);
            if (tvBtnFree == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_btn_remove_ads;
            android.widget.TextView tvBtnRemoveAds = rootView.findViewById(id);
            if (tvBtnRemoveAds == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_style_group_name;
            android.widget.TextView tvStyleGroupName = rootView.findViewById(id);
            if (tvStyleGroupName == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.view_top_notch_tool;
            // Typed as plain View, so any kind of view under this id passes.
            android.view.View viewTopNotchTool = rootView.findViewById(id);
            if (viewTopNotchTool == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.vp_detail_list;
            androidx.viewpager2.widget.ViewPager2 vpDetailList = rootView.findViewById(id);
            if (vpDetailList == null) {
                break missingId;
            }

            // Reached only after every lookup has succeeded. The cast throws ClassCastException if
            // the layout's root tag is not a LinearLayout.
            return new ActivityMagicStyleDetailBinding((android.widget.LinearLayout) rootView, ivAddImage, ivBack, ivBtnFree, ivNewImage, layoutGetPro, layoutUnlockAd, lottieAddImage, rvImage, tvAdCount, tvAddImage, tvBtnFree, tvBtnRemoveAds, tvStyleGroupName, viewTopNotchTool, vpDetailList);
        }
        // Reached only by a break, with id set to the first missing view. getResourceName gives
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
