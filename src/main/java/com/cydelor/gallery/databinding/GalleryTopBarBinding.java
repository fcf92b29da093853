/*
 * Binds a RelativeLayout top bar and exposes all seven of its child views as public fields: two
 * TextViews and five ImageViews. inflate builds the layout and delegates to bind, which looks up
 * the seven ids in order and throws a NullPointerException naming the first one that is missing.
 * When all are present, bind casts the root and builds the binding, and every looked-up view is
 * kept.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryTopBarBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView titleText;
    public final ImageView backIcon;
    public final ImageView doneIcon;
    public final ImageView editIcon;
    public final ImageView moreIcon;
    public final ImageView shareIcon;
    public final TextView actionText;

    /**
     * The argument order follows bind's lookup order; five neighbouring arguments share the
     * ImageView type, so swapping two of them still compiles but stores the wrong icon in a field.
     */
    private GalleryTopBarBinding(RelativeLayout rootView, TextView titleText, ImageView backIcon,
            ImageView doneIcon, ImageView editIcon, ImageView moreIcon, ImageView shareIcon,
            TextView actionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.doneIcon = doneIcon;
        this.editIcon = editIcon;
        this.moreIcon = moreIcon;
        this.shareIcon = shareIcon;
        this.actionText = actionText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the RelativeLayout root itself comes back; parent must be non-null
     * when attachToParent is true, since addView is called on it.
     */
    public static GalleryTopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.galleryTopBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups go title, back, done, edit, more, share, action text. If titleText and backIcon
     * are found but topBarDoneIcon is absent, id still holds topBarDoneIcon when the nesting
     * unwinds and the message names it, while editIcon and the later ids are never looked up.
     */
    public static GalleryTopBarBinding bind(View rootView) {
        int id = GalleryResourceIds.topBarTitleText;
        TextView titleText = rootView.findViewById(id);
        if (titleText != null) {
            id = GalleryResourceIds.topBarBackIcon;
            ImageView backIcon = rootView.findViewById(id);
            if (backIcon != null) {
                id = GalleryResourceIds.topBarDoneIcon;
                ImageView doneIcon = rootView.findViewById(id);
                if (doneIcon != null) {
                    id = GalleryResourceIds.topBarEditIcon;
                    ImageView editIcon = rootView.findViewById(id);
                    if (editIcon != null) {
                        id = GalleryResourceIds.topBarMoreIcon;
                        ImageView moreIcon = rootView.findViewById(id);
                        if (moreIcon != null) {
                            id = GalleryResourceIds.topBarShareIcon;
                            ImageView shareIcon = rootView.findViewById(id);
                            if (shareIcon != null) {
                                id = GalleryResourceIds.topBarActionText;
                                TextView actionText = rootView.findViewById(id);
                                if (actionText != null) {
                                    // Cast to RelativeLayout only after all seven children are
                                    // found; any other root type throws ClassCastException here.
                                    return new GalleryTopBarBinding((RelativeLayout) rootView,
                                            titleText,
                                            backIcon,
                                            doneIcon,
                                            editIcon,
                                            moreIcon,
                                            shareIcon,
                                            actionText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a null lookup, with id left at the first missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
