/*
 * Typed access to a layout holding a Lottie animation view, two text views and a nested constraint
 * layout. bind looks the four children up in a fixed order under the root and throws naming the
 * first missing id. inflate builds the layout, adds it to the parent only when asked, and then
 * binds it. A returned binding therefore has all four references non-null.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class LottieTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout mRootView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView textFirst;
    @NonNull
    public final ConstraintLayout layoutContainer;
    @NonNull
    public final TextView textSecond;

    private LottieTextBinding(@NonNull ConstraintLayout rootView,
        @NonNull LottieAnimationView animationView, @NonNull TextView textFirst,
        @NonNull ConstraintLayout layoutContainer, @NonNull TextView textSecond) {
        this.mRootView = rootView;
        this.animationView = animationView;
        this.textFirst = textFirst;
        this.layoutContainer = layoutContainer;
        this.textSecond = textSecond;
    }

    @NonNull
    public static LottieTextBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the error names the view that failed; if the first text
        // view is absent, id still holds viewIdSmallO1 when the break runs.
        int id;
        missingId:
        {
            id = ViewIds.viewIdSmallM1;
            LottieAnimationView animationView = (LottieAnimationView) rootView.findViewById(id);
            if (animationView != null) {
                id = ViewIds.viewIdSmallO1;
                TextView textFirst = (TextView) rootView.findViewById(id);
                if (textFirst != null) {
                    id = ViewIds.viewIdSmallQ1;
                    // findViewById searches the whole subtree, so this container is found at any
                    // depth below the root, not only as a direct child.
                    ConstraintLayout layoutContainer = (ConstraintLayout) rootView.findViewById(
                        id);
                    if (layoutContainer != null) {
                        id = ViewIds.viewIdSmallW1;
                        TextView textSecond = (TextView) rootView.findViewById(id);
                        if (textSecond != null) {
                            // Reached only when all four lookups passed; the root is cast to
                            // ConstraintLayout and throws if it is another type.
                            return new LottieTextBinding((ConstraintLayout) rootView, animationView, textFirst, layoutContainer, textSecond);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message,
        // and itself throws if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LottieTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the parent's layout params while leaving the attach decision to the
        // addView below.
        View root = inflater.inflate(LayoutIds.layoutIdSmallZ, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return mRootView;
    }
}
