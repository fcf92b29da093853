/*
 * Binds a progress panel layout whose root is a ConstraintLayout. inflate builds the tree from
 * LayoutRes.progressPanel and passes its root to bind. bind requires ten children by ID in a fixed
 * order and throws naming the first one absent. Of those ten, only the progress view, the list,
 * the title text and the content view are kept in fields; the other six are checked for presence
 * and dropped.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;
import com.cydelor.edit.view.ProgressView;

public final class ProgressPanelBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final View contentView;

    @NonNull
    public final ProgressView progressView;

    /**
     * Holds the list found under EditIds.recyclerView.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments follow bind's lookup order: listView is the EditIds.recyclerView view,
     * recyclerLayout the headerLayout view, statusText2 the statusSubText view and titleText2 the
     * subtitleText view. Only progressView, listView, titleText and contentView are stored.
     */
    private ProgressPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView closeImage, @NonNull ProgressView progressView, @NonNull RelativeLayout listLayout, @NonNull RecyclerView listView, @NonNull RelativeLayout recyclerLayout, @NonNull TextView statusText, @NonNull TextView statusText2, @NonNull TextView titleText, @NonNull TextView titleText2, @NonNull View contentView) {
        this.rootLayout = rootLayout;
        this.progressView = progressView;
        this.recyclerView = listView;
        this.titleText = titleText;
        this.contentView = contentView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ProgressPanelBinding bind(@NonNull View rootView) {
        // id always holds the ID of the current lookup, so the exception reports exactly the child
        // that was missing. For example, a layout lacking statusSubText fails with id equal to
        // EditIds.statusSubText after six successful lookups.
        int id = EditIds.closeImage;
        ImageView imageView = rootView.findViewById(id);
        if (imageView != null) {
            id = EditIds.progressView;
            ProgressView progressView = rootView.findViewById(id);
            if (progressView != null) {
                id = EditIds.listLayout;
                RelativeLayout listLayout = rootView.findViewById(id);
                if (listLayout != null) {
                    id = EditIds.recyclerView;
                    RecyclerView listView = rootView.findViewById(id);
                    if (listView != null) {
                        id = EditIds.headerLayout;
                        RelativeLayout headerLayout = rootView.findViewById(id);
                        if (headerLayout != null) {
                            id = EditIds.statusText;
                            TextView statusText = rootView.findViewById(id);
                            if (statusText != null) {
                                id = EditIds.statusSubText;
                                TextView statusSubText = rootView.findViewById(id);
                                if (statusSubText != null) {
                                    id = EditIds.titleText;
                                    TextView titleText = rootView.findViewById(id);
                                    if (titleText != null) {
                                        id = EditIds.subtitleText;
                                        TextView subtitleText = rootView.findViewById(id);
                                        if (subtitleText != null) {
                                            id = EditIds.contentView;
                                            View contentView = rootView.findViewById(id);
                                            if (contentView != null) {
                                                // The cast throws ClassCastException when the root
                                                // is not a ConstraintLayout.
                                                return new ProgressPanelBinding((ConstraintLayout) rootView, imageView, progressView, listLayout, listView, headerLayout, statusText, statusSubText, titleText, subtitleText, contentView);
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
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root that bind expects. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutRes.progressPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
