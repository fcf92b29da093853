/*
 * Abstract data-binding base for an item with a rounded avatar, an icon and a badge. Its
 * constructor stores three of the four views it receives, by position, and drops the count text
 * view.
 */
package com.cydelor.edit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.view.RoundedImageView;

public abstract class RoundedImageBaseBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView avatarImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView badgeImage;

    /**
     * coverImage fills iconImage, backgroundImage fills avatarImage and iconTitle fills
     * badgeImage; countText is not kept.
     */
    protected RoundedImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverImage, RoundedImageView backgroundImage, ImageView iconTitle, TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = coverImage;
        this.avatarImage = backgroundImage;
        this.badgeImage = iconTitle;
    }
}
