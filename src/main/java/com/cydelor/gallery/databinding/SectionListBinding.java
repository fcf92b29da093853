/*
 * Binds a LinearLayout section holding a header TextView, a subtitle TextView, a RecyclerView and
 * a fourth TextView kept as emptyText, and keeps all four as public fields. inflate creates the
 * layout and delegates to bind, which checks the four ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class SectionListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView headerText;
    public final TextView subtitleText;
    public final RecyclerView itemList;
    public final TextView emptyText;

    private SectionListBinding(LinearLayout rootView, TextView headerText, TextView subtitleText,
            RecyclerView itemList, TextView emptyText) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.itemList = itemList;
        this.emptyText = emptyText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the LinearLayout root itself comes back while parent still shapes
     * its layout params; parent must be non-null when attachToParent is true.
     */
    public static SectionListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.sectionList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If headerText and subtitleText resolve but sectionItemList is absent, id holds
     * sectionItemList when the ifs unwind, so the message names it and sectionEmptyText is never
     * queried.
     */
    public static SectionListBinding bind(View rootView) {
        int id = GalleryResourceIds.sectionHeaderText;
        TextView headerText = rootView.findViewById(id);
        if (headerText != null) {
            id = GalleryResourceIds.sectionSubtitleText;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText != null) {
                id = GalleryResourceIds.sectionItemList;
                RecyclerView itemList = rootView.findViewById(id);
                if (itemList != null) {
                    id = GalleryResourceIds.sectionEmptyText;
                    TextView emptyText = rootView.findViewById(id);
                    if (emptyText != null) {
                        // The root is cast to LinearLayout only after all four views are found;
                        // another root type throws ClassCastException.
                        return new SectionListBinding((LinearLayout) rootView,
                                headerText,
                                subtitleText,
                                itemList,
                                emptyText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
