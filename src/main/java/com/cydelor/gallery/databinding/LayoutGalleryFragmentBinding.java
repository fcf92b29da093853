/*
 * Declares the view fields of the gallery fragment's data binding and the static inflate entry
 * points; a concrete subclass supplies the views. inflateInternal inflates layout_gallery_fragment
 * detached, and the data-binding library builds the binding class it has registered for that
 * layout, which is cast here to this type. The constructor takes fifteen views but keeps eleven:
 * iconImage, animationView, subtitleText and translateText are passed in and dropped.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.base.view.RoundedImageView;
import com.cydelor.gallery.R;

public abstract class LayoutGalleryFragmentBinding extends ViewDataBinding {
    public final ConstraintLayout containerLayout;

    public final ConstraintLayout footerLayout;

    public final ConstraintLayout cacheLayout;

    public final ImageView imageFind;

    public final RoundedImageView roundImage;

    public final LottieAnimationView findAnimationView;

    public final View divider1;

    public final View divider2;

    public final TextView titleText;

    public final TextView textView1;

    public final View topView;

    protected LayoutGalleryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout containerLayout, ConstraintLayout footerLayout, ConstraintLayout cacheLayout,
        ImageView iconImage, ImageView imageFind, RoundedImageView roundImage, LottieAnimationView animationView,
        LottieAnimationView findAnimationView, View divider1, View divider2, TextView subtitleText, TextView titleText,
        TextView translateText, TextView textView1, View topView) {
        // _localFieldCount tells the library how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.footerLayout = footerLayout;
        this.cacheLayout = cacheLayout;
        this.imageFind = imageFind;
        this.roundImage = roundImage;
        this.findAnimationView = findAnimationView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.titleText = titleText;
        this.textView1 = textView1;
        this.topView = topView;
    }

    public static LayoutGalleryFragmentBinding inflate(LayoutInflater inflater) {
        // Uses whatever DataBindingComponent was set as the library default.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutGalleryFragmentBinding inflate(LayoutInflater inflater, Object component) {
        // Inflated with a null parent and not attached, so the caller adds the root to a container
        // itself.
        return (LayoutGalleryFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_gallery_fragment, null, false, component);
    }
}
