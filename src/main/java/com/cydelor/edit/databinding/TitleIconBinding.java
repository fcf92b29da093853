/*
 * Binds a ConstraintLayout holding a title text and an icon. inflate builds it from
 * LayoutRes.titleIcon, and bind finds both children by ID, failing with the missing ID's resource
 * name.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class TitleIconBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters come title first, then icon, the same order in which bind looks them up.
     */
    private TitleIconBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText2, @NonNull ImageView iconImage2) {
        this.rootLayout = rootLayout;
        this.titleText = titleText2;
        this.iconImage = iconImage2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TitleIconBinding bind(@NonNull View rootView) {
        // The title is checked first, so when both views are missing the exception names
        // EditIds.titleLabel.
        int id = EditIds.titleLabel;
        TextView titleText = rootView.findViewById(id);
        if (titleText != null) {
            id = EditIds.titleIcon;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage != null) {
                // The cast throws ClassCastException when the root is not a ConstraintLayout.
                return new TitleIconBinding((ConstraintLayout) rootView, titleText, iconImage);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TitleIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the layout root. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutRes.titleIcon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
