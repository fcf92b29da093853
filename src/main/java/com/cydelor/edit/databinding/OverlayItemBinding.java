/*
 * Binds the overlay item layout: inflateInto builds the view tree and bind checks the image, mask
 * and text views by id. bind throws a NullPointerException that names the first missing view. Only
 * the parent-taking inflateInto is offered.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class OverlayItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivImage;

    public final View viewMask;

    public final TextView tvText;

    private OverlayItemBinding(ConstraintLayout rootView, ImageView ivImage,
                               View viewMask, ConstraintLayout constraintLayout,
                               TextView tvText) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.viewMask = viewMask;
        this.tvText = tvText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the root to parent only when attachToParent is true. A
     * null parent with attachToParent set to true throws at addView.
     */
    public static OverlayItemBinding inflateInto(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.overlayItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OverlayItemBinding bind(View rootView) {
        // Lookup order is ivImage, viewMask, tvText, and id is reassigned before each check, so a
        // failure names the view that was missing.
        int id = EditIds.ivImage;
        ImageView ivImage = (ImageView) rootView.findViewById(id);
        if (ivImage != null) {
            id = EditIds.viewMask;
            View viewMask = rootView.findViewById(id);
            if (viewMask != null) {
                // The root must be a ConstraintLayout or this cast throws ClassCastException; it
                // is passed to the constructor both as rootView and as constraintLayout.
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                id = EditIds.tvText;
                TextView tvText = (TextView) rootView.findViewById(id);
                if (tvText != null) {
                    return new OverlayItemBinding((ConstraintLayout) rootView, ivImage,
                            viewMask, constraintLayout, tvText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
