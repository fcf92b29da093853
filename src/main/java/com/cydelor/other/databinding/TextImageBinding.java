/*
 * Gathers a constraint-layout item's title, subtitle, image and nested container into one object
 * of typed fields. bind resolves them in that order, returns only when all four are found, and
 * otherwise throws with the resource name of the first missing id. inflate follows the same path
 * after optionally adding the root to the parent.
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

import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class TextImageBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout mRootView;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textSubtitle;

    private TextImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textTitle,
        @NonNull TextView textSubtitle, @NonNull ImageView imageView,
        @NonNull ConstraintLayout layoutContainer) {
        this.mRootView = rootView;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.imageView = imageView;
        this.layoutContainer = layoutContainer;
    }

    @NonNull
    public static TextImageBinding bind(@NonNull View rootView) {
        // Always equals the id of the latest lookup, which is the failing one when control reaches
        // the throw.
        int id;
        missingId:
        {
            id = ViewIds.viewIdI0;
            TextView textTitle = (TextView) rootView.findViewById(id);
            if (textTitle != null) {
                id = ViewIds.viewIdJ0;
                TextView textSubtitle = (TextView) rootView.findViewById(id);
                if (textSubtitle != null) {
                    id = ViewIds.viewIdSmallM1;
                    ImageView imageView = (ImageView) rootView.findViewById(id);
                    if (imageView != null) {
                        id = ViewIds.viewIdSmallP1;
                        ConstraintLayout layoutContainer = (ConstraintLayout) rootView.findViewById(
                            id);
                        if (layoutContainer != null) {
                            // The root is cast to ConstraintLayout; any other root type throws
                            // here.
                            return new TextImageBinding((ConstraintLayout) rootView, textTitle, textSubtitle, imageView, layoutContainer);
                        }
                        break missingId;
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
    public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout params still come from the parent; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(LayoutIds.layoutIdSmallX, parent, false);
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

    /**
     * Declared after the methods but, as final fields, still assigned once in the constructor like
     * the two above.
     */
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout layoutContainer;
}
