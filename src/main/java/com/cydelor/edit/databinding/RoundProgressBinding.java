/*
 * Binds a card item whose root is a RelativeLayout and which shows a cover, status icons, a name,
 * a percentage and a rounded progress bar. inflate builds the tree from LayoutRes.roundProgress
 * and passes its root to bind. bind requires twelve children in a fixed order and throws naming
 * the first one absent. The card and cover layouts are required but not stored; each of the other
 * ten lookups lands in a field.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.RoundRectProgressBar;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class RoundProgressBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageView downloadImage;

    @NonNull
    public final ImageView lockImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView percentText;

    @NonNull
    public final RoundRectProgressBar progressBar;

    @NonNull
    public final RelativeLayout progressLayout;

    @NonNull
    public final ImageView selectImage;

    /**
     * Holds the view found under EditIds.downloadStatusText.
     */
    @NonNull
    public final TextView statusText;

    /**
     * Arguments are matched by position, not name. rootLayout and backImage2 both receive the
     * root, coverImage2 gets the cardLayout view and coverImage3 the coverLayout view, and these
     * three are not stored. coverImage4 and backImage3 carry the EditIds.coverImage and
     * EditIds.backImage views into their fields.
     */
    private RoundProgressBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout coverImage2, @NonNull RelativeLayout backImage2, @NonNull RelativeLayout coverImage3, @NonNull ImageView coverImage4, @NonNull ImageView backImage3, @NonNull ImageView selectImage2, @NonNull ImageView lockImage2, @NonNull RelativeLayout progressLayout2, @NonNull TextView percentText2, @NonNull TextView nameText2, @NonNull RoundRectProgressBar progressBar2, @NonNull ImageView downloadImage2, @NonNull TextView statusText2) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage4;
        this.backImage = backImage3;
        this.selectImage = selectImage2;
        this.lockImage = lockImage2;
        this.progressLayout = progressLayout2;
        this.percentText = percentText2;
        this.nameText = nameText2;
        this.progressBar = progressBar2;
        this.downloadImage = downloadImage2;
        this.statusText = statusText2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RoundProgressBinding bind(@NonNull View rootView) {
        // The cardLayout view is held in a local named backImage. It is not the view stored in the
        // backImage field, which comes from EditIds.backImage further down.
        int id = EditIds.cardLayout;
        RelativeLayout backImage = rootView.findViewById(id);
        if (backImage != null) {
            // The root is cast only once the first child is found. A root that is not a
            // RelativeLayout throws ClassCastException here, while a missing cardLayout is
            // reported by the NullPointerException below whatever the root type.
            RelativeLayout root = (RelativeLayout) rootView;
            // As in every step, id is set before the lookup so the exception names the absent
            // view. For example, id is EditIds.lockImage if the first five lookups succeed and the
            // sixth fails.
            id = EditIds.coverLayout;
            RelativeLayout coverLayout = rootView.findViewById(id);
            if (coverLayout != null) {
                id = EditIds.coverImage;
                ImageView coverImage = rootView.findViewById(id);
                if (coverImage != null) {
                    id = EditIds.backImage;
                    ImageView backIcon = rootView.findViewById(id);
                    if (backIcon != null) {
                        id = EditIds.selectImage;
                        ImageView selectImage = rootView.findViewById(id);
                        if (selectImage != null) {
                            id = EditIds.lockImage;
                            ImageView lockImage = rootView.findViewById(id);
                            if (lockImage != null) {
                                id = EditIds.progressLayout;
                                RelativeLayout progressLayout = rootView.findViewById(id);
                                if (progressLayout != null) {
                                    id = EditIds.percentText;
                                    TextView percentText = rootView.findViewById(id);
                                    if (percentText != null) {
                                        id = EditIds.nameText;
                                        TextView nameText = rootView.findViewById(id);
                                        if (nameText != null) {
                                            id = EditIds.progressBar;
                                            RoundRectProgressBar progressBar = rootView.findViewById(id);
                                            if (progressBar != null) {
                                                id = EditIds.downloadImage;
                                                ImageView downloadImage = rootView.findViewById(id);
                                                if (downloadImage != null) {
                                                    id = EditIds.downloadStatusText;
                                                    TextView statusText = rootView.findViewById(id);
                                                    if (statusText != null) {
                                                        // root is passed twice, once as the stored layout
                                                        // root and once in the backImage2 slot.
                                                        return new RoundProgressBinding(root, backImage, root, coverLayout, coverImage, backIcon, selectImage, lockImage, progressLayout, percentText, nameText, progressBar, downloadImage, statusText);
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
        // Reached only when a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RoundProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root. parent must be non-null when
        // attachToParent is true, since addView is called on it.
        View root = inflater.inflate(LayoutRes.roundProgress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
