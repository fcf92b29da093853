/*
 * Abstract data-binding base for a music panel layout. It keeps seven views as public final
 * fields, plus a MusicPanel variable that subclasses set through setPanel.
 */
package com.cydelor.edit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.edit.view.MusicPanel;

public abstract class MusicPanelBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final ImageView nextImage;

    @NonNull
    public final ConstraintLayout panelLayout;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final RecyclerView listView;

    /**
     * Set by setPanel in the subclass and read at click time; null until a panel is set.
     */
    protected MusicPanel musicPanel;

    /**
     * Views are stored by position: backImage becomes closeImage, selectImage becomes playImage,
     * coverImage becomes nextImage and containerLayout becomes panelLayout.
     */
    protected MusicPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage, ImageView selectImage, ImageView coverImage, ConstraintLayout containerLayout, RelativeLayout listLayout, View dividerView, RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeImage = backImage;
        this.playImage = selectImage;
        this.nextImage = coverImage;
        this.panelLayout = containerLayout;
        this.listLayout = listLayout;
        this.dividerView = dividerView;
        this.listView = listView;
    }

    public abstract void setPanel(@Nullable MusicPanel panel);
}
