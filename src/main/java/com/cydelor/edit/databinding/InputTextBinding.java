/*
 * Binds the input-text layout to its clear icon and edit text, with the root itself also serving
 * as inputLayout. inflate builds the view tree and bind looks up the two child views by id. bind
 * throws NullPointerException naming the first missing view, so a layout that lacks either id
 * fails at bind time.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;
import com.cydelor.edit.view.CombineTextInputLayout;

public final class InputTextBinding implements ViewBinding {
    private final CombineTextInputLayout rootView;

    public final AppCompatEditText etInput;

    public final CombineTextInputLayout inputLayout;

    public final ImageView ivClear;

    private InputTextBinding(CombineTextInputLayout rootView, ImageView ivClear,
                             AppCompatEditText etInput, CombineTextInputLayout inputLayout) {
        this.rootView = rootView;
        this.ivClear = ivClear;
        this.etInput = etInput;
        this.inputLayout = inputLayout;
    }

    @Override
    public CombineTextInputLayout getRoot() {
        return rootView;
    }

    public static InputTextBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static InputTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Always inflates without attaching, so the parent only supplies layout params, and
        // addView below does any attaching. attachToParent set to true with a null parent throws
        // at addView.
        View root = inflater.inflate(LayoutRes.inputText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputTextBinding bind(View rootView) {
        // id always holds the last id looked up, so after a failed check it names the missing view
        // in the message.
        int id = EditIds.ivClear;
        ImageView ivClear = (ImageView) rootView.findViewById(id);
        if (ivClear != null) {
            id = EditIds.etInput;
            AppCompatEditText etInput = (AppCompatEditText) rootView.findViewById(id);
            if (etInput != null) {
                // The root must be a CombineTextInputLayout or this cast throws
                // ClassCastException; the same object becomes both rootView and inputLayout.
                CombineTextInputLayout inputLayout = (CombineTextInputLayout) rootView;
                return new InputTextBinding(inputLayout, ivClear, etInput, inputLayout);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
