/*
 * Binds the gallery password fragment layout to typed fields: a FrameLayout root, three
 * LinearLayout rows, three EditTexts, an ImageView, a custom PasswordView and four TextViews.
 * Instances are built only by bind, which both inflate overloads call after inflating the layout.
 * bind checks the twelve ids in field order and stops at the first one that has no view. It then
 * throws a NullPointerException that names that id. If all twelve are found, it casts the root to
 * FrameLayout and returns the binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/fragment_gallery_password.xml, written by hand in the style of the generated view bindings.
 */
public final class FragmentGalleryPasswordBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private, and handed out through getRoot as a FrameLayout, so callers can use it directly as
     * the fragment's view.
     */
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout clEmailInput;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout clEmailInputAgain;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout clInputPassword;

    @androidx.annotation.NonNull
    public final android.widget.EditText etEmail;

    @androidx.annotation.NonNull
    public final android.widget.EditText etInputEmailAgain;

    @androidx.annotation.NonNull
    public final android.widget.EditText etPassword;

    @androidx.annotation.NonNull
    public final android.widget.ImageView lockIcon;

    /**
     * Declared with the custom PasswordView type, so the view under password_view must be that
     * class or a subclass for bind to succeed.
     */
    @androidx.annotation.NonNull
    public final com.lanbetec.privateGallery.views.PasswordView passwordView;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvEmailTitle;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvForgot;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvSaveEmail;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvSaveEmailAgain;

    /**
     * Private, so every instance comes from bind with all twelve child views already found.
     */
    private FragmentGalleryPasswordBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView, @androidx.annotation.NonNull android.widget.LinearLayout clEmailInput, @androidx.annotation.NonNull android.widget.LinearLayout clEmailInputAgain, @androidx.annotation.NonNull android.widget.LinearLayout clInputPassword, @androidx.annotation.NonNull android.widget.EditText etEmail, @androidx.annotation.NonNull android.widget.EditText etInputEmailAgain, @androidx.annotation.NonNull android.widget.EditText etPassword, @androidx.annotation.NonNull android.widget.ImageView lockIcon, @androidx.annotation.NonNull com.lanbetec.privateGallery.views.PasswordView passwordView, @androidx.annotation.NonNull android.widget.TextView tvEmailTitle, @androidx.annotation.NonNull android.widget.TextView tvForgot, @androidx.annotation.NonNull android.widget.TextView tvSaveEmail, @androidx.annotation.NonNull android.widget.TextView tvSaveEmailAgain) {
        this.rootView = rootView;
        this.clEmailInput = clEmailInput;
        this.clEmailInputAgain = clEmailInputAgain;
        this.clInputPassword = clInputPassword;
        this.etEmail = etEmail;
        this.etInputEmailAgain = etInputEmailAgain;
        this.etPassword = etPassword;
        this.lockIcon = lockIcon;
        this.passwordView = passwordView;
        this.tvEmailTitle = tvEmailTitle;
        this.tvForgot = tvForgot;
        this.tvSaveEmail = tvSaveEmail;
        this.tvSaveEmailAgain = tvSaveEmailAgain;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root tag's size
     * attributes are not applied until the view is added to some parent.
     */
    @androidx.annotation.NonNull
    public static FragmentGalleryPasswordBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FragmentGalleryPasswordBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not yet attached. A non-null parent is required whenever
        // attachToParent is true, because addView below is called on it.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.fragment_gallery_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FragmentGalleryPasswordBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared outside the labeled block so that its last value is still set after a break and
        // names the missing view.
        int id;
        missingId: {
            // Lookups run in field order. For example, if cl_email_input and cl_email_input_again
            // are found but cl_input_password is not, the third check breaks with id equal to
            // R.id.cl_input_password. The error names it, and the nine later lookups never run.
            id = com.cydelor.gallery.R.id.cl_email_input;
            android.widget.LinearLayout clEmailInput = rootView.findViewById(id);
            if (clEmailInput == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.cl_email_input_again;
            android.widget.LinearLayout clEmailInputAgain = rootView.findViewById(id);
            if (clEmailInputAgain == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.cl_input_password;
            android.widget.LinearLayout clInputPassword = rootView.findViewById(id);
            if (clInputPassword == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.et_email;
            // The generic findViewById casts on assignment. A view under et_email that is not an
            // EditText throws ClassCastException here rather than the missing-view error.
            android.widget.EditText etEmail = rootView.findViewById(id);
            if (etEmail == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.et_input_email_again;
            android.widget.EditText etInputEmailAgain = rootView.findViewById(id);
            if (etInputEmailAgain == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.et_password;
            android.widget.EditText etPassword = rootView.findViewById(id);
            if (etPassword == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.lock_icon;
            android.widget.ImageView lockIcon = rootView.findViewById(id);
            if (lockIcon == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.password_view;
            com.lanbetec.privateGallery.views.PasswordView passwordView = rootView.findViewById(id);
            if (passwordView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_email_title;
            android.widget.TextView tvEmailTitle = rootView.findViewById(id);
            if (tvEmailTitle == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_forgot;
            android.widget.TextView tvForgot = rootView.findViewById(id);
            if (tvForgot == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_save_email;
            android.widget.TextView tvSaveEmail = rootView.findViewById(id);
            if (tvSaveEmail == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_save_email_again;
            android.widget.TextView tvSaveEmailAgain = rootView.findViewById(id);
            if (tvSaveEmailAgain == null) {
                break missingId;
            }

            // Reached only when all twelve views exist. The cast throws ClassCastException if the
            // layout's root tag is not a FrameLayout.
            return new FragmentGalleryPasswordBinding((android.widget.FrameLayout) rootView, clEmailInput, clEmailInputAgain, clInputPassword, etEmail, etInputEmailAgain, etPassword, lockIcon, passwordView, tvEmailTitle, tvForgot, tvSaveEmail, tvSaveEmailAgain);
        }
        // Reached only through a break. getResourceName turns the held id into its full resource
        // name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
