/*
 * Binds the AI face notice layout: a LinearLayout root holding an ImageView, three TextViews and
 * the viewTopNotchTool view. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up the five ids in field order. The first absent one breaks out of the labeled
 * block and becomes a NullPointerException naming that id. When all five are found, bind casts the
 * root to LinearLayout and returns the binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/layout_ai_face_notice.xml, written by hand in the style of the generated view bindings.
 */
public final class LayoutAiFaceNoticeBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imageView;

    @androidx.annotation.NonNull
    public final android.widget.TextView textView;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvNoticeContent;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvNoticeTitle;

    @androidx.annotation.NonNull
    public final android.view.View viewTopNotchTool;

    /**
     * Private, so every instance comes from bind with all five child views already found.
     */
    private LayoutAiFaceNoticeBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.ImageView imageView, @androidx.annotation.NonNull android.widget.TextView textView, @androidx.annotation.NonNull android.widget.TextView tvNoticeContent, @androidx.annotation.NonNull android.widget.TextView tvNoticeTitle, @androidx.annotation.NonNull android.view.View viewTopNotchTool) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.tvNoticeContent = tvNoticeContent;
        this.tvNoticeTitle = tvNoticeTitle;
        this.viewTopNotchTool = viewTopNotchTool;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root tag's size
     * attributes are not applied until the view is added somewhere.
     */
    @androidx.annotation.NonNull
    public static LayoutAiFaceNoticeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LayoutAiFaceNoticeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not yet attached. addView below needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.layout_ai_face_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LayoutAiFaceNoticeBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared outside the block so that its value after a break still identifies the view
        // that was not found.
        int id;
        missingId: {
            // The checks stop at the first gap. For example, if image_view and text_view exist but
            // tv_notice_content does not, the third check breaks with that id, and tv_notice_title
            // and view_top_notch_tool are never looked up.
            id = com.cydelor.gallery.R.id.image_view;
            android.widget.ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.text_view;
            android.widget.TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_notice_content;
            android.widget.TextView tvNoticeContent = rootView.findViewById(id);
            if (tvNoticeContent == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_notice_title;
            android.widget.TextView tvNoticeTitle = rootView.findViewById(id);
            if (tvNoticeTitle == null) {
                break missingId;
            }

            // Typed as plain View, so any class of view under this id passes.
            id = com.cydelor.gallery.R.id.view_top_notch_tool;
            android.view.View viewTopNotchTool = rootView.findViewById(id);
            if (viewTopNotchTool == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The cast throws ClassCastException if
            // the layout's root tag is not a LinearLayout.
            return new LayoutAiFaceNoticeBinding((android.widget.LinearLayout) rootView, imageView, textView, tvNoticeContent, tvNoticeTitle, viewTopNotchTool);
        }
        // Reached only through a break. The held id is expanded by getResourceName into its full
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
