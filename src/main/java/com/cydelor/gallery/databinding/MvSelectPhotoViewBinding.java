package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/mv_select_photo_view.xml, written by hand in the style of the generated view bindings.
 */
public final class MvSelectPhotoViewBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView selectPhotTip1;

    @androidx.annotation.NonNull
    public final android.widget.TextView selectPhotTip2;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView selectPhotoRvList;

    @androidx.annotation.NonNull
    public final android.widget.TextView selectPhotoSure;

    private MvSelectPhotoViewBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.TextView selectPhotTip1, @androidx.annotation.NonNull android.widget.TextView selectPhotTip2, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView selectPhotoRvList, @androidx.annotation.NonNull android.widget.TextView selectPhotoSure) {
        this.rootView = rootView;
        this.selectPhotTip1 = selectPhotTip1;
        this.selectPhotTip2 = selectPhotTip2;
        this.selectPhotoRvList = selectPhotoRvList;
        this.selectPhotoSure = selectPhotoSure;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.cydelor.gallery.R.layout.mv_select_photo_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static MvSelectPhotoViewBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = com.cydelor.gallery.R.id.select_phot_tip1;
            android.widget.TextView selectPhotTip1 = rootView.findViewById(id);
            if (selectPhotTip1 == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.select_phot_tip2;
            android.widget.TextView selectPhotTip2 = rootView.findViewById(id);
            if (selectPhotTip2 == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.select_photo_rv_list;
            androidx.recyclerview.widget.RecyclerView selectPhotoRvList = rootView.findViewById(id);
            if (selectPhotoRvList == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.select_photo_sure;
            android.widget.TextView selectPhotoSure = rootView.findViewById(id);
            if (selectPhotoSure == null) {
                break missingId;
            }

            return new MvSelectPhotoViewBinding((android.widget.LinearLayout) rootView, selectPhotTip1, selectPhotTip2, selectPhotoRvList, selectPhotoSure);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
