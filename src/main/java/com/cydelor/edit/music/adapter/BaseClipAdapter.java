package com.cydelor.edit.music.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list adapter over items of type T, with the context its subclasses inflate their rows with. */
public abstract class BaseClipAdapter<T> extends RecyclerView.Adapter<ClipViewHolder> {
    protected final Context context;
    protected List<T> items;

    public BaseClipAdapter(Context context) {
        this.context = context;
    }
}
