/*
 * Inflates the text-list layout, or takes an inflated root, and exposes an icon, a content layout,
 * a title, a RecyclerView and an overlay as final fields. Both inflate overloads end in bind. bind
 * requires eight children in a fixed order, including a label and two action texts with no fields,
 * and casts the root last. A missing child raises a NullPointerException naming its resource. The
 * first-action-text id and the overlay id are also required by ListPanelBinding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TextListBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final android.view.View overlay;

    /**
     * Private and used only by bind. Its argument order must match the call, with labelText second
     * and the two action texts before overlay.
     */
    private TextListBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull android.widget.TextView labelText, @androidx.annotation.NonNull android.widget.ImageView iconImage, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout, @androidx.annotation.NonNull android.widget.TextView titleText, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull android.widget.TextView resumeText, @androidx.annotation.NonNull android.widget.TextView saveText, @androidx.annotation.NonNull android.view.View overlay) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.overlay = overlay;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static TextListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static TextListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. A true attachToParent
        // needs a non-null parent for the addView below.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.textList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static TextListBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The label is checked first even though no field keeps it. A layout missing the label
            // and the icon therefore reports the label.
            id = com.cydelor.gallery.GalleryResourceIds.textListLabel;
            android.widget.TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.textListIcon;
            android.widget.ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            // Unlike RecyclerListBinding and SingleViewBinding, contentLayout here is a child
            // found by id, not the root itself.
            id = com.cydelor.gallery.GalleryResourceIds.textListContent;
            androidx.constraintlayout.widget.ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.textListTitle;
            android.widget.TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.textListRecycler;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // This id is shared with ListPanelBinding, so a layout reused by both must contain it.
            id = com.cydelor.gallery.GalleryResourceIds.firstActionText;
            android.widget.TextView resumeText = rootView.findViewById(id);
            if (resumeText == null) {
                break missingId;
            }

            // This action text has its own id, unlike the first one above, which uses the shared
            // id.
            id = com.cydelor.gallery.GalleryResourceIds.textListActionText;
            android.widget.TextView saveText = rootView.findViewById(id);
            if (saveText == null) {
                break missingId;
            }

            // The shared overlay id is checked last, so any other missing child is reported ahead
            // of it.
            id = com.cydelor.gallery.GalleryResourceIds.overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            // The root cast comes after all eight lookups, so ClassCastException is possible only
            // when every child exists.
            return new TextListBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, labelText,
                    iconImage, contentLayout, titleText, recyclerView, resumeText, saveText, overlay);
        }
        // Reached only after a break; id holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
