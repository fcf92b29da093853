/*
 * Shows the stamps of one category as thumbnails and reports taps with the container view and
 * position. Timed stamps are decoded by the effect helper, which must be set before binding one,
 * and the others give their own thumbnail. When no thumbnail is available a placeholder is shown
 * and a StampDownloader download starts. Its callback sets the bitmap only if the view is still
 * tagged with the same item, since holders are recycled.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.widget.stickenhance.StickEnhanceHelper;
import com.cydelor.advanceditor.shop.stamp.StampDownloader;
import com.cydelor.advanceditor.stamp.StampCollection;
import com.cydelor.advanceditor.stamp.StampItem;
import com.cydelor.advanceditor.stamp.TimedStampItem;

import java.util.ArrayList;
import java.util.List;

public class StampListAdapter extends RecyclerView.Adapter<StampListAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater inflater = null;

    private StampCollection group = null;
    private List<StampItem> items = null;

    /**
     * Shared downloader instance that handles every missing thumbnail.
     */
    private StampDownloader stampManager = StampDownloader.getInstance();

    private OnStampClickListener clickListener;
    private StickEnhanceHelper effectHelper;

    /**
     * Serialises the thumbnail updates made by download callbacks.
     */
    Object lock = new Object();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        FrameLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(IdRes.thumbnail);
            this.container = (FrameLayout) itemView.findViewById(IdRes.container);
        }
    }

    public interface OnStampClickListener {
        void onItemClick(View view, int position);
    }

    public StampListAdapter(Context context, StampCollection group) {
        this.context = context;
        this.group = group;
        this.inflater = LayoutInflater.from(context);
        // A failure from getStamps leaves an empty list. getItemCount and binding both
        // need it set.
        try {
            this.items = group.getStamps();
        } catch (Exception e) {
            Log.e("StampListAdapter", "failed to load stamps", e);
            this.items = new ArrayList<>();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.e("tp_thread", "position = " + position);
        final ImageView thumbnail = holder.thumbnailView;
        // The tag lets a download callback notice recycling: if this holder is rebound to another
        // item first, the tag differs and the result is dropped.
        thumbnail.setTag(items.get(position));

        StampItem data = items.get(position);
        // A null item returns before the image and click listener are set, so a recycled holder
        // keeps what its earlier bind left.
        if (data == null) {
            return;
        }

        Bitmap thumbImg;
        if (data instanceof TimedStampItem) {
            thumbImg = effectHelper.decodeTimedBitmap(context,
                    (TimedStampItem) data);
        } else {
            thumbImg = items.get(position).getThumbnail();
        }
        if (thumbImg == null) {
            try {
                // Errors while setting the placeholder, OutOfMemoryError included, are swallowed
                // so the download still starts.
                thumbnail.setImageResource(ButtonIconIds.placeholder);
            } catch (OutOfMemoryError | Exception e) {}
            stampManager.startDownload(group, items.get(position),
                    new StampDownloader.DownloadListener() {

                        @Override
                        public void onResult(boolean success) {
                            // Only a successful download for the item still bound updates the
                            // view. On failure the placeholder stays.
                            if (success && thumbnail.getTag() == data) {
                                synchronized (lock) {
                                    // Reads the item's thumbnail again, now that the download has
                                    // filled it.
                                    thumbnail.setImageBitmap(items.get(position).getThumbnail());

                                    // The new thumbnail fades in over 250 ms.
                                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                    animation.setDuration(250);
                                    thumbnail.startAnimation(animation);
                                }
                            }
                        }

                    });
        } else {
            thumbnail.setImageBitmap(thumbImg);
        }

        holder.container.setTag(data);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the item root's layout attributes are not turned into layout
        // params, and RecyclerView applies its defaults.
        View view = inflater.inflate(LayoutRes.stampItem, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever rows shift.
        return position;
    }

    public void setClickListener(OnStampClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEffectHelper(StickEnhanceHelper helper) {
        this.effectHelper = helper;
    }
}
