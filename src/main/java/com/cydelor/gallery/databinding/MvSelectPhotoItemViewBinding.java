package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/mv_select_photo_item_view.xml, written by hand in the style of the generated view bindings.
 */
public final class MvSelectPhotoItemViewBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView facePhotoNumber;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivBorder;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivCancel;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivItemThumb;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivItemThumbBg;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivMediaTypeIconSmall;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvVideoDuration;

    private MvSelectPhotoItemViewBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView, @androidx.annotation.NonNull android.widget.TextView facePhotoNumber, @androidx.annotation.NonNull android.widget.ImageView ivBorder, @androidx.annotation.NonNull android.widget.ImageView ivCancel, @androidx.annotation.NonNull android.widget.ImageView ivItemThumb, @androidx.annotation.NonNull android.widget.ImageView ivItemThumbBg, @androidx.annotation.NonNull android.widget.ImageView ivMediaTypeIconSmall, @androidx.annotation.NonNull android.widget.TextView tvVideoDuration) {
        this.rootView = rootView;
        this.facePhotoNumber = facePhotoNumber;
        this.ivBorder = ivBorder;
        this.ivCancel = ivCancel;
        this.ivItemThumb = ivItemThumb;
        this.ivItemThumbBg = ivItemThumbBg;
        this.ivMediaTypeIconSmall = ivMediaTypeIconSmall;
        this.tvVideoDuration = tvVideoDuration;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoItemViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoItemViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.cydelor.gallery.R.layout.mv_select_photo_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoItemViewBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = com.cydelor.gallery.R.id.face_photo_number;
            android.widget.TextView facePhotoNumber = rootView.findViewById(id);
            if (facePhotoNumber == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_border;
            android.widget.ImageView ivBorder = rootView.findViewById(id);
            if (ivBorder == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_cancel;
            android.widget.ImageView ivCancel = rootView.findViewById(id);
            if (ivCancel == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_item_thumb;
            android.widget.ImageView ivItemThumb = rootView.findViewById(id);
            if (ivItemThumb == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_item_thumb_bg;
            android.widget.ImageView ivItemThumbBg = rootView.findViewById(id);
            if (ivItemThumbBg == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_media_type_icon_small;
            android.widget.ImageView ivMediaTypeIconSmall = rootView.findViewById(id);
            if (ivMediaTypeIconSmall == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_video_duration;
            android.widget.TextView tvVideoDuration = rootView.findViewById(id);
            if (tvVideoDuration == null) {
                break missingId;
            }

            return new MvSelectPhotoItemViewBinding((android.widget.FrameLayout) rootView, facePhotoNumber, ivBorder, ivCancel, ivItemThumb, ivItemThumbBg, ivMediaTypeIconSmall, tvVideoDuration);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
