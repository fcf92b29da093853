/*
 * RecyclerView adapter that shows video thumbnail bitmaps in a strip. Positions whose frame is
 * missing or has no bitmap get a placeholder image. Frames arrive in batches through addFrames
 * from any thread and are appended on the main thread. The item count is either the number of
 * frames held or a fixed count set beforehand, so the strip can show its full length in
 * placeholders before thumbnails load.
 */
package com.cydelor.edit.videocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.edit.DrawableRes;
import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    private List<ThumbnailFrame> frames = new ArrayList<>();
    private Context context;
    /**
     * When positive, this replaces the frame count as the item count; 0 or negative means
     * frames.size() is used.
     */
    private int fixedItemCount;
    private Bitmap placeholderBitmap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ThumbnailViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(EditIds.thumbnailImage);
        }

        void setBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    ThumbnailAdapter(Context context) {
        this.context = context;

        // The field is still null in the constructor, so the placeholder is decoded once per
        // adapter.
        if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.thumbnailPlaceholder);
        }
    }

    /**
     * The list is copied, so the caller may clear its list afterwards. Adapter
     * notifications must run on the main thread, so adding to frames and the refresh are
     * posted there.
     */
    public void addFrames(List<ThumbnailFrame> list) {
        final List<ThumbnailFrame> copy = new ArrayList<>(list);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                frames.addAll(copy);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // Positions past the loaded frames arise when the fixed count exceeds frames.size(); with
        // a fixed count of 20 and 6 frames loaded, 14 slots show the placeholder.
        if (position < frames.size() && frames.get(position).getBitmap() != null) {
            holder.setBitmap(frames.get(position).getBitmap());
        } else {
            holder.setBitmap(placeholderBitmap);
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(LayoutRes.thumbnailItem, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Recycles the placeholder and drops it, so any later bind of an empty slot sets a null
     * bitmap; call this only once the list is no longer shown.
     */
    public void releasePlaceholder() {
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
        }

        placeholderBitmap = null;
    }

    @Override
    public int getItemCount() {
        return fixedItemCount <= 0 ? frames.size() : fixedItemCount;
    }

    public void setFixedItemCount(int fixedItemCount) {
        this.fixedItemCount = fixedItemCount;
    }
}
