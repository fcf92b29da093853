/*
 * Holds typed references to a constraint-layout item with five text views, an image and a nested
 * container. bind checks the seven children one after another, in the order the fields are
 * declared, and the first null lookup ends the search with an exception naming that id, so no
 * partial binding is returned. inflate creates the view tree detached, adds it to the parent only
 * when attachToParent is true, then binds it. getRoot returns the same root view that bind
 * received.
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

public final class MultiTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout mRootView;
    @NonNull
    public final TextView textFirst;
    @NonNull
    public final TextView textSecond;
    @NonNull
    public final TextView textThird;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout layoutContainer;
    @NonNull
    public final TextView textFourth;
    @NonNull
    public final TextView textFifth;

    private MultiTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textFirst,
        @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull ImageView imageView,
        @NonNull ConstraintLayout layoutContainer, @NonNull TextView textFourth,
        @NonNull TextView textFifth) {
        this.mRootView = rootView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.imageView = imageView;
        this.layoutContainer = layoutContainer;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
    }

    @NonNull
    public static MultiTextBinding bind(@NonNull View rootView) {
        // Last id tried, and the one reported on failure: if textThird is found but the image is
        // missing, id is viewIdSmallM1 at the break.
        int id;
        // Every failure path breaks out of this labeled block to the throw after it, so the nested
        // ifs need no separate else branches.
        missingId:
        {
            id = ViewIds.viewIdSmallJ1;
            TextView textFirst = (TextView) rootView.findViewById(id);
            if (textFirst != null) {
                id = ViewIds.viewIdSmallK1;
                TextView textSecond = (TextView) rootView.findViewById(id);
                if (textSecond != null) {
                    id = ViewIds.viewIdSmallL1;
                    TextView textThird = (TextView) rootView.findViewById(id);
                    if (textThird != null) {
                        id = ViewIds.viewIdSmallM1;
                        // Cast to ImageView; a view of an incompatible type under this id throws
                        // ClassCastException rather than being reported as missing.
                        ImageView imageView = (ImageView) rootView.findViewById(id);
                        if (imageView != null) {
                            id = ViewIds.viewIdSmallP1;
                            ConstraintLayout layoutContainer = (ConstraintLayout) rootView.findViewById(
                                id);
                            if (layoutContainer != null) {
                                id = ViewIds.viewIdSmallR1;
                                TextView textFourth = (TextView) rootView.findViewById(id);
                                if (textFourth != null) {
                                    id = ViewIds.viewIdSmallS1;
                                    TextView textFifth = (TextView) rootView.findViewById(id);
                                    if (textFifth != null) {
                                        // Reached only when all seven lookups returned non-null.
                                        return new MultiTextBinding((ConstraintLayout) rootView, textFirst, textSecond, textThird, imageView, layoutContainer, textFourth, textFifth);
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked NullPointerException, so a caller that does not catch it fails with the
        // view name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MultiTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params from it; attaching happens on
        // the next line instead.
        View root = inflater.inflate(LayoutIds.layoutIdSmallY, parent, false);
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
