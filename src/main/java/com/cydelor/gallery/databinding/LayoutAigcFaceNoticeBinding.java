/*
 * Binds the AIGC face notice layout: a LinearLayout root holding an ImageView, two
 * LinearLayoutCompat containers, three TextViews and the viewTopNotchTool view. Both inflate
 * overloads inflate the layout and then hand the root to bind, which is the only code that builds
 * an instance. bind checks the seven ids in field order inside a labeled block. The first id with
 * no view breaks out and is reported in a NullPointerException. If all seven are found, bind
 * returns the binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/layout_aigc_face_notice.xml, written by hand in the style of the generated view bindings.
 */
public final class LayoutAigcFaceNoticeBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imageView;

    /**
     * Typed as the AppCompat LinearLayoutCompat, so the view under left_tabs must be that class or
     * a subclass. A plain LinearLayout is not a LinearLayoutCompat and would fail the typed
     * assignment in bind.
     */
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat leftTabs;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llGoodNoticeExample;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleView;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvBadTitle;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvGoodTitle;

    @androidx.annotation.NonNull
    public final android.view.View viewTopNotchTool;

    /**
     * Private, so only bind constructs instances, and only after all seven lookups have succeeded.
     */
    private LayoutAigcFaceNoticeBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.ImageView imageView, @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat leftTabs, @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat llGoodNoticeExample, @androidx.annotation.NonNull android.widget.TextView titleView, @androidx.annotation.NonNull android.widget.TextView tvBadTitle, @androidx.annotation.NonNull android.widget.TextView tvGoodTitle, @androidx.annotation.NonNull android.view.View viewTopNotchTool) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.leftTabs = leftTabs;
        this.llGoodNoticeExample = llGoodNoticeExample;
        this.titleView = titleView;
        this.tvBadTitle = tvBadTitle;
        this.tvGoodTitle = tvGoodTitle;
        this.viewTopNotchTool = viewTopNotchTool;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root tag's size
     * attributes are not applied until the view is added to some parent.
     */
    @androidx.annotation.NonNull
    public static LayoutAigcFaceNoticeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LayoutAigcFaceNoticeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not attached yet. addView below attaches it and requires a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.layout_aigc_face_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LayoutAigcFaceNoticeBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared outside the labeled block so that its last value is still available after a
        // break to name the missing view.
        int id;
        missingId: {
            // Lookups stop at the first gap. For example, if image_view and left_tabs exist but
            // ll_good_notice_example does not, the third check breaks with that id. The error
            // names ll_good_notice_example, and title_view, tv_bad_title, tv_good_title and
            // view_top_notch_tool are not checked.
            id = com.cydelor.gallery.R.id.image_view;
            android.widget.ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.left_tabs;
            // findViewById is generic, so this assignment casts to LinearLayoutCompat and throws
            // ClassCastException if the view is another type.
            androidx.appcompat.widget.LinearLayoutCompat leftTabs = rootView.findViewById(id);
            if (leftTabs == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.ll_good_notice_example;
            androidx.appcompat.widget.LinearLayoutCompat llGoodNoticeExample = rootView.findViewById(id);
            if (llGoodNoticeExample == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.title_view;
            android.widget.TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_bad_title;
            android.widget.TextView tvBadTitle = rootView.findViewById(id);
            if (tvBadTitle == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_good_title;
            android.widget.TextView tvGoodTitle = rootView.findViewById(id);
            if (tvGoodTitle == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.view_top_notch_tool;
            // Typed as plain View, so any view class under this id is accepted.
            android.view.View viewTopNotchTool = rootView.findViewById(id);
            if (viewTopNotchTool == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root tag is not a
            // LinearLayout.
            return new LayoutAigcFaceNoticeBinding((android.widget.LinearLayout) rootView, imageView, leftTabs, llGoodNoticeExample, titleView, tvBadTitle, tvGoodTitle, viewTopNotchTool);
        }
        // Reached only by a break. getResourceName turns the held id into its full resource name
        // for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
