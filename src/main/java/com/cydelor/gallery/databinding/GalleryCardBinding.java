/*
 * Looks up the child views of the gallery card layout once, by resource ID, and keeps fifteen of
 * them in public final fields so callers can reach them directly. inflate builds
 * layout_gallery_card without attaching it, adds it to the parent only when asked, then hands the
 * new view to bind. bind checks twenty IDs in a fixed order. At the first ID that is absent it
 * throws a NullPointerException naming that resource, so a returned binding has every field
 * non-null. Several of the views it looks up are only checked for presence and never stored.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.gallery.R;

public final class GalleryCardBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;

    /**
     * Holds the view found under R.id.bottom_layout.
     */
    public final ConstraintLayout footerLayout;

    /**
     * Holds the view found under R.id.icon_image.
     */
    public final ImageView imageFour;

    /**
     * Holds the view found under R.id.repeat_image.
     */
    public final ImageView imageOne;

    /**
     * Holds the AppCompatImageView found under R.id.badge_image.
     */
    public final AppCompatImageView imageThree;

    /**
     * Holds the view found under R.id.thumbnail_image.
     */
    public final ImageView imageTwo;

    /**
     * Holds the view found under R.id.subtitle_text.
     */
    public final TextView subtitleText;

    /**
     * Holds the view found under R.id.name_text.
     */
    public final TextView titleText;

    public final RelativeLayout topLayout;

    /**
     * Holds the view found under R.id.top_view.
     */
    public final View viewFour;

    /**
     * Holds the view found under R.id.overlay_view.
     */
    public final View viewOne;

    /**
     * Holds the view found under R.id.divider_view.
     */
    public final View viewThree;

    /**
     * Holds the view found under R.id.highlight_view.
     */
    public final View viewTwo;

    public final TextView backToHome;

    public final FrameLayout coverLayout;

    /**
     * Each field takes the argument given in the assignments below, which is often not the
     * parameter of the same name. For example, the imageThree argument (from repeat_image) fills
     * imageOne. titleLayout, imageOne, imageTwo, selectView, animationView and highlightImage are
     * accepted but not kept.
     */
    private GalleryCardBinding(ConstraintLayout rootView, TextView subtitleText, RelativeLayout subtitleLayout,
        CardView titleLayout, ConstraintLayout flagLayout, ConstraintLayout magicLayout, ImageView imageOne,
        ImageView imageTwo, ImageView imageThree, AppCompatImageView imageFour, ImageView timeSelected,
        ImageView selectView, ImageView sizeContainer, View topView, LottieAnimationView animationView,
        View highlightView, ConstraintLayout highlightImage, TextView contentText, View footerView, View imageLayout,
        TextView backToHome, FrameLayout coverLayout) {
        this.rootView = rootView;
        this.titleText = subtitleText;
        this.topLayout = subtitleLayout;
        this.contentLayout = flagLayout;
        this.footerLayout = magicLayout;
        this.imageOne = imageThree;
        this.imageThree = imageFour;
        this.imageTwo = timeSelected;
        this.imageFour = sizeContainer;
        this.viewOne = topView;
        this.viewTwo = highlightView;
        this.subtitleText = contentText;
        this.viewThree = footerView;
        this.viewFour = imageLayout;
        this.backToHome = backToHome;
        this.coverLayout = coverLayout;
    }

    /**
     * Each found view lets the walk go one level deeper. id is updated before each lookup so that,
     * when a lookup returns null, the code after the nested blocks still knows which ID failed.
     */
    public static GalleryCardBinding bind(View view) {
        int id = R.id.name_text;
        TextView subtitleText = (TextView) view.findViewById(id);
        if (subtitleText != null) {
            id = R.id.top_layout;
            RelativeLayout subtitleLayout = (RelativeLayout) view.findViewById(id);
            if (subtitleLayout != null) {
                id = R.id.card_view;
                CardView titleLayout = (CardView) view.findViewById(id);
                if (titleLayout != null) {
                    id = R.id.content_layout;
                    ConstraintLayout flagLayout = (ConstraintLayout) view.findViewById(id);
                    if (flagLayout != null) {
                        id = R.id.bottom_layout;
                        ConstraintLayout magicLayout = (ConstraintLayout) view.findViewById(id);
                        if (magicLayout != null) {
                            id = R.id.cached_image;
                            ImageView imageOne = (ImageView) view.findViewById(id);
                            if (imageOne != null) {
                                id = R.id.check_image;
                                ImageView imageTwo = (ImageView) view.findViewById(id);
                                if (imageTwo != null) {
                                    id = R.id.repeat_image;
                                    ImageView imageThree = (ImageView) view.findViewById(id);
                                    if (imageThree != null) {
                                        id = R.id.badge_image;
                                        AppCompatImageView imageFour = (AppCompatImageView) view.findViewById(id);
                                        if (imageFour != null) {
                                            id = R.id.thumbnail_image;
                                            ImageView timeSelected = (ImageView) view.findViewById(id);
                                            if (timeSelected != null) {
                                                id = R.id.translate_image;
                                                ImageView selectView = (ImageView) view.findViewById(id);
                                                if (selectView != null) {
                                                    id = R.id.icon_image;
                                                    ImageView sizeContainer = (ImageView) view.findViewById(id);
                                                    if (sizeContainer != null) {
                                                        id = R.id.overlay_view;
                                                        View topView = view.findViewById(id);
                                                        if (topView != null) {
                                                            id = R.id.animation_view;
                                                            LottieAnimationView animationView = (LottieAnimationView) view.findViewById(id);
                                                            if (animationView != null) {
                                                                id = R.id.highlight_view;
                                                                View highlightView = view.findViewById(id);
                                                                if (highlightView != null) {
                                                                    // The root itself is cast here without changing id,
                                                                    // and is later passed both as the binding's root and
                                                                    // as the highlightImage argument. A root that is not
                                                                    // a ConstraintLayout throws ClassCastException
                                                                    // rather than the missing-ID error.
                                                                    ConstraintLayout highlightImage = (ConstraintLayout) view;
                                                                    id = R.id.subtitle_text;
                                                                    TextView contentText = (TextView) view.findViewById(id);
                                                                    if (contentText != null) {
                                                                        id = R.id.divider_view;
                                                                        View footerView = view.findViewById(id);
                                                                        if (footerView != null) {
                                                                            id = R.id.top_view;
                                                                            View imageLayout = view.findViewById(id);
                                                                            if (imageLayout != null) {
                                                                                id = R.id.back_to_home;
                                                                                TextView backToHome = (TextView) view.findViewById(id);
                                                                                if (backToHome != null) {
                                                                                    id = R.id.cover_layout;
                                                                                    FrameLayout coverLayout = (FrameLayout) view.findViewById(id);
                                                                                    // Reached only when all twenty lookups found a view.
                                                                                    if (coverLayout != null)
                                                                                        return new GalleryCardBinding(highlightImage, subtitleText, subtitleLayout, titleLayout, flagLayout, magicLayout, imageOne, imageTwo, imageThree, imageFour, timeSelected, selectView, sizeContainer, topView, animationView, highlightView, highlightImage, contentText, footerView, imageLayout, backToHome, coverLayout);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null, with id still holding that lookup's ID. If
        // check_image is absent, the six earlier lookups have passed, id is R.id.check_image, and
        // the message carries its full resource name; later IDs are never checked.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static GalleryCardBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static GalleryCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root rather than the parent; the parent only
        // supplies layout params and addView below attaches when asked. attachToParent true
        // requires a non-null parent.
        View view = inflater.inflate(R.layout.layout_gallery_card, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
