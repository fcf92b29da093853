/*
 * Gives typed access to a title and a subtitle text view in a constraint-layout root. bind
 * requires four text views to be present, looks them up in order and throws naming the first
 * missing one. inflate inflates the layout, attaches it on request and passes it to bind.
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

import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class TwoTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout mRootView;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textSubtitle;

    private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textTitle,
        @NonNull TextView textSubtitle, @NonNull TextView aiMediaThemeId,
        @NonNull TextView aiMediaThemeName) {
        this.mRootView = rootView;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so the thrown message names the view that was not found.
        int id;
        // Any failed lookup leaves this block by break and falls through to the throw; success
        // returns from the innermost if.
        missingId:
        {
            id = ViewIds.viewIdSmallJ;
            TextView textTitle = (TextView) rootView.findViewById(id);
            if (textTitle != null) {
                id = ViewIds.viewIdSmallK;
                TextView textSubtitle = (TextView) rootView.findViewById(id);
                if (textSubtitle != null) {
                    id = ViewIds.viewIdSmallB1;
                    TextView aiMediaThemeId = (TextView) rootView.findViewById(id);
                    if (aiMediaThemeId != null) {
                        id = ViewIds.viewIdSmallE1;
                        TextView aiMediaThemeName = (TextView) rootView.findViewById(id);
                        if (aiMediaThemeName != null) {
                            // Reached only when all four views exist; the root must be a
                            // ConstraintLayout or the cast throws.
                            return new TwoTextBinding((ConstraintLayout) rootView, textTitle, textSubtitle, aiMediaThemeId, aiMediaThemeName);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // getResourceName yields the full name for the message and throws itself if the id is not
        // a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // The parent is passed only for layout params; addView below performs the attach when
        // asked and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.layoutIdSmallP, parent, false);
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
