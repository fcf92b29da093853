/*
 * Binds an already inflated label item whose root is a RelativeLayout. bind requires three
 * children by ID and throws naming the first one that is absent; only the text view is kept as a
 * field.
 */
package com.cydelor.edit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;

public final class LabelItemBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final TextView labelText;

    /**
     * Both image views are accepted only so that bind can require them; neither is stored.
     */
    private LabelItemBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView backImage, @NonNull ImageView selectImage, @NonNull TextView labelText2) {
        this.rootLayout = rootLayout;
        this.labelText = labelText2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LabelItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the exception below names the view that was
        // missing, e.g. EditIds.labelSelectImage when only the back image exists.
        int id = EditIds.labelBackImage;
        ImageView backImage = rootView.findViewById(id);
        if (backImage != null) {
            id = EditIds.labelSelectImage;
            ImageView selectImage = rootView.findViewById(id);
            if (selectImage != null) {
                id = EditIds.labelText;
                TextView labelText = rootView.findViewById(id);
                if (labelText != null) {
                    // Throws ClassCastException if rootView is not a RelativeLayout; bind is the
                    // only factory in this class.
                    return new LabelItemBinding((RelativeLayout) rootView, backImage, selectImage, labelText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
