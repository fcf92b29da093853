/*
 * Binds the title item layout. inflateInto builds it detached and adds it to the parent only when
 * asked, then bind checks eight views by id in a fixed chain. The first missing view ends the
 * chain and is named in a NullPointerException. When all eight are present, the root is cast to
 * ConstraintLayout and each view is stored in a public field.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.RoundedImageView;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class TitleItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RoundedImageView ivAvatar;

    public final ImageView ivEnd;

    public final ImageView ivLeft;

    public final ImageView ivRight;

    public final ImageView ivStart;

    public final RelativeLayout layoutBadge;

    public final TextView tvCount;

    public final TextView tvName;

    /**
     * Parameter order follows bind's lookup order rather than the order the fields are declared.
     */
    private TitleItemBinding(ConstraintLayout rootView, TextView tvName, ImageView ivLeft,
                             ImageView ivRight, RelativeLayout layoutBadge, ImageView ivStart,
                             ImageView ivEnd, TextView tvCount, RoundedImageView ivAvatar) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.layoutBadge = layoutBadge;
        this.ivStart = ivStart;
        this.ivEnd = ivEnd;
        this.tvCount = tvCount;
        this.ivAvatar = ivAvatar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the parent only supplies layout params; a null parent with
     * attachToParent set to true throws at addView.
     */
    public static TitleItemBinding inflateInto(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.titleItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TitleItemBinding bind(View rootView) {
        // Lookup order is tvName, ivLeft, ivRight, layoutBadge, ivStart, ivEnd, tvCount, ivAvatar.
        // For example, if ivStart is missing, id equals EditIds.ivStart when the chain falls
        // through, so the message names ivStart.
        int id = EditIds.tvName;
        TextView tvName = (TextView) rootView.findViewById(id);
        if (tvName != null) {
            id = EditIds.ivLeft;
            ImageView ivLeft = (ImageView) rootView.findViewById(id);
            if (ivLeft != null) {
                id = EditIds.ivRight;
                ImageView ivRight = (ImageView) rootView.findViewById(id);
                if (ivRight != null) {
                    id = EditIds.layoutBadge;
                    // A view of another type under this id throws ClassCastException here instead
                    // of the missing-view error; the same holds for ivAvatar's RoundedImageView
                    // cast.
                    RelativeLayout layoutBadge = (RelativeLayout) rootView.findViewById(id);
                    if (layoutBadge != null) {
                        id = EditIds.ivStart;
                        ImageView ivStart = (ImageView) rootView.findViewById(id);
                        if (ivStart != null) {
                            id = EditIds.ivEnd;
                            ImageView ivEnd = (ImageView) rootView.findViewById(id);
                            if (ivEnd != null) {
                                id = EditIds.tvCount;
                                TextView tvCount = (TextView) rootView.findViewById(id);
                                if (tvCount != null) {
                                    id = EditIds.ivAvatar;
                                    RoundedImageView ivAvatar = (RoundedImageView) rootView.findViewById(
                                            id);
                                    if (ivAvatar != null) {
                                        // The root is cast last, after every child view has been
                                        // found.
                                        return new TitleItemBinding((ConstraintLayout) rootView, tvName,
                                                ivLeft, ivRight, layoutBadge, ivStart, ivEnd, tvCount,
                                                ivAvatar);
                                    }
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
