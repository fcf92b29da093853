/*
 * Finds and holds the views of a framed item layout: an icon, a header title, a FrameLayout
 * container and a divider, all under a ConstraintLayout root. bind also requires a footer
 * RelativeLayout that it checks but does not store. If any of the five views is missing, bind
 * throws an exception naming the first missing ID. inflate creates the layout from
 * LayoutIds.itemFrame and then binds it.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class ItemFrameBinding implements ViewBinding {
    public final View divider;
    public final FrameLayout frameContainer;
    public final ImageView iconImage;
    private final ConstraintLayout rootView;
    public final TextView titleText;

    /**
     * footerLayout only proves that the view exists; it is dropped once the holder is built.
     */
    private ItemFrameBinding(ConstraintLayout rootView, ImageView iconImage, TextView titleText,
            FrameLayout frameContainer, RelativeLayout footerLayout, View divider) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.frameContainer = frameContainer;
        this.divider = divider;
    }

    public static ItemFrameBinding bind(View rootView) {
        // id tracks the last ID looked up, so the exception below names whichever view was missing
        // first.
        int id = ViewIds.startImage;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = ViewIds.headerTitle;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView != null) {
                id = ViewIds.frameContainer;
                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
                if (frameLayout != null) {
                    id = ViewIds.footerLayout;
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(id);
                    if (relativeLayout != null) {
                        id = ViewIds.divider;
                        View view = rootView.findViewById(id);
                        if (view != null) {
                            // The root is cast, so a root that is not a ConstraintLayout throws
                            // ClassCastException.
                            return new ItemFrameBinding((ConstraintLayout) rootView, imageView, textView, frameLayout,
                                    relativeLayout, view);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ItemFrameBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the caller must add the root to a container itself.
        return inflate(inflater, null, false);
    }

    public static ItemFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.itemFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
