/*
 * Binds the gallery progress views inside a parent supplied by the caller. inflate inflates
 * layout_gallery_progress straight into that parent and then runs bind on the parent itself, so
 * the parent is the root and every lookup searches all of its children. bind checks nine IDs in
 * order and throws a NullPointerException naming the first one missing. It keeps only five of the
 * views it finds, and several fields are filled from IDs other than their names suggest.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.RoundRectProgressBar;
import com.cydelor.gallery.R;

import java.util.Objects;

public final class GalleryProgressBinding implements ViewBinding {
    /**
     * Plain View because it is the parent passed to inflate, or whatever view bind was given, and
     * it is never cast.
     */
    private final View rootView;

    /**
     * Holds the view found under R.id.preview_icon.
     */
    public final ImageView imageView;

    public final RoundRectProgressBar progressBar;

    /**
     * Holds the view found under R.id.count_text.
     */
    public final TextView tertiaryText;

    /**
     * Holds the view found under R.id.success_text.
     */
    public final TextView successText;

    /**
     * Holds the view found under R.id.message_text.
     */
    public final TextView secondaryText;

    /**
     * Arguments arrive in bind's local order. The local tertiaryText (message_text) becomes the
     * secondaryText parameter, and the local successText (detail_text) becomes the tertiaryText
     * parameter, which is dropped. The Group, state_image and progress_layout views are also
     * checked but not kept.
     */
    private GalleryProgressBinding(View rootView, Group flProgressBar, ImageView fbImageView, ImageView imageCheck,
        ConstraintLayout lclayoutProgressBar, RoundRectProgressBar progressBar, TextView successText, TextView secondaryText,
        TextView tertiaryText, TextView primaryText) {
        this.rootView = rootView;
        this.imageView = fbImageView;
        this.progressBar = progressBar;
        this.tertiaryText = primaryText;
        this.successText = successText;
        this.secondaryText = secondaryText;
    }

    /**
     * Each lookup runs only when the one before it succeeded; id always names the lookup in
     * progress.
     */
    public static GalleryProgressBinding bind(View view) {
        int id = R.id.progress_group;
        Group progressBar = (Group) view.findViewById(id);
        if (progressBar != null) {
            id = R.id.preview_icon;
            ImageView viewImageView = (ImageView) view.findViewById(id);
            if (viewImageView != null) {
                id = R.id.state_image;
                ImageView imageCheck = (ImageView) view.findViewById(id);
                if (imageCheck != null) {
                    id = R.id.progress_layout;
                    ConstraintLayout lclayoutProgressBar = (ConstraintLayout) view.findViewById(id);
                    if (lclayoutProgressBar != null) {
                        id = R.id.round_progress_bar;
                        RoundRectProgressBar fbProgressBar = (RoundRectProgressBar) view.findViewById(id);
                        if (fbProgressBar != null) {
                            id = R.id.success_text;
                            TextView textView1 = (TextView) view.findViewById(id);
                            if (textView1 != null) {
                                id = R.id.message_text;
                                TextView tertiaryText = (TextView) view.findViewById(id);
                                if (tertiaryText != null) {
                                    id = R.id.detail_text;
                                    TextView successText = (TextView) view.findViewById(id);
                                    if (successText != null) {
                                        id = R.id.count_text;
                                        TextView primaryText = (TextView) view.findViewById(id);
                                        if (primaryText != null)
                                            return new GalleryProgressBinding(view, progressBar, viewImageView, imageCheck, lclayoutProgressBar, fbProgressBar, textView1, tertiaryText, successText, primaryText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if round_progress_bar is missing, the first four lookups pass, id holds
        // R.id.round_progress_bar, and the exception names that resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static GalleryProgressBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // A null parent throws NullPointerException with the message parent before any inflation.
        Objects.requireNonNull(root, "parent");
        // The two-argument inflate attaches the new views to root because root is non-null. Its
        // return value is ignored, and bind searches root instead.
        inflater.inflate(R.layout.layout_gallery_progress, root);
        return bind(root);
    }

    @Override
    public View getRoot() {
        // Returns the parent, not a view created by inflate.
        return this.rootView;
    }
}
