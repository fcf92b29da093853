/*
 * Looks up the eleven child views of the activity_face_aigc layout by id and keeps them as typed
 * public fields beside the LinearLayout root. inflate builds the tree and hands it to bind. bind
 * either returns a binding in which every field is non-null or throws a NullPointerException
 * naming the first id it failed to find. The constructor is private, so bind is the only way to
 * get an instance.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/activity_face_aigc.xml, written by hand in the style of the generated view bindings.
 */
public final class ActivityFaceAigcBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private and returned by getRoot. The layout's root must be a LinearLayout because bind casts
     * rootView to that type.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Each field's declared class must match the view with that id in the layout, or be a
     * supertype of it. The generic result of findViewById is assigned to the field, so a mismatch
     * fails at runtime.
     */
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout clImage;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout clSpeedUp;

    @androidx.annotation.NonNull
    public final android.widget.ProgressBar clSpeedUpProgress;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivClose;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivStyle;

    /**
     * A Lottie animation view, so the layout must declare that class for lottie_speed_up.
     */
    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieSpeedUp;

    /**
     * pbLoading and pbLoadingBottom are declared as plain View, so any view class in the layout
     * satisfies them.
     */
    @androidx.annotation.NonNull
    public final android.view.View pbLoading;

    @androidx.annotation.NonNull
    public final android.view.View pbLoadingBottom;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvDesc;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvStylename;

    /**
     * Also a plain View; bind checks only that it is present.
     */
    @androidx.annotation.NonNull
    public final android.view.View viewTopNotchTool;

    private ActivityFaceAigcBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.FrameLayout clImage, @androidx.annotation.NonNull android.widget.LinearLayout clSpeedUp, @androidx.annotation.NonNull android.widget.ProgressBar clSpeedUpProgress, @androidx.annotation.NonNull android.widget.ImageView ivClose, @androidx.annotation.NonNull android.widget.ImageView ivStyle, @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView lottieSpeedUp, @androidx.annotation.NonNull android.view.View pbLoading, @androidx.annotation.NonNull android.view.View pbLoadingBottom, @androidx.annotation.NonNull android.widget.TextView tvDesc, @androidx.annotation.NonNull android.widget.TextView tvStylename, @androidx.annotation.NonNull android.view.View viewTopNotchTool) {
        this.rootView = rootView;
        this.clImage = clImage;
        this.clSpeedUp = clSpeedUp;
        this.clSpeedUpProgress = clSpeedUpProgress;
        this.ivClose = ivClose;
        this.ivStyle = ivStyle;
        this.lottieSpeedUp = lottieSpeedUp;
        this.pbLoading = pbLoading;
        this.pbLoadingBottom = pbLoadingBottom;
        this.tvDesc = tvDesc;
        this.tvStylename = tvStylename;
        this.viewTopNotchTool = viewTopNotchTool;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no container layout params.
     */
    @androidx.annotation.NonNull
    public static ActivityFaceAigcBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityFaceAigcBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and the parent is used only for layout params. The
        // root is added by hand when attachToParent is true, which therefore needs a non-null
        // parent.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.activity_face_aigc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityFaceAigcBinding bind(@androidx.annotation.NonNull View rootView) {
        // id is updated before each lookup, so when a break leaves the block it holds the id of
        // the missing view.
        int id;
        // The labeled block holds eleven lookups in field order. Any null breaks out to the throw
        // below, and only a full set reaches the return.
        missingId: {
            id = com.cydelor.gallery.R.id.cl_image;
            android.widget.FrameLayout clImage = rootView.findViewById(id);
            if (clImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.cl_speed_up;
            android.widget.LinearLayout clSpeedUp = rootView.findViewById(id);
            if (clSpeedUp == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.cl_speed_up_progress;
            android.widget.ProgressBar clSpeedUpProgress = rootView.findViewById(id);
            if (clSpeedUpProgress == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_close;
            android.widget.ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_style;
            android.widget.ImageView ivStyle = rootView.findViewById(id);
            if (ivStyle == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.lottie_speed_up;
            com.airbnb.lottie.LottieAnimationView lottieSpeedUp = rootView.findViewById(id);
            if (lottieSpeedUp == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.pb_loading;
            android.view.View pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.pb_loading_bottom;
            android.view.View pbLoadingBottom = rootView.findViewById(id);
            if (pbLoadingBottom == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_desc;
            android.widget.TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_stylename;
            android.widget.TextView tvStylename = rootView.findViewById(id);
            if (tvStylename == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.view_top_notch_tool;
            android.view.View viewTopNotchTool = rootView.findViewById(id);
            if (viewTopNotchTool == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after all lookups succeed.
            return new ActivityFaceAigcBinding((android.widget.LinearLayout) rootView, clImage, clSpeedUp, clSpeedUpProgress, ivClose, ivStyle, lottieSpeedUp, pbLoading, pbLoadingBottom, tvDesc, tvStylename, viewTopNotchTool);
        }
        // getResourceName turns the id into its package:type/entry name for the message, and the
        // exception type stays NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
