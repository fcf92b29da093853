/*
 * Lists the frame choices loaded by FrameLoader in a RecyclerView with a single selected index.
 * Each row shows the frame's icon, marked as activated when it is the selected row. Tapping
 * another row stores the new index, rebinds all rows and passes that row's Frame to the
 * ItemClickListener.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    private List<FrameItem> frames = null;
    private int selectedIndex = 0;

    private Context context;
    private ItemClickListener listener;

    public FrameAdapter(Context context) {
        this.context = context;
        this.frames = FrameLoader.loadFrames(context);
    }

    public void setOnFrameSelectedListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, so an adapter without frames shows zero rows.
        return this.frames == null ? 0 : this.frames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.FRAME_ITEM, parent,false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FrameViewHolder holder = (FrameViewHolder) viewHolder;
        final FrameItem item = this.frames.get(position);
        holder.image.setImageResource(item.getId());
        // The activated state, rather than a separate view, is what marks the selected frame.
        holder.image.setActivated(this.selectedIndex == position ? true : false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the current frame is ignored, so the listener only hears about
                // changes.
                if (selectedIndex == position) {
                    return;
                }

                selectedIndex = position;
                notifyDataSetChanged();

                if (listener != null) {
                    // No view is passed to the listener, only the position and the selected Frame.
                    listener.onItemClick(null, position, item.getFrame());
                }
            }
        });
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public FrameViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(IdRes.THUMB);
            this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
