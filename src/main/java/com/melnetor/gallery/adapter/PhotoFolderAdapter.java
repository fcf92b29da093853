/*
 * Shows one grid cell per media folder: a thumbnail, the folder's display name and its item count,
 * taken from a list of BucketInfo entries. onCreateViewHolder inflates the cell, and the holder
 * makes its image square at the width given to the adapter. onBindViewHolder fills in the texts
 * and asks Glide for a 120-pixel, center-cropped thumbnail, decoding the image itself if Glide
 * fails. A click stores the position and passes the folder to the callback registered in
 * GalleryCallback, if there is one. updateData swaps in a new list and redraws every cell.
 */
package com.melnetor.gallery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melnetor.gallery.GalleryCallback;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.callback.Callback;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.gallery.DrawableRes;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.SimpleViewHolder> {
    /**
     * Holds the cell's views; its constructor sets both the width and the height of the image to
     * photoItemWidth, so a width of 300 gives a 300 by 300 thumbnail area.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvImage = null;
        public TextView mTvFolderName = null;
        public TextView mTvPhotoNum = null;

        public SimpleViewHolder(View itemView, int photoItemWidth) {
            super(itemView);
            mIvImage = itemView.findViewById(GalleryResourceIds.ivImage);
            mTvFolderName = itemView.findViewById(GalleryResourceIds.tvFolderName);
            mTvPhotoNum = itemView.findViewById(GalleryResourceIds.tvPhotoNum);
            ViewGroup.LayoutParams param = mIvImage.getLayoutParams();
            param.height = photoItemWidth;
            param.width = photoItemWidth;
            mIvImage.setLayoutParams(param);
        }
    }

    private Context mContext = null;
    private List<GalleryUtil.BucketInfo> mDataImageList = new ArrayList<>();
    private int mPhotoItemWidth = 0;
    private Drawable mDrawableHolder = null;
    private int mCurrentPosition = 0;

    /**
     * Keeps the given list reference, and loads the placeholder drawable once so that every bind
     * reuses it.
     */
    public PhotoFolderAdapter(Context context, List<GalleryUtil.BucketInfo> datas, int photoItemWidth) {
        mContext = context;
        mDataImageList = datas;
        mPhotoItemWidth = photoItemWidth;
        mDrawableHolder = context.getResources().getDrawable(DrawableRes.photoPlaceholder);
    }

    @Override
    public int getItemCount() {
        return mDataImageList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so a holder is reused only for
        // the row it was created for and is never handed to a different row.
        return position;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Log.v("onBindViewHolder", "" + position);
        holder.mIvImage.setVisibility(View.VISIBLE);
        final GalleryUtil.BucketInfo bucketInfo = mDataImageList.get(position);
        final String thumbPath = bucketInfo.thumb_data;
        holder.mTvFolderName.setText(bucketInfo.bucket_display_name);
        // Adding the count to an empty string turns it into text before it reaches setText.
        holder.mTvPhotoNum.setText("" + bucketInfo.count);
        final int thumbnailSize = 120;
        // The override fixes the decoded size at 120 by 120 pixels, whatever the cell width, and
        // dontAnimate shows the result without a transition.
        Glide.with(mContext).load(bucketInfo.thumb_uri).apply(new RequestOptions().override(thumbnailSize, thumbnailSize).centerCrop().placeholder(mDrawableHolder).dontAnimate()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Fall back to decoding the thumbnail directly when Glide cannot load it
                Bitmap bitmap = null;
                try {
                    // From API level 30 (Android 11), the thumbnail is decoded from its content
                    // uri; on older versions it is decoded from the file path, both at 120 by 120.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        bitmap = BitmapDecoder.decodeFromUri(bucketInfo.thumb_uri, mContext, thumbnailSize, thumbnailSize);
                    else
                        bitmap = BitmapDecoder.decodeFromPath(thumbPath, thumbnailSize, thumbnailSize);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // If decoding threw, bitmap is still null and the image view is cleared rather
                // than left showing the placeholder.
                holder.mIvImage.setImageBitmap(bitmap);

                // Returning true tells Glide the failure has been handled, so Glide does not apply
                // its own failure handling to the image view over this bitmap.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the image view as usual.
                return false;
            }
        }).into(holder.mIvImage);


        // The listener captures this bind's position and bucket, so a click reports the folder
        // that was shown when the cell was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPosition = position;

                Callback callback = GalleryCallback.INSTANCE.getCallback();
                if (callback != null)
                    callback.onPhotoFolderClick(bucketInfo);
            }
        });
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.photoFolderItem, parent, false);
        return new SimpleViewHolder(view, mPhotoItemWidth);
    }

    /**
     * Replaces the list reference and refreshes every row, because no finer-grained change is
     * reported.
     */
    public void updateData(List<GalleryUtil.BucketInfo> infos) {
        mDataImageList = infos;
        notifyDataSetChanged();
    }
}
