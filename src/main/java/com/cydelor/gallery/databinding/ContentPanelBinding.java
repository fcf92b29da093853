/*
 * Wraps an inflated content-panel layout and keeps typed handles to its FrameLayout root, one
 * inner FrameLayout and two TextViews. Callers either inflate the layout through an inflate
 * overload, which then delegates to bind, or pass an already inflated root straight to bind. bind
 * looks up seven ids in a fixed order and requires every one to be present before it builds the
 * object, yet four of the looked-up views are checked and not stored. A missing view stops
 * construction with a NullPointerException naming the first absent id.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class ContentPanelBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout contentContainer;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * Takes all seven looked-up views so the call in bind mirrors its lookup order, but keeps only
     * contentContainer, titleText and subtitleText; the three icons and the detail text only had
     * to exist.
     */
    private ContentPanelBinding(FrameLayout rootView, FrameLayout contentContainer, ImageView ignoredIconPrimary,
            ImageView ignoredIconSecondary, ImageView ignoredIconTertiary, TextView titleText, TextView ignoredDetailText,
            TextView subtitleText) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ContentPanelBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so inflation applies no parent layout params to the root and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so LayoutInflater returns the layout's own root rather than
     * parent, while a non-null parent still supplies layout params; attachment is then done by
     * hand. parent must be non-null when attachToParent is true, since addView is called on it.
     */
    public static ContentPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.contentPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step writes the next id into id before its lookup, so when a lookup returns null and
     * the nesting falls through, id still holds the failing id. For example, if the container and
     * primary icon resolve but panelIconSecondary is absent, the message names panelIconSecondary
     * and the last three ids are never queried.
     */
    public static ContentPanelBinding bind(View rootView) {
        int id = GalleryResourceIds.panelContentContainer;
        FrameLayout contentContainer = rootView.findViewById(id);
        if (contentContainer != null) {
            id = GalleryResourceIds.panelIconPrimary;
            ImageView ignoredIconPrimary = rootView.findViewById(id);
            if (ignoredIconPrimary != null) {
                id = GalleryResourceIds.panelIconSecondary;
                ImageView ignoredIconSecondary = rootView.findViewById(id);
                if (ignoredIconSecondary != null) {
                    id = GalleryResourceIds.panelIconTertiary;
                    ImageView ignoredIconTertiary = rootView.findViewById(id);
                    if (ignoredIconTertiary != null) {
                        id = GalleryResourceIds.panelTitleText;
                        TextView titleText = rootView.findViewById(id);
                        if (titleText != null) {
                            id = GalleryResourceIds.panelDetailText;
                            TextView ignoredDetailText = rootView.findViewById(id);
                            if (ignoredDetailText != null) {
                                id = GalleryResourceIds.panelSubtitleText;
                                TextView subtitleText = rootView.findViewById(id);
                                if (subtitleText != null) {
                                    // The cast runs only after all seven lookups succeed; a root
                                    // that is not a FrameLayout throws ClassCastException here
                                    // instead of the missing-view error.
                                    return new ContentPanelBinding((FrameLayout) rootView,
                                            contentContainer,
                                            ignoredIconPrimary,
                                            ignoredIconSecondary,
                                            ignoredIconTertiary,
                                            titleText,
                                            ignoredDetailText,
                                            subtitleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
