/*
 * Binds an inflated ConstraintLayout to two icons, a label and a LinearLayout container through
 * final fields. bind checks the children in a fixed order. It casts the root partway through, and
 * reports the first missing child by resource name in a NullPointerException. The caller must
 * supply the root view.
 */
package com.cydelor.gallery.databinding;

import android.view.View;

public final class ImageTextBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView firstIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView secondIcon;

    @androidx.annotation.NonNull
    public final android.widget.TextView labelText;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout itemContainer;

    /**
     * Takes the root twice, as rootView and mainLayout, because bind passes the same object for
     * both.
     */
    private ImageTextBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull android.widget.ImageView firstIcon, @androidx.annotation.NonNull android.widget.ImageView secondIcon, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout mainLayout, @androidx.annotation.NonNull android.widget.TextView labelText, @androidx.annotation.NonNull android.widget.LinearLayout itemContainer) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.labelText = labelText;
        this.itemContainer = itemContainer;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ImageTextBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.imageTextFirstIcon;
            android.widget.ImageView firstIcon = rootView.findViewById(id);
            if (firstIcon == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.imageTextSecondIcon;
            android.widget.ImageView secondIcon = rootView.findViewById(id);
            if (secondIcon == null) {
                break missingId;
            }

            // The cast sits after the two icon lookups. A missing icon therefore reports a
            // NullPointerException even when the root is the wrong type, and with both icons
            // present a non-ConstraintLayout root throws ClassCastException before the label is
            // checked.
            androidx.constraintlayout.widget.ConstraintLayout mainLayout
                    = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            // Checked after the cast, so a label missing from a correctly typed root still gives
            // the missing-view message.
            id = com.cydelor.gallery.GalleryResourceIds.imageTextLabel;
            android.widget.TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.imageTextContainer;
            android.widget.LinearLayout itemContainer = rootView.findViewById(id);
            if (itemContainer == null) {
                break missingId;
            }

            // Each lookup above returned non-null to get here, which is what makes the @NonNull
            // fields hold.
            return new ImageTextBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, firstIcon,
                    secondIcon, mainLayout, labelText, itemContainer);
        }
        // Only the first missing id is named, even when several children are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
