/*
 * Binds a password setup layout rooted in a ConstraintLayout that holds three panels, two divider
 * views, three EditTexts, a lock icon, a PasswordView and eight TextViews. inflate creates the
 * layout and hands the root to bind, which queries all eighteen ids in a fixed order and throws a
 * NullPointerException naming the first missing one. The constructor receives every view but keeps
 * fourteen as public fields. The caption, footer, hint-label and counter TextViews must exist yet
 * are not exposed.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanbetec.privateGallery.views.PasswordView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class PasswordSetupBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout topPanel;
    public final ConstraintLayout middlePanel;
    public final ConstraintLayout bottomPanel;
    /**
     * Plain View fields, so a view of any type carrying a divider id passes the lookup.
     */
    public final View topDivider;
    public final View bottomDivider;
    /**
     * Three distinct EditTexts under passwordInput, passwordConfirmInput and passwordHintInput;
     * the binding holds them without reading or checking their text.
     */
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final EditText hintInput;
    public final ImageView lockIcon;
    /**
     * PasswordView comes from a separate package; bind requires the view under passwordView to be
     * assignable to it.
     */
    public final PasswordView passwordView;

    /**
     * Together with confirmText, these are the only four of the eight looked-up TextViews that the
     * binding keeps.
     */
    public final TextView titleText;
    public final TextView tipText;
    public final TextView errorText;

    public final TextView confirmText;

    /**
     * Parameter order must match the argument order in bind. Eight TextView parameters follow
     * passwordView in a row, so swapping two compiles yet stores the wrong view; captionText,
     * footerText, hintLabelText and counterText are accepted only to be dropped.
     */
    private PasswordSetupBinding(ConstraintLayout rootView, ConstraintLayout topPanel, ConstraintLayout middlePanel,
            ConstraintLayout bottomPanel, View topDivider, View bottomDivider, EditText passwordInput,
            EditText confirmInput, EditText hintInput, ImageView lockIcon, PasswordView passwordView,
            TextView captionText, TextView footerText, TextView titleText, TextView tipText,
            TextView hintLabelText, TextView counterText, TextView errorText, TextView confirmText) {
        this.rootView = rootView;
        this.topPanel = topPanel;
        this.middlePanel = middlePanel;
        this.bottomPanel = bottomPanel;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.hintInput = hintInput;
        this.lockIcon = lockIcon;
        this.passwordView = passwordView;

        // titleText, tipText and errorText are the 3rd, 4th and 7th TextView arguments, and
        // confirmText is the 8th; the 1st, 2nd, 5th and 6th are not stored.
        this.titleText = titleText;
        this.tipText = tipText;
        this.errorText = errorText;

        this.confirmText = confirmText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the layout's own root is returned; parent must be non-null when
     * attachToParent is true, since addView is called on it.
     */
    public static PasswordSetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.passwordSetup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * There are eighteen nested lookups, and id is set before each, so a null lookup unwinds with
     * id at that view. For example, if the ten non-text views resolve but passwordCaptionText is
     * absent, the exception names passwordCaptionText even though no field ever exposes that view.
     */
    public static PasswordSetupBinding bind(View rootView) {
        int id = GalleryResourceIds.passwordTopPanel;
        ConstraintLayout topPanel = rootView.findViewById(id);
        if (topPanel != null) {
            id = GalleryResourceIds.passwordMiddlePanel;
            ConstraintLayout middlePanel = rootView.findViewById(id);
            if (middlePanel != null) {
                id = GalleryResourceIds.passwordBottomPanel;
                ConstraintLayout bottomPanel = rootView.findViewById(id);
                if (bottomPanel != null) {
                    id = GalleryResourceIds.passwordTopDivider;
                    View topDivider = rootView.findViewById(id);
                    if (topDivider != null) {
                        id = GalleryResourceIds.passwordBottomDivider;
                        View bottomDivider = rootView.findViewById(id);
                        if (bottomDivider != null) {
                            id = GalleryResourceIds.passwordInput;
                            EditText passwordInput = rootView.findViewById(id);
                            if (passwordInput != null) {
                                id = GalleryResourceIds.passwordConfirmInput;
                                EditText confirmInput = rootView.findViewById(id);
                                if (confirmInput != null) {
                                    id = GalleryResourceIds.passwordHintInput;
                                    EditText hintInput = rootView.findViewById(id);
                                    if (hintInput != null) {
                                        id = GalleryResourceIds.passwordLockIcon;
                                        ImageView lockIcon = rootView.findViewById(id);
                                        if (lockIcon != null) {
                                            id = GalleryResourceIds.passwordView;
                                            // The assignment casts the generic result, so a view
                                            // of another type under this id throws
                                            // ClassCastException instead of reaching the
                                            // missing-view message.
                                            PasswordView passwordView = rootView.findViewById(id);
                                            if (passwordView != null) {
                                                id = GalleryResourceIds.passwordCaptionText;
                                                TextView captionText = rootView.findViewById(id);
                                                if (captionText != null) {
                                                    id = GalleryResourceIds.passwordFooterText;
                                                    TextView footerText = rootView.findViewById(id);
                                                    if (footerText != null) {
                                                        id = GalleryResourceIds.passwordTitleText;
                                                        TextView titleText = rootView.findViewById(id);
                                                        if (titleText != null) {
                                                            id = GalleryResourceIds.passwordTipText;
                                                            TextView tipText = rootView.findViewById(id);
                                                            if (tipText != null) {
                                                                id = GalleryResourceIds.passwordHintLabelText;
                                                                TextView hintLabelText = rootView.findViewById(id);
                                                                if (hintLabelText != null) {
                                                                    id = GalleryResourceIds.passwordCounterText;
                                                                    TextView counterText = rootView.findViewById(id);
                                                                    if (counterText != null) {
                                                                        id = GalleryResourceIds.passwordErrorText;
                                                                        TextView errorText = rootView.findViewById(id);
                                                                        if (errorText != null) {
                                                                            id = GalleryResourceIds.passwordConfirmText;
                                                                            TextView confirmText = rootView.findViewById(id);
                                                                            if (confirmText != null) {
                                                                                // The root cast to ConstraintLayout runs only after
                                                                                // all eighteen children are found.
                                                                                return new PasswordSetupBinding((ConstraintLayout) rootView,
                                                                                        topPanel,
                                                                                        middlePanel,
                                                                                        bottomPanel,
                                                                                        topDivider,
                                                                                        bottomDivider,
                                                                                        passwordInput,
                                                                                        confirmInput,
                                                                                        hintInput,
                                                                                        lockIcon,
                                                                                        passwordView,
                                                                                        captionText,
                                                                                        footerText,
                                                                                        titleText,
                                                                                        tipText,
                                                                                        hintLabelText,
                                                                                        counterText,
                                                                                        errorText,
                                                                                        confirmText);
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
                }
            }
        }
        // Reached only after a null lookup; the message carries the full resource name of the id
        // left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
