/*
 * Binds the single gallery content layout. Each of its three included sections is wrapped in its
 * own nested binding, which sits beside the plain addMorePhoto view. bind finds each section's
 * view by id and immediately hands it to the matching nested bind before moving to the next id, so
 * the nested bindings are built in the order photos, folder, top. Any id that has no view ends the
 * lookups and raises a NullPointerException that names it. Only the three-argument inflate
 * overload is offered here, so callers always pass a parent choice.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

/**
 * Binding for the single gallery content: top bar, media pages and folder list are included
 * layouts, addMorePhoto the bar that asks for access to more photos.
 */
public final class GallerySingleContentLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a nested binding, not a View, built by TabPagerBinding.bind from the view found under
     * include_layout_gallery_photos.
     */
    @NonNull
    public final TabPagerBinding includeLayoutGalleryPhotos;

    @NonNull
    public final RecyclerListBinding includeLayoutGalleryFolder;

    @NonNull
    public final ImageTextBinding includeLayoutGalleryTop;

    @NonNull
    public final View addMorePhoto;

    /**
     * Private, so only bind creates instances, after all four lookups and the three nested binds
     * have run.
     */
    private GallerySingleContentLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TabPagerBinding includeLayoutGalleryPhotos,
            @NonNull RecyclerListBinding includeLayoutGalleryFolder,
            @NonNull ImageTextBinding includeLayoutGalleryTop, @NonNull View addMorePhoto) {
        this.rootView = rootView;
        this.includeLayoutGalleryPhotos = includeLayoutGalleryPhotos;
        this.includeLayoutGalleryFolder = includeLayoutGalleryFolder;
        this.includeLayoutGalleryTop = includeLayoutGalleryTop;
        this.addMorePhoto = addMorePhoto;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GallerySingleContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not attached yet. addView below does the attaching and needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutRes.gallery_single_content_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GallerySingleContentLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The first lookup. If include_layout_gallery_photos is absent, the block exits with
            // this id and none of the nested bindings are built.
            id = GalleryResourceIds.include_layout_gallery_photos;
            View includeLayoutGalleryPhotos = rootView.findViewById(id);
            if (includeLayoutGalleryPhotos == null) {
                break missingId;
            }
            // Runs before the folder lookup, so anything TabPagerBinding.bind does with this view
            // happens before the later ids are checked.
            TabPagerBinding photosBinding = TabPagerBinding.bind(includeLayoutGalleryPhotos);

            id = GalleryResourceIds.include_layout_gallery_folder;
            View includeLayoutGalleryFolder = rootView.findViewById(id);
            if (includeLayoutGalleryFolder == null) {
                break missingId;
            }
            RecyclerListBinding folderBinding = RecyclerListBinding.bind(includeLayoutGalleryFolder);

            id = GalleryResourceIds.include_layout_gallery_top;
            View includeLayoutGalleryTop = rootView.findViewById(id);
            if (includeLayoutGalleryTop == null) {
                break missingId;
            }
            ImageTextBinding topBinding = ImageTextBinding.bind(includeLayoutGalleryTop);

            // The last lookup. A gallery whose three sections are all present but which lacks
            // add_more_photo still fails, with this id in the message.
            id = GalleryResourceIds.add_more_photo;
            View addMorePhoto = rootView.findViewById(id);
            if (addMorePhoto == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root tag is not a
            // ConstraintLayout.
            return new GallerySingleContentLayoutBinding((ConstraintLayout) rootView, photosBinding,
                    folderBinding, topBinding, addMorePhoto);
        }
        // Reached only by a break, with id holding the first missing view's id, which
        // getResourceName expands into its full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
