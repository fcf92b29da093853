/*
 * Gives typed access to the two TextViews of the delete confirmation layout, each looked up once
 * by id. inflate builds the view tree from the layout and passes it to bind. bind finds each
 * required view and throws as soon as one is absent. Callers then use btDelete and textTitle from
 * the returned object and getRoot as the content view.
 */
package com.cydelor.other.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.other.R;

/**
 * View binding for R.layout.other_dialog_file_delete, the delete confirmation. The root view must
 * be a LinearLayout.
 */
public final class DialogFileDeleteBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btDelete;
    @NonNull
    public final TextView textTitle;

    private DialogFileDeleteBinding(@NonNull LinearLayout rootView, @NonNull TextView btDelete,
        @NonNull TextView textTitle) {
        this.rootView = rootView;
        this.btDelete = btDelete;
        this.textTitle = textTitle;
    }

    @NonNull
    public static DialogFileDeleteBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to one shared error path; id keeps the
        // last id tried, so the message names the missing view, for example R.id.textTitle when
        // only btDelete was found.
        missingId:
        {
            id = R.id.btDelete;
            TextView btDelete = (TextView) rootView.findViewById(id);
            if (btDelete == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = (TextView) rootView.findViewById(id);
            if (textTitle == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new DialogFileDeleteBinding((LinearLayout) rootView, btDelete, textTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogFileDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFileDeleteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added afterwards, so attachToParent true with
        // a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.other_dialog_file_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
