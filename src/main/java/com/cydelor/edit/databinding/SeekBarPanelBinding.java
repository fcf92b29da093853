/*
 * Binds the seek-bar panel layout. inflate creates it detached and adds it to the parent only when
 * asked. bind then looks up the label, seek bar, icon, value text and recycler view by id, and
 * throws NullPointerException naming the first one missing. The root must be a LinearLayout.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

public final class SeekBarPanelBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    public final ImageView ivIcon;

    public final SeekBar seekBar;

    public final TextView tvLabel;

    public final TextView tvValue;

    private SeekBarPanelBinding(LinearLayout rootView, TextView tvLabel, SeekBar seekBar,
                                ImageView ivIcon, TextView tvValue, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.tvLabel = tvLabel;
        this.seekBar = seekBar;
        this.ivIcon = ivIcon;
        this.tvValue = tvValue;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * This three-argument inflate is the only one offered. Layout params come from parent even
     * when the view is not attached, and attachToParent set to true needs a non-null parent.
     */
    public static SeekBarPanelBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.seekBarPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SeekBarPanelBinding bind(View rootView) {
        // Lookup order is tvLabel, seekBar, ivIcon, tvValue, panelRecyclerView, and id is
        // reassigned before each check. The recyclerView field is filled from id
        // panelRecyclerView.
        int id = EditIds.tvLabel;
        TextView tvLabel = (TextView) rootView.findViewById(id);
        if (tvLabel != null) {
            id = EditIds.seekBar;
            SeekBar seekBar = (SeekBar) rootView.findViewById(id);
            if (seekBar != null) {
                id = EditIds.ivIcon;
                ImageView ivIcon = (ImageView) rootView.findViewById(id);
                if (ivIcon != null) {
                    id = EditIds.tvValue;
                    TextView tvValue = (TextView) rootView.findViewById(id);
                    if (tvValue != null) {
                        id = EditIds.panelRecyclerView;
                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
                        if (recyclerView != null) {
                            // The root is cast only after all five views are found; a root of
                            // another type throws ClassCastException here.
                            return new SeekBarPanelBinding((LinearLayout) rootView, tvLabel, seekBar,
                                    ivIcon, tvValue, recyclerView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
