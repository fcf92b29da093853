/*
 * Binds a FrameLayout-rooted layout that holds one message TextView. inflate creates it detached
 * and optionally adds it to parent, and bind requires the tvMessage view to be present.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class TextFrameBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView tvMessage;

    private TextFrameBinding(FrameLayout rootView, TextView tvMessage) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static TextFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params; attachToParent set
        // to true needs a non-null parent.
        View root = inflater.inflate(LayoutRes.textFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextFrameBinding bind(View rootView) {
        int id = EditIds.tvMessage;
        TextView tvMessage = (TextView) rootView.findViewById(id);
        // A missing message view throws with its resource name, and no binding is made.
        if (tvMessage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a FrameLayout; the cast happens only after the message view is found.
        return new TextFrameBinding((FrameLayout) rootView, tvMessage);
    }
}
