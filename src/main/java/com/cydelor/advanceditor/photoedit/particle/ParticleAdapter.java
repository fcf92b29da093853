/*
 * Adapter for the particle panel. It starts from the given effect list, appends shop packages by
 * name, and keeps one selected position, shown as the activated thumbnail. A tap updates that
 * position, rebinds every row and then reports the item to the click listener. The resource
 * listener is only stored and handed back.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The particle effects of the particle panel, then the shop's particle packages.
 */
public class ParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ParticleImageEditInfo> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private ItemClickListener<ParticleImageEditInfo> clickListener;
    private ResourceListener resourceListener;

    public ParticleAdapter(Context context, List<ParticleImageEditInfo> infos) {
        this.context = context;
        if (infos != null) {
            items.addAll(infos);
        }
    }

    public ResourceListener getResourceHelper() {
        return resourceListener;
    }

    public void setResourceListener(ResourceListener listener) {
        this.resourceListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener<ParticleImageEditInfo> listener) {
        this.clickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Adds the shop's particle packages (category 17) not listed yet.
     */
    public void updateData(List<String> names, int category) {
        // Only particle packages (category 17) are taken; a null list changes nothing.
        if (names == null || category != 17) {
            return;
        }
        for (String name : names) {
            boolean listed = false;
            // Each name is matched against every listed item, including those added earlier in
            // this call, so a name given twice is added once.
            for (ParticleImageEditInfo info : items) {
                listed |= name.equals(info.getName());
            }
            if (!listed) {
                // A new entry carries only its name.
                ParticleResourceInfo info = new ParticleResourceInfo();
                info.setName(name);
                items.add(info);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.FRAME_ITEM, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ParticleImageEditInfo info = items.get(position);
        ImageView thumb = holder.itemView.findViewById(IdRes.THUMB);
        // The thumbnail is loaded through the app-wide image loader with default options.
        AppEnvironment.getInstance().loadImage(context, info.getThumbnailLessNormalPath(), thumb, new ImageLoader.Options());
        // The activated state marks the selected row for the item layout's styling.
        thumb.setActivated(position == selectedPosition);
        final int pos = position;
        holder.itemView.setOnClickListener(v -> {
            // The selection changes before the listener runs, so the listener already sees the new
            // getSelectedPosition().
            selectedPosition = pos;
            notifyDataSetChanged();
            if (clickListener != null) {
                clickListener.onItemClick(v, pos, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
