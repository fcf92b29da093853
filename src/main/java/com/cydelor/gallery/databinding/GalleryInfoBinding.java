/*
 * Binds a ConstraintLayout-rooted info layout that holds a Group, two FrameLayouts, three
 * ConstraintLayout panels, a GalleryInfoListView, two ImageViews and six TextViews. inflate
 * creates the layout and hands its root to bind, which looks up fifteen ids in a fixed order,
 * stops at the first one that is absent and reports it in a NullPointerException. When all are
 * found it passes the fifteen views plus the root to the private constructor. Only eight are kept
 * as fields; the header image and the six text views must exist but are not exposed.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.lanbetec.privateGallery.views.GalleryInfoListView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryInfoBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Bound to the Group under infoEmptyGroup; a ConstraintLayout Group applies its visibility to
     * the views it references.
     */
    public final Group emptyIds;
    /**
     * Bound to the FrameLayout with id infoListContainer.
     */
    public final FrameLayout layoutContentButton;
    /**
     * Bound to the FrameLayout with id infoContainer.
     */
    public final FrameLayout layoutActionSelect;
    public final ConstraintLayout firstPanel;
    public final ConstraintLayout secondPanel;
    public final ConstraintLayout thirdPanel;
    public final GalleryInfoListView rvList;
    /**
     * Bound to the ImageView with id infoCloseIcon.
     */
    public final ImageView shadowView;

    /**
     * The argument order must match bind's lookup order, with headerImage between layoutActionSelect
     * and firstPanel. Neighbours share types (two FrameLayouts, three ConstraintLayouts, six
     * TextViews), so a swap still compiles but binds the wrong view.
     */
    private GalleryInfoBinding(ConstraintLayout rootView, Group emptyIds, FrameLayout layoutContentButton,
            FrameLayout layoutActionSelect, ImageView headerImage, ConstraintLayout firstPanel, ConstraintLayout secondPanel,
            ConstraintLayout thirdPanel, GalleryInfoListView rvList, ImageView shadowView, TextView titleText,
            TextView subtitleText, TextView emptyText, TextView countText, TextView actionText, TextView captionText) {
        // Only the eight public fields are assigned; headerImage and the six TextView arguments
        // are not stored, so their only effect is the presence check in bind.
        this.rootView = rootView;
        this.emptyIds = emptyIds;
        this.layoutContentButton = layoutContentButton;
        this.layoutActionSelect = layoutActionSelect;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.rvList = rvList;
        this.shadowView = shadowView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the layout's own root comes back while parent still shapes its
     * layout params; parent must be non-null when attachToParent is true, because addView is
     * called on it.
     */
    public static GalleryInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.galleryInfo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before every lookup, so when any lookup returns null the code drops out of
     * all nested ifs with id holding that lookup's id. For example, if the first eight views
     * resolve but infoCloseIcon is absent, the exception names infoCloseIcon and the six text ids
     * are never queried.
     */
    public static GalleryInfoBinding bind(View rootView) {
        int id = GalleryResourceIds.infoEmptyGroup;
        Group emptyIds = rootView.findViewById(id);
        if (emptyIds != null) {
            id = GalleryResourceIds.infoListContainer;
            FrameLayout layoutContentButton = rootView.findViewById(id);
            if (layoutContentButton != null) {
                id = GalleryResourceIds.infoContainer;
                FrameLayout layoutActionSelect = rootView.findViewById(id);
                if (layoutActionSelect != null) {
                    id = GalleryResourceIds.infoHeaderImage;
                    ImageView headerImage = rootView.findViewById(id);
                    if (headerImage != null) {
                        id = GalleryResourceIds.infoFirstPanel;
                        ConstraintLayout firstPanel = rootView.findViewById(id);
                        if (firstPanel != null) {
                            id = GalleryResourceIds.infoSecondPanel;
                            ConstraintLayout secondPanel = rootView.findViewById(id);
                            if (secondPanel != null) {
                                id = GalleryResourceIds.infoThirdPanel;
                                ConstraintLayout thirdPanel = rootView.findViewById(id);
                                if (thirdPanel != null) {
                                    id = GalleryResourceIds.infoList;
                                    // findViewById's generic return is cast at this assignment, so
                                    // a view under infoList whose type is not assignable to
                                    // GalleryInfoListView throws ClassCastException rather than
                                    // the missing-view error.
                                    GalleryInfoListView rvList = rootView.findViewById(id);
                                    if (rvList != null) {
                                        id = GalleryResourceIds.infoCloseIcon;
                                        ImageView shadowView = rootView.findViewById(id);
                                        if (shadowView != null) {
                                            id = GalleryResourceIds.infoTitleText;
                                            TextView titleText = rootView.findViewById(id);
                                            if (titleText != null) {
                                                id = GalleryResourceIds.infoSubtitleText;
                                                TextView subtitleText = rootView.findViewById(id);
                                                if (subtitleText != null) {
                                                    id = GalleryResourceIds.infoEmptyText;
                                                    TextView emptyText = rootView.findViewById(id);
                                                    if (emptyText != null) {
                                                        id = GalleryResourceIds.infoCountText;
                                                        TextView countText = rootView.findViewById(id);
                                                        if (countText != null) {
                                                            id = GalleryResourceIds.infoActionText;
                                                            TextView actionText = rootView.findViewById(id);
                                                            if (actionText != null) {
                                                                id = GalleryResourceIds.infoCaptionText;
                                                                TextView captionText = rootView.findViewById(id);
                                                                if (captionText != null) {
                                                                    // The root cast happens last, after all fifteen
                                                                    // lookups, so a root that is not a ConstraintLayout
                                                                    // shows up as ClassCastException only when every
                                                                    // child is present.
                                                                    return new GalleryInfoBinding((ConstraintLayout) rootView,
                                                                            emptyIds,
                                                                            layoutContentButton,
                                                                            layoutActionSelect,
                                                                            headerImage,
                                                                            firstPanel,
                                                                            secondPanel,
                                                                            thirdPanel,
                                                                            rvList,
                                                                            shadowView,
                                                                            titleText,
                                                                            subtitleText,
                                                                            emptyText,
                                                                            countText,
                                                                            actionText,
                                                                            captionText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name, so the message identifies the
        // absent view by name instead of by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
