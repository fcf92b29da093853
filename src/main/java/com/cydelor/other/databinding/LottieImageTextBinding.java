/*
 * Wraps an inflated layout holding an image, a Lottie animation view and a text label, giving
 * callers typed references instead of repeated findViewById calls. inflate creates the layout
 * without attaching it, optionally adds it to the parent, then bind looks up the three children in
 * order and throws on the first one missing.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class LottieImageTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout mRootView;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView textLabel;

    private LottieImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageIcon,
        @NonNull LottieAnimationView animationView, @NonNull TextView textLabel) {
        this.mRootView = rootView;
        this.imageIcon = imageIcon;
        this.animationView = animationView;
        this.textLabel = textLabel;
    }

    @NonNull
    public static LottieImageTextBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup being tried, so after a failed lookup the message below names
        // that exact view.
        int id;
        // Each failed lookup breaks out of this block to the throw; only a complete set returns
        // from inside.
        missingId:
        {
            id = ViewIds.viewIdY;
            ImageView imageIcon = (ImageView) rootView.findViewById(id);
            if (imageIcon != null) {
                id = ViewIds.viewIdSmallF0;
                LottieAnimationView animationView = (LottieAnimationView) rootView.findViewById(id);
                if (animationView != null) {
                    id = ViewIds.viewIdH0;
                    TextView textLabel = (TextView) rootView.findViewById(id);
                    if (textLabel != null) {
                        // The root itself must be a ConstraintLayout or this cast throws.
                        return new LottieImageTextBinding((ConstraintLayout) rootView, imageIcon, animationView, textLabel);
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LottieImageTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters; when attachToParent is true the parent
        // must be non-null, since addView is called on it.
        View root = inflater.inflate(LayoutIds.layoutIdSmallV, parent, false);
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
