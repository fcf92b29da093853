/*
 * Binds the Lottie item layout: inflate builds the view tree, and bind checks eight views by id in
 * a fixed order before it constructs the binding. The root ConstraintLayout is returned by getRoot
 * and is also stored as layoutContent. Any missing view ends the chain, and the
 * NullPointerException names the id that was last assigned, which is the first missing view.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class LottieItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivIconStart;

    public final ImageView ivIconEnd;

    /**
     * This is the same object as rootView; bind fills it by casting the root, not by an id lookup.
     */
    public final ConstraintLayout layoutContent;

    public final FrameLayout frameContainer;

    public final LottieAnimationView lottieView;

    public final TextView tvTitle;

    public final TextView tvSubtitle;

    public final View divider;

    /**
     * Parameters arrive in bind's lookup order. The view with id innerLayout comes in as
     * constraintLayout, and layoutContent is the root.
     */
    private LottieItemBinding(ConstraintLayout rootView, ImageView ivIconStart, ImageView ivIconEnd,
                              ConstraintLayout constraintLayout, LottieAnimationView lottieView,
                              ConstraintLayout layoutContent, FrameLayout frameContainer,
                              TextView tvTitle, TextView tvSubtitle, View divider) {
        this.rootView = rootView;
        this.ivIconStart = ivIconStart;
        this.ivIconEnd = ivIconEnd;
        this.lottieView = lottieView;
        this.layoutContent = layoutContent;
        this.frameContainer = frameContainer;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LottieItemBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static LottieItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params. A null parent with
        // attachToParent set to true throws at addView.
        View root = inflater.inflate(LayoutRes.lottieItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LottieItemBinding bind(View rootView) {
        // Lookup order is ivIconStart, ivIconEnd, innerLayout, lottieView, frameContainer,
        // tvTitle, tvSubtitle, divider. For example, if tvTitle is absent, id still equals
        // EditIds.tvTitle when the chain falls through, so the message names tvTitle.
        int id = EditIds.ivIconStart;
        ImageView ivIconStart = (ImageView) rootView.findViewById(id);
        if (ivIconStart != null) {
            id = EditIds.ivIconEnd;
            ImageView ivIconEnd = (ImageView) rootView.findViewById(id);
            if (ivIconEnd != null) {
                id = EditIds.innerLayout;
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id);
                if (constraintLayout != null) {
                    id = EditIds.lottieView;
                    LottieAnimationView lottieView = (LottieAnimationView) rootView.findViewById(id);
                    if (lottieView != null) {
                        // Taken from the root before frameContainer is checked; a root that is not
                        // a ConstraintLayout throws ClassCastException here.
                        ConstraintLayout layoutContent = (ConstraintLayout) rootView;
                        id = EditIds.frameContainer;
                        FrameLayout frameContainer = (FrameLayout) rootView.findViewById(id);
                        if (frameContainer != null) {
                            id = EditIds.tvTitle;
                            TextView tvTitle = (TextView) rootView.findViewById(id);
                            if (tvTitle != null) {
                                id = EditIds.tvSubtitle;
                                TextView tvSubtitle = (TextView) rootView.findViewById(id);
                                if (tvSubtitle != null) {
                                    id = EditIds.divider;
                                    View divider = rootView.findViewById(id);
                                    if (divider != null) {
                                        return new LottieItemBinding((ConstraintLayout) rootView, ivIconStart,
                                                ivIconEnd, constraintLayout, lottieView, layoutContent,
                                                frameContainer, tvTitle, tvSubtitle, divider);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
