/*
 * Binds a media preview item rooted in a ConstraintLayout and exposes all thirteen of its child
 * views: six ImageViews, a player FrameLayout, a CardView, a SurfaceView, an ExoPlayer
 * AspectRatioFrameLayout, a CircleProgressView, a duration TextView and a plain View. Both inflate
 * overloads end in bind, which looks up the thirteen ids in a fixed order. It either returns a
 * binding holding all of them or throws a NullPointerException naming the first missing id. The
 * binding only holds references; it sets no listeners or content on the views.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.cydelor.base.view.CircleProgressView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class MediaPreviewItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView coverImage;
    public final ImageView thumbnailImage;
    public final ImageView iconImage;
    public final ImageView shareButton;
    public final ImageView deleteButton;
    public final FrameLayout playerContainer;
    public final ImageView closeButton;
    public final CardView cardView;
    public final SurfaceView videoSurface;
    /**
     * AspectRatioFrameLayout from ExoPlayer's UI library sizes itself to a configured aspect
     * ratio; nothing here sets that ratio.
     */
    public final AspectRatioFrameLayout videoFrameLayout;
    public final CircleProgressView progressView;
    public final TextView durationText;
    /**
     * Typed as plain View, so any kind of view carrying previewOverlayView satisfies the lookup.
     */
    public final View overlayView;

    /**
     * Six ImageView parameters appear here, five before playerContainer and closeButton after it;
     * their order must match the arguments in bind, because a swap still compiles but binds the
     * wrong view.
     */
    private MediaPreviewItemBinding(ConstraintLayout rootView, ImageView coverImage, ImageView thumbnailImage,
            ImageView iconImage, ImageView shareButton, ImageView deleteButton, FrameLayout playerContainer,
            ImageView closeButton, CardView cardView, SurfaceView videoSurface,
            AspectRatioFrameLayout videoFrameLayout, CircleProgressView progressView, TextView durationText,
            View overlayView) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.thumbnailImage = thumbnailImage;
        this.iconImage = iconImage;
        this.shareButton = shareButton;
        this.deleteButton = deleteButton;
        this.playerContainer = playerContainer;
        this.closeButton = closeButton;
        this.cardView = cardView;
        this.videoSurface = videoSurface;
        this.videoFrameLayout = videoFrameLayout;
        this.progressView = progressView;
        this.durationText = durationText;
        this.overlayView = overlayView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so inflation gives the root no parent layout
     * params.
     */
    public static MediaPreviewItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so the ConstraintLayout root itself is returned; parent must be
     * non-null when attachToParent is true, because addView is called on it.
     */
    public static MediaPreviewItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.mediaPreviewItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run from the cover image to the overlay view, and id is reassigned before each
     * so that a null leaves id at the failing lookup. For example, if the first eight views
     * resolve and previewVideoSurface is absent, the message names previewVideoSurface and the
     * last four ids are never queried.
     */
    public static MediaPreviewItemBinding bind(View rootView) {
        int id = GalleryResourceIds.previewCoverImage;
        ImageView coverImage = rootView.findViewById(id);
        if (coverImage != null) {
            id = GalleryResourceIds.previewThumbnailImage;
            ImageView thumbnailImage = rootView.findViewById(id);
            if (thumbnailImage != null) {
                id = GalleryResourceIds.previewIconImage;
                ImageView iconImage = rootView.findViewById(id);
                if (iconImage != null) {
                    id = GalleryResourceIds.previewShareButton;
                    ImageView shareButton = rootView.findViewById(id);
                    if (shareButton != null) {
                        id = GalleryResourceIds.previewDeleteButton;
                        ImageView deleteButton = rootView.findViewById(id);
                        if (deleteButton != null) {
                            id = GalleryResourceIds.previewPlayerContainer;
                            FrameLayout playerContainer = rootView.findViewById(id);
                            if (playerContainer != null) {
                                id = GalleryResourceIds.previewCloseButton;
                                ImageView closeButton = rootView.findViewById(id);
                                if (closeButton != null) {
                                    id = GalleryResourceIds.previewCardView;
                                    CardView cardView = rootView.findViewById(id);
                                    if (cardView != null) {
                                        id = GalleryResourceIds.previewVideoSurface;
                                        SurfaceView videoSurface = rootView.findViewById(id);
                                        if (videoSurface != null) {
                                            id = GalleryResourceIds.previewVideoFrameLayout;
                                            // findViewById's generic result is cast at assignment,
                                            // so a view under this id that is not an
                                            // AspectRatioFrameLayout throws ClassCastException,
                                            // not the missing-view exception.
                                            AspectRatioFrameLayout videoFrameLayout = rootView.findViewById(id);
                                            if (videoFrameLayout != null) {
                                                id = GalleryResourceIds.previewProgressView;
                                                // CircleProgressView comes from a separate base
                                                // package; the same assignment cast applies to it.
                                                CircleProgressView progressView = rootView.findViewById(id);
                                                if (progressView != null) {
                                                    id = GalleryResourceIds.previewDurationText;
                                                    TextView durationText = rootView.findViewById(id);
                                                    if (durationText != null) {
                                                        id = GalleryResourceIds.previewOverlayView;
                                                        View overlayView = rootView.findViewById(id);
                                                        if (overlayView != null) {
                                                            // The root is cast to ConstraintLayout only after
                                                            // all thirteen children resolve, so a wrong root
                                                            // type surfaces only when the layout is otherwise
                                                            // complete.
                                                            return new MediaPreviewItemBinding((ConstraintLayout) rootView,
                                                                    coverImage,
                                                                    thumbnailImage,
                                                                    iconImage,
                                                                    shareButton,
                                                                    deleteButton,
                                                                    playerContainer,
                                                                    closeButton,
                                                                    cardView,
                                                                    videoSurface,
                                                                    videoFrameLayout,
                                                                    progressView,
                                                                    durationText,
                                                                    overlayView);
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
        // id still holds the id whose lookup returned null, and its resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
