/*
 * Binds an already inflated ConstraintLayout, which is itself the button bar, to its required
 * children so callers reach two image buttons and an icon through final fields. bind first casts
 * the root and then looks up each child by id in a fixed order. The first lookup that returns null
 * stops the search, and its id becomes the resource name in the thrown exception. The caller must
 * supply the root view.
 */
package com.cydelor.gallery.databinding;

import android.view.View;

public final class ButtonBarBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageButton firstButton;

    @androidx.annotation.NonNull
    public final android.widget.ImageButton secondButton;

    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private ButtonBarBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout buttonBar, @androidx.annotation.NonNull androidx.constraintlayout.widget.Guideline borderline, @androidx.annotation.NonNull android.widget.ImageButton firstButton, @androidx.annotation.NonNull android.widget.ImageButton secondButton, @androidx.annotation.NonNull android.widget.ImageView iconImage) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ButtonBarBinding bind(@androidx.annotation.NonNull View rootView) {
        // The cast throws ClassCastException when the root is not a ConstraintLayout, before any
        // child lookup runs.
        androidx.constraintlayout.widget.ConstraintLayout buttonBar = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.buttonBarGuideline;
            // The guideline is checked first, so a layout missing both it and a button reports the
            // guideline's id.
            androidx.constraintlayout.widget.Guideline borderline = rootView.findViewById(id);
            if (borderline == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.buttonBarFirstButton;
            android.widget.ImageButton firstButton = rootView.findViewById(id);
            if (firstButton == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.buttonBarSecondButton;
            android.widget.ImageButton secondButton = rootView.findViewById(id);
            if (secondButton == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.buttonBarIcon;
            android.widget.ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            return new ButtonBarBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, buttonBar,
                    borderline, firstButton, secondButton, iconImage);
        }
        // Reached only through a break, when id still holds the id whose lookup just returned
        // null. getResourceName turns that int into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
