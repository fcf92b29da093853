/*
 * Finds and holds the views of the clean fragment layout, whose root must be a ConstraintLayout.
 * bind searches the root for nine required views in a fixed order and builds the holder only when
 * every one is found; otherwise it throws an exception naming the first missing ID. Both inflate
 * overloads inflate the layout and then run bind, so a returned holder has every view field set.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

public final class FragmentCleanBinding implements ViewBinding {
    public final View divider;
    public final ImageView iconImage;
    public final RecyclerView recyclerList;
    /**
     * The whole inflated layout, returned by getRoot.
     */
    private final ConstraintLayout rootView;
    public final TextView textFirst;
    public final TextView textSecond;
    public final TextView textThird;
    public final TextView titleText;

    /**
     * bind requires headerLayout and footerLayout but this holder does not keep them, so they have
     * no fields.
     */
    private FragmentCleanBinding(ConstraintLayout rootView, ImageView iconImage, TextView titleText,
            RecyclerView recyclerList, RelativeLayout headerLayout, RelativeLayout footerLayout, TextView textFirst,
            TextView textSecond, TextView textThird, View divider) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.recyclerList = recyclerList;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.divider = divider;
    }

    public static FragmentCleanBinding bind(View rootView) {
        // id always holds the last ID looked up, so when a lookup returns null the code falls
        // through with the failing ID. For example, a missing recyclerList reports that resource's
        // name.
        int id = ViewIds.startImage;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = ViewIds.headerTitle;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView != null) {
                id = ViewIds.recyclerList;
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
                if (recyclerView != null) {
                    id = ViewIds.headerLayout;
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(id);
                    if (relativeLayout != null) {
                        id = ViewIds.footerLayout;
                        RelativeLayout relativeLayout2 = (RelativeLayout) rootView.findViewById(id);
                        if (relativeLayout2 != null) {
                            id = ViewIds.firstText;
                            TextView textView2 = (TextView) rootView.findViewById(id);
                            if (textView2 != null) {
                                id = ViewIds.secondText;
                                TextView textView3 = (TextView) rootView.findViewById(id);
                                if (textView3 != null) {
                                    id = ViewIds.thirdText;
                                    TextView textView4 = (TextView) rootView.findViewById(id);
                                    if (textView4 != null) {
                                        id = ViewIds.divider;
                                        View view = rootView.findViewById(id);
                                        if (view != null) {
                                            // The root is cast, so a root that is not a
                                            // ConstraintLayout throws ClassCastException even when
                                            // every child view is present.
                                            return new FragmentCleanBinding((ConstraintLayout) rootView, imageView,
                                                    textView, recyclerView, relativeLayout, relativeLayout2, textView2,
                                                    textView3, textView4, view);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentCleanBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    public static FragmentCleanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the view afterwards; parent must be non-null when
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(LayoutIds.fragmentClean, parent, false);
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
