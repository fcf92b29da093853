/*
 * Wraps an inflated music-browsing layout whose root is a ConstraintLayout and exposes its child
 * views as typed final fields. inflate builds the view tree from LayoutRes.cloudMusic and hands
 * the root to bind. bind looks up twelve required children by ID, one after another, and throws as
 * soon as one is absent; the constructor runs only after all twelve are found. Four of them, the
 * views under topImage, bottomImage, headerLayout and unlockDialog, are required but kept in no
 * field.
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
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;
import com.cydelor.edit.cloudmusic.MusicListViewPager;
import com.cydelor.edit.cloudmusic.TopGroupViewPager;
import com.cydelor.edit.dialog.UnlockConfirmDialog;

public final class CloudMusicBinding implements ViewBinding {

    /**
     * Layout root returned by getRoot; it is the same view bind was given, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView closeButton;

    /**
     * Holds the view found under EditIds.contentView; there is no separate divider ID.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final View dimView;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final TopGroupViewPager groupPager;

    @NonNull
    public final MusicListViewPager musicPager;

    @NonNull
    public final ImageView playButton;

    /**
     * Holds the view found under EditIds.musicTitleText.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Fields are filled by argument position, not by parameter name. bind passes views in lookup
     * order, so closeButton gets the closeImage view, titleText the musicTitleText view,
     * playButton the playButton view and divider the contentView view. The second, third, fifth
     * and ninth view arguments are accepted only so that bind can require them; none is stored.
     */
    private CloudMusicBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView titleText2, @NonNull ImageView closeButton2, @NonNull ImageView bottomLayout2, @NonNull View dimView2, @NonNull RelativeLayout playButton2, @NonNull TopGroupViewPager divider2, @NonNull RelativeLayout groupPager2, @NonNull TextView musicPager2, @NonNull UnlockConfirmDialog titleText3, @NonNull ImageView closeButton3, @NonNull View dimView3, @NonNull MusicListViewPager bottomLayout3) {
        this.rootLayout = rootLayout;
        this.closeButton = titleText2;
        this.dimView = dimView2;
        this.groupPager = divider2;
        this.bottomLayout = groupPager2;
        this.titleText = musicPager2;
        this.playButton = closeButton3;
        this.divider = dimView3;
        this.musicPager = bottomLayout3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CloudMusicBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup returns null it still holds the missing
        // view's ID for the exception below. Example: if closeImage is found but topImage is not,
        // the chain stops with id equal to EditIds.topImage.
        int id = EditIds.closeImage;
        ImageView closeButton = rootView.findViewById(id);
        if (closeButton != null) {
            id = EditIds.topImage;
            ImageView topImage = rootView.findViewById(id);
            if (topImage != null) {
                id = EditIds.bottomImage;
                ImageView bottomImage = rootView.findViewById(id);
                if (bottomImage != null) {
                    id = EditIds.dimView;
                    View dimView = rootView.findViewById(id);
                    if (dimView != null) {
                        id = EditIds.headerLayout;
                        RelativeLayout headerLayout = rootView.findViewById(id);
                        if (headerLayout != null) {
                            id = EditIds.groupPager;
                            TopGroupViewPager groupPager = rootView.findViewById(id);
                            if (groupPager != null) {
                                id = EditIds.bottomLayout;
                                RelativeLayout bottomLayout = rootView.findViewById(id);
                                if (bottomLayout != null) {
                                    id = EditIds.musicTitleText;
                                    TextView titleText = rootView.findViewById(id);
                                    if (titleText != null) {
                                        id = EditIds.unlockDialog;
                                        UnlockConfirmDialog unlockDialog = rootView.findViewById(id);
                                        if (unlockDialog != null) {
                                            id = EditIds.playButton;
                                            ImageView playButton = rootView.findViewById(id);
                                            if (playButton != null) {
                                                id = EditIds.contentView;
                                                View divider = rootView.findViewById(id);
                                                if (divider != null) {
                                                    id = EditIds.musicPager;
                                                    MusicListViewPager musicPager = rootView.findViewById(id);
                                                    if (musicPager != null) {
                                                        // The cast runs only after all twelve children were
                                                        // found, and throws ClassCastException if the root
                                                        // is not a ConstraintLayout.
                                                        return new CloudMusicBinding((ConstraintLayout) rootView, closeButton, topImage, bottomImage, dimView, headerLayout, groupPager, bottomLayout, titleText, unlockDialog, playButton, divider, musicPager);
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
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into
        // its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CloudMusicBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut that inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the returned view is the layout root that bind needs;
        // parent is still passed for layout parameters. When attachToParent is true, parent must
        // be non-null because addView is called on it.
        View root = inflater.inflate(LayoutRes.cloudMusic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
