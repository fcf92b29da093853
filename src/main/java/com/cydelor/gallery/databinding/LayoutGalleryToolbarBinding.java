/*
 * Binds the gallery toolbar layout. Two image views and two image buttons are looked up by ID;
 * then the root is cast to ConstraintLayout, and the included button_bar layout is bound through
 * ButtonBarBinding and kept as a nested binding. The first missing ID ends bind with a
 * NullPointerException naming it. inflate creates layout_gallery_toolbar detached, attaches it
 * only when asked, then binds it.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.R;

public final class LayoutGalleryToolbarBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView backImage;

    public final ImageButton backButton;

    public final ButtonBarBinding includedBinding;

    public final ImageView shareImage;

    public final ImageButton closeButton;

    /**
     * The root arrives twice, as rootView and as toolbarContainer; only rootView is kept.
     */
    private LayoutGalleryToolbarBinding(ConstraintLayout rootView, ImageView backImage, ImageButton dblbarrowBackButton,
        ImageView installAppImage, ImageButton lclbarrowCloseButton, ConstraintLayout toolbarContainer,
        ButtonBarBinding includedBinding) {
        this.rootView = rootView;
        this.backImage = backImage;
        this.backButton = dblbarrowBackButton;
        this.shareImage = installAppImage;
        this.closeButton = lclbarrowCloseButton;
        this.includedBinding = includedBinding;
    }

    public static LayoutGalleryToolbarBinding bind(View view) {
        int id = R.id.back_image;
        ImageView backImage = (ImageView) view.findViewById(id);
        if (backImage != null) {
            id = R.id.back_button;
            ImageButton dblbarrowBackButton = (ImageButton) view.findViewById(id);
            if (dblbarrowBackButton != null) {
                id = R.id.share_image;
                ImageView installAppImage = (ImageView) view.findViewById(id);
                if (installAppImage != null) {
                    id = R.id.close_button;
                    ImageButton lclbarrowCloseButton = (ImageButton) view.findViewById(id);
                    if (lclbarrowCloseButton != null) {
                        // Cast before the include lookup and without changing id, so a root that
                        // is not a ConstraintLayout throws ClassCastException even when button_bar
                        // is present.
                        ConstraintLayout toolbarContainer = (ConstraintLayout) view;
                        id = R.id.button_bar;
                        View includedId = view.findViewById(id);
                        if (includedId != null) {
                            // The nested bind runs its own required-view checks and can throw for
                            // IDs inside the included layout.
                            ButtonBarBinding includedBinding = ButtonBarBinding.bind(includedId);
                            return new LayoutGalleryToolbarBinding(toolbarContainer, backImage, dblbarrowBackButton, installAppImage, lclbarrowCloseButton, toolbarContainer, includedBinding);
                        }
                    }
                }
            }
        }
        // id names the first lookup that returned null; for example, it is R.id.share_image when
        // back_image and back_button were found but share_image is absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LayoutGalleryToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // addView below attaches, so inflate returns the new root; attachToParent true requires a
        // non-null parent.
        View view = inflater.inflate(R.layout.layout_gallery_toolbar, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
