/*
 * Inflates the player layout, or takes an inflated root, and exposes three image views and an
 * ExoPlayer PlayerView as final fields. Both inflate overloads end in bind. bind finds each child
 * by id in a fixed order and casts the root to ConstraintLayout only after all four are present. A
 * missing child raises a NullPointerException whose message carries that child's resource name.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PlayerBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView firstImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView secondImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView thirdImage;

    /**
     * Typed as ExoPlayer's PlayerView, so the view under this id in the layout must be that class
     * or a subclass. Otherwise the assignment from findViewById fails with ClassCastException.
     */
    @androidx.annotation.NonNull
    public final com.google.android.exoplayer2.ui.PlayerView playerView;

    private PlayerBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull android.widget.ImageView firstImage, @androidx.annotation.NonNull android.widget.ImageView secondImage, @androidx.annotation.NonNull android.widget.ImageView thirdImage, @androidx.annotation.NonNull com.google.android.exoplayer2.ui.PlayerView playerView) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.playerView = playerView;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PlayerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the result is detached and has no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PlayerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater only borrows parent for layout params, and the
        // optional attach is done explicitly below.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.player, parent, false);
        if (attachToParent) {
            // parent must not be null when attaching, or addView throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PlayerBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.playerFirstImage;
            android.widget.ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.playerSecondImage;
            android.widget.ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.playerThirdImage;
            android.widget.ImageView thirdImage = rootView.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            // Looked up last, so a layout lacking both an image and the player view reports the
            // image.
            id = com.cydelor.gallery.GalleryResourceIds.playerView;
            com.google.android.exoplayer2.ui.PlayerView playerView = rootView.findViewById(id);
            if (playerView == null) {
                break missingId;
            }

            // The root cast runs only after every child is found, so it is the last way this
            // method can fail.
            return new PlayerBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, firstImage,
                    secondImage, thirdImage, playerView);
        }
        // Converts the failing int id into its resource name, giving a readable message instead of
        // a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
