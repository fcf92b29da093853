/*
 * Finds and holds the five child views of a clean list item row under a ConstraintLayout root.
 * bind checks them in order (start image, end image, title, subtitle, divider) and throws a
 * NullPointerException naming the first missing ID. inflate builds the row from
 * LayoutIds.itemClean and then calls bind.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class ItemCleanBinding implements ViewBinding {
    public final View dividerView;
    public final ImageView imageEnd;
    public final ImageView imageStart;
    private final ConstraintLayout rootView;
    public final TextView textSubtitle;
    public final TextView textTitle;

    private ItemCleanBinding(ConstraintLayout rootView, ImageView imageStart, ImageView imageEnd, TextView textTitle,
            TextView textSubtitle, View dividerView) {
        this.rootView = rootView;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.dividerView = dividerView;
    }

    public static ItemCleanBinding bind(View rootView) {
        // id is reassigned before each lookup, so the message after the chain names the view that
        // was not found.
        int id = ViewIds.startImage;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = ViewIds.endImage;
            ImageView imageView2 = (ImageView) rootView.findViewById(id);
            if (imageView2 != null) {
                id = ViewIds.itemTitle;
                TextView textView = (TextView) rootView.findViewById(id);
                if (textView != null) {
                    id = ViewIds.itemSubtitle;
                    TextView textView2 = (TextView) rootView.findViewById(id);
                    if (textView2 != null) {
                        id = ViewIds.divider;
                        View view = rootView.findViewById(id);
                        if (view != null) {
                            // The root is cast, so a root that is not a ConstraintLayout throws
                            // ClassCastException.
                            return new ItemCleanBinding((ConstraintLayout) rootView, imageView, imageView2, textView, textView2, view);
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing ID into its resource name for the message; it throws
        // Resources.NotFoundException if the ID has no name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ItemCleanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemCleanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.itemClean, parent, false);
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
