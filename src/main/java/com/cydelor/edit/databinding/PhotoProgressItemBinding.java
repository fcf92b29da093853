/*
 * Binds a layout that is merged into a parent the caller supplies. inflate adds the layout's
 * children straight into that parent, and bind then looks up seven views by id inside it. Because
 * the parent is the root, getRoot returns the caller's ViewGroup. The binding keeps four of the
 * views it finds, while bind requires all seven and names the first missing one in a
 * NullPointerException.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.CircleProgressView;
import com.cydelor.base.view.RoundedImageView;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

import java.util.Objects;

public final class PhotoProgressItemBinding implements ViewBinding {
    /**
     * Typed as View because it is the caller's parent, whatever ViewGroup subclass that is.
     */
    private final View rootView;

    public final RoundedImageView ivCover;

    public final ImageView ivThumb;

    public final CircleProgressView progressView;

    public final ConstraintLayout layoutContainer;

    private PhotoProgressItemBinding(View rootView, ImageView ivThumb, RoundedImageView ivCover,
                                     RoundedImageView ivCover2, ConstraintLayout layoutContainer, LinearLayout linearLayout,
                                     CircleProgressView progressView, TextView textView) {
        this.rootView = rootView;
        this.ivThumb = ivThumb;
        this.ivCover = ivCover;
        this.progressView = progressView;
        this.layoutContainer = layoutContainer;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    // The layout is merged into the parent, which then serves as the root view.
    public static PhotoProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merged layout needs a parent; a null parent fails here with message "parent" before
        // anything is inflated.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate with a non-null root attaches the inflated children to parent.
        inflater.inflate(LayoutRes.photoProgressItem, parent);
        // bind searches the whole parent, including views it held before; findViewById returns the
        // first match for each id.
        return bind(parent);
    }

    public static PhotoProgressItemBinding bind(View rootView) {
        // Lookup order is ivThumb, ivCover, ivCover2, layoutContainer, linearLayout, progressView,
        // textView. For example, if progressView is absent, id equals EditIds.progressView at the
        // throw.
        int id = EditIds.ivThumb;
        ImageView ivThumb = (ImageView) rootView.findViewById(id);
        if (ivThumb != null) {
            id = EditIds.ivCover;
            RoundedImageView ivCover = (RoundedImageView) rootView.findViewById(id);
            if (ivCover != null) {
                id = EditIds.ivCover2;
                RoundedImageView ivCover2 = (RoundedImageView) rootView.findViewById(id);
                if (ivCover2 != null) {
                    id = EditIds.layoutContainer;
                    ConstraintLayout layoutContainer = (ConstraintLayout) rootView.findViewById(id);
                    if (layoutContainer != null) {
                        id = EditIds.linearLayout;
                        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
                        if (linearLayout != null) {
                            id = EditIds.progressView;
                            CircleProgressView progressView = (CircleProgressView) rootView.findViewById(id);
                            if (progressView != null) {
                                id = EditIds.textView;
                                TextView textView = (TextView) rootView.findViewById(id);
                                if (textView != null) {
                                    return new PhotoProgressItemBinding(rootView, ivThumb, ivCover,
                                            ivCover2, layoutContainer, linearLayout, progressView, textView);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
