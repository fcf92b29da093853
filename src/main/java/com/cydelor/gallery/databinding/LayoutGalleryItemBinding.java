/*
 * Binds one gallery item view. bind looks up thirteen IDs in a fixed order under the given root,
 * which must be a ConstraintLayout, and throws a NullPointerException naming the first ID not
 * found. Only nameText, thumbnailImage, iconImage, progressBar and dividerView are kept; the rest,
 * including a ViewStub, must exist but are not stored. inflate creates layout_gallery_item
 * detached, attaches it only when asked, then binds it.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.gallery.R;

public final class LayoutGalleryItemBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout in the constructor call.
     */
    private final ConstraintLayout rootView;

    public final View dividerView;

    public final ImageView iconImage;

    public final TextView nameText;

    public final ProgressBar progressBar;

    public final ImageView thumbnailImage;

    /**
     * Receives every checked view but keeps only the root and five of them. The card view, the
     * cached, check, repeat and translate images, the animation view, the subtitle text and the
     * stub are dropped.
     */
    private LayoutGalleryItemBinding(ConstraintLayout rootView, TextView nameText, CardView footerLayout,
        ImageView cachedImage, ImageView imageCheck, ImageView imageRepeat, ImageView thumbnailImage,
        ImageView translateImage, ImageView iconImage, LottieAnimationView animationView, ProgressBar progressBar,
        TextView subtitleText, View dividerView, ViewStub viewStub) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.thumbnailImage = thumbnailImage;
        this.iconImage = iconImage;
        this.progressBar = progressBar;
        this.dividerView = dividerView;
    }

    /**
     * id is set before each lookup so the failure path after the nested blocks can name the ID
     * that returned null.
     */
    public static LayoutGalleryItemBinding bind(View view) {
        int id = R.id.name_text;
        TextView nameText = (TextView) view.findViewById(id);
        if (nameText != null) {
            id = R.id.card_view;
            CardView footerLayout = (CardView) view.findViewById(id);
            if (footerLayout != null) {
                id = R.id.cached_image;
                ImageView cachedImage = (ImageView) view.findViewById(id);
                if (cachedImage != null) {
                    id = R.id.check_image;
                    ImageView imageCheck = (ImageView) view.findViewById(id);
                    if (imageCheck != null) {
                        id = R.id.repeat_image;
                        ImageView imageRepeat = (ImageView) view.findViewById(id);
                        if (imageRepeat != null) {
                            id = R.id.thumbnail_image;
                            ImageView thumbnailImage = (ImageView) view.findViewById(id);
                            if (thumbnailImage != null) {
                                id = R.id.translate_image;
                                ImageView translateImage = (ImageView) view.findViewById(id);
                                if (translateImage != null) {
                                    id = R.id.icon_image;
                                    ImageView iconImage = (ImageView) view.findViewById(id);
                                    if (iconImage != null) {
                                        id = R.id.animation_view;
                                        LottieAnimationView animationView = (LottieAnimationView) view.findViewById(id);
                                        if (animationView != null) {
                                            id = R.id.progress_bar;
                                            ProgressBar progressBar = (ProgressBar) view.findViewById(id);
                                            if (progressBar != null) {
                                                id = R.id.subtitle_text;
                                                TextView subtitleText = (TextView) view.findViewById(id);
                                                if (subtitleText != null) {
                                                    id = R.id.divider_view;
                                                    View dividerView = view.findViewById(id);
                                                    if (dividerView != null) {
                                                        // A ViewStub replaces itself in the hierarchy when
                                                        // inflated, so this lookup yields a ViewStub only
                                                        // while the stub is uninflated; bind has to run
                                                        // before that.
                                                        id = R.id.view_stub;
                                                        ViewStub viewStub = (ViewStub) view.findViewById(id);
                                                        // Reached with all thirteen lookups passed. The root
                                                        // is cast to ConstraintLayout in the return, so a
                                                        // root of another type throws ClassCastException.
                                                        if (viewStub != null)
                                                            return new LayoutGalleryItemBinding(
                                                                (ConstraintLayout) view, nameText, footerLayout,
                                                                cachedImage, imageCheck, imageRepeat, thumbnailImage,
                                                                translateImage, iconImage, animationView, progressBar,
                                                                subtitleText, dividerView, viewStub);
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
        // Example: if progress_bar is missing, the nine lookups before it pass, id is
        // R.id.progress_bar, and subtitle_text, divider_view and view_stub are never checked.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LayoutGalleryItemBinding inflate(LayoutInflater inflater) {
        // No parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static LayoutGalleryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is added by addView rather than by inflate, so inflate returns the new root,
        // not the parent; attachToParent true requires a non-null parent.
        View view = inflater.inflate(R.layout.layout_gallery_item, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
