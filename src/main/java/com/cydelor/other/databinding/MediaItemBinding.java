/*
 * Declares the data-binding holder for the media item layout, with its eight views as public
 * fields that the protected constructor sets once. The static inflate methods inflate
 * LayoutIds.mediaItem without a parent and let ViewDataBinding build the concrete binding, which
 * is then cast to this type.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydelor.other.LayoutIds;

public abstract class MediaItemBinding extends ViewDataBinding {
    public final AppCompatImageView actionImage;
    public final View divider;
    public final TextView descriptionText;
    public final ImageView iconImage;
    public final ConstraintLayout layoutBottom;
    public final ConstraintLayout layoutTop;
    public final RelativeLayout rootRelative;
    public final TextView titleText;

    protected MediaItemBinding(Object component, View root, int localFieldCount, RelativeLayout rootRelative,
            ConstraintLayout layoutTop, ConstraintLayout layoutBottom, AppCompatImageView actionImage,
            ImageView iconImage, TextView descriptionText, TextView titleText, View divider) {
        super(component, root, localFieldCount);
        this.rootRelative = rootRelative;
        this.layoutTop = layoutTop;
        this.layoutBottom = layoutBottom;
        this.actionImage = actionImage;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.divider = divider;
    }

    public static MediaItemBinding inflate(LayoutInflater inflater) {
        // Passes the default component held by DataBindingUtil, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MediaItemBinding inflate(LayoutInflater inflater, Object component) {
        // Null parent and no attach, so the caller must add the root view to a container itself;
        // the cast fails if the layout maps to a different binding class.
        return (MediaItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.mediaItem, null, false,
                component);
    }
}
