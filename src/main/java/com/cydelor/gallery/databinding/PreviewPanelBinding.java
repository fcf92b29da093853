/*
 * Inflates the preview-panel layout, or takes an inflated root, and binds seventeen children to
 * final fields. These include four images, two layouts, a Lottie animation, a RecyclerView, five
 * texts, three plain views and a ViewPager2. Both inflate overloads end in bind. bind requires
 * eighteen children in a fixed order, including one layout not kept as a field, and casts the root
 * last. The first child not found ends the search with a NullPointerException naming its resource.
 * The view stored as middleDivider is found under the overlay id that other bindings here use for
 * their overlay fields.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PreviewPanelBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView firstImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView secondImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView thirdImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView fourthImage;

    /**
     * Together with secondLayout, this is found by id inside the root; neither field refers to the
     * root.
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout firstLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondLayout;

    /**
     * Declared as Lottie's LottieAnimationView, so the layout's view under this id must be that
     * class or a subclass.
     */
    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;

    @androidx.annotation.NonNull
    public final android.widget.TextView countText;

    @androidx.annotation.NonNull
    public final android.widget.TextView hintText;

    @androidx.annotation.NonNull
    public final android.widget.TextView labelText;

    @androidx.annotation.NonNull
    public final android.view.View topDivider;

    @androidx.annotation.NonNull
    public final android.view.View middleDivider;

    @androidx.annotation.NonNull
    public final android.view.View bottomDivider;

    /**
     * Typed as ViewPager2, so the view under the pager id must be a ViewPager2.
     */
    @androidx.annotation.NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;

    /**
     * Private and called only from bind, whose argument list must match this order exactly. The
     * extra layout argument sits between fourthImage and firstLayout.
     */
    private PreviewPanelBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull android.widget.ImageView firstImage, @androidx.annotation.NonNull android.widget.ImageView secondImage, @androidx.annotation.NonNull android.widget.ImageView thirdImage, @androidx.annotation.NonNull android.widget.ImageView fourthImage, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout layout, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout firstLayout, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout secondLayout, @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView animationView, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull android.widget.TextView titleText, @androidx.annotation.NonNull android.widget.TextView subtitleText, @androidx.annotation.NonNull android.widget.TextView countText, @androidx.annotation.NonNull android.widget.TextView hintText, @androidx.annotation.NonNull android.widget.TextView labelText, @androidx.annotation.NonNull android.view.View topDivider, @androidx.annotation.NonNull android.view.View middleDivider, @androidx.annotation.NonNull android.view.View bottomDivider, @androidx.annotation.NonNull androidx.viewpager2.widget.ViewPager2 pager) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.animationView = animationView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.hintText = hintText;
        this.labelText = labelText;
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
        this.pager = pager;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PreviewPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, giving a detached root without parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PreviewPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets attachToRoot false, so parent only shapes layout params. Attaching is
        // handled by the explicit addView.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.previewPanel, parent, false);
        if (attachToParent) {
            // Precondition: parent is non-null whenever attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PreviewPanelBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.previewFirstImage;
            android.widget.ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewSecondImage;
            android.widget.ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewThirdImage;
            android.widget.ImageView thirdImage = rootView.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewFourthImage;
            android.widget.ImageView fourthImage = rootView.findViewById(id);
            if (fourthImage == null) {
                break missingId;
            }

            // This layout must exist for bind to succeed, even though the class keeps no field for
            // it.
            id = com.cydelor.gallery.GalleryResourceIds.previewLayout;
            androidx.constraintlayout.widget.ConstraintLayout layout = rootView.findViewById(id);
            if (layout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewFirstLayout;
            androidx.constraintlayout.widget.ConstraintLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewSecondLayout;
            androidx.constraintlayout.widget.ConstraintLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            // The animation view is checked only after the three layouts. A layout without it but
            // missing a layout too reports the layout.
            id = com.cydelor.gallery.GalleryResourceIds.previewAnimation;
            com.airbnb.lottie.LottieAnimationView animationView = rootView.findViewById(id);
            if (animationView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewRecycler;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The five text views are checked consecutively in the order title, subtitle, count,
            // hint, label.
            id = com.cydelor.gallery.GalleryResourceIds.previewTitle;
            android.widget.TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewSubtitle;
            android.widget.TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewCount;
            android.widget.TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewHint;
            android.widget.TextView hintText = rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewLabel;
            android.widget.TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.previewTopDivider;
            View topDivider = rootView.findViewById(id);
            if (topDivider == null) {
                break missingId;
            }

            // The middle divider is looked up under the shared overlay id. A view with that id
            // must therefore be present for this binding to succeed.
            id = com.cydelor.gallery.GalleryResourceIds.overlay;
            View middleDivider = rootView.findViewById(id);
            if (middleDivider == null) {
                break missingId;
            }

            // Checked after the overlay-id view, so a layout missing both reports the overlay id.
            id = com.cydelor.gallery.GalleryResourceIds.previewBottomDivider;
            View bottomDivider = rootView.findViewById(id);
            if (bottomDivider == null) {
                break missingId;
            }

            // Last lookup; reaching the return means all eighteen children were found.
            id = com.cydelor.gallery.GalleryResourceIds.previewPager;
            androidx.viewpager2.widget.ViewPager2 pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            // The root cast happens here, after every lookup, so ClassCastException can only
            // follow a full set of children.
            return new PreviewPanelBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, firstImage,
                    secondImage, thirdImage, fourthImage, layout, firstLayout, secondLayout, animationView, recyclerView,
                    titleText, subtitleText, countText, hintText, labelText, topDivider, middleDivider, bottomDivider,
                    pager);
        }
        // id holds the last id assigned, which is the first one that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
