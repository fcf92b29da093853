/*
 * Binds one square gallery cell for a photo or video, loads its thumbnail with Glide, and shows
 * the selection and duration overlays. onBindViewHolder stores the PhotoInfo as a view tag. The
 * click listener reads that tag back, checks a video's load state or reads an image's bounds off
 * the main thread, and then passes a PhotoEvent to GalleryCallback. URIs whose load failed are
 * kept in a companion set shared by all instances, so later binds show a placeholder without
 * loading again. Selection state comes from GalleryActivity.mSelectPhotoMap.
 */
package com.melnetor.gallery.viewholder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.data.VideoInfo
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.util.ClickBehaviorUtils
import com.melnetor.gallery.version2.GalleryActivity
import com.melnetor.gallery.version2.ILayoutAdapterParam
import com.melnetor.gallery.widget.PhotoView
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.viewholder.AlbumViewHolder
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.PhotoItemBinding
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewHolder(binding: PhotoItemBinding, val param: ILayoutAdapterParam) : AlbumViewHolder(binding.root) {
    var photoView: PhotoView = binding.photoView
    var tvSelect: TextView = binding.dateText
    var mVideoLayout: View = binding.layoutFrame
    var mTvDuration: TextView = binding.titleText
    var mForegroundView: View = binding.frameLayout

    companion object {
        private const val TAG="PhotoViewHolder"
        private val errorUris = mutableSetOf<Uri>()

        // Remembers the URIs that failed to load so they are not loaded again
        private val mRequestListener = object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                (model as? Uri)?.let { errorUris.add(it) }
                // Returning false lets Glide still pass the failure on to the target, so its usual
                // error handling runs.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }

        /**
         * True when any value in mSelectPhotoMap equals this item's _id; a null map counts as not
         * selected.
         */
        private fun checkPhotoInfo(photoInfo: PhotoInfo): Boolean {
            GalleryActivity.mSelectPhotoMap?.values?.run {
                for (it in this) {
                    if (it == photoInfo._id) {
                        return true
                    }
                }
            }
            return false
        }

        private val FORMAT = DecimalFormat("00")

        /**
         * Splits milliseconds into parts. For example, 3,725,000 ms gives 1 h, 2 min and 5 s,
         * shown as "01:02:05". With no hours only "mm:ss" is shown. A seconds part of zero is
         * shown as 01, so 500 ms gives "00:01".
         */
        private fun getTime(time: Long): String {
            val seconds = time / 1000 % 60
            val minutes = time / 1000 / 60 % 60
            val hours = time / 1000 / 60 / 60

            val shownSeconds = if (seconds < 1) 1 else seconds.toInt()

            val sdst = FORMAT.format(shownSeconds)
            val sdsf = FORMAT.format(minutes)
            var text = "$sdsf:$sdst"
            if (hours > 0) {
                val sdf = FORMAT.format(hours)
                text = "$sdf:$text"
            }
            return text
        }
    }

    init {
        // Makes each cell a square with side param.mPhotoItemWidth; assigning layoutParams back
        // applies the change.
        with(itemView.layoutParams) {
            width = param.mPhotoItemWidth
            height = param.mPhotoItemWidth
            itemView.layoutParams = this
        }
    }


    override fun onBindViewHolder(photoInfo: PhotoInfo?, position: Int) {
        photoView.visibility = View.VISIBLE
        if (null == photoInfo){
            return
        }
        // The click listener reads this tag, so a recycled view acts on the item it was bound to
        // last.
        photoView.setTag(GalleryResourceIds.GLOBAL_TAG, photoInfo)
        if (photoInfo is VideoInfo) {
            mVideoLayout.visibility = View.VISIBLE
            mTvDuration.text = getTime(photoInfo.duration)
            photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            // 错误视频处理
            if (errorUris.contains(photoInfo.uri)) {
                LogUtil.logMessage(TAG, "This is damaged video file, failed directly!")
                photoInfo.isEnable = false
                mTvDuration.visibility = View.GONE
                photoView.setImageResource(DrawableRes.damagedMediaPlaceholder)
            } else {
                mTvDuration.visibility = View.VISIBLE
                // isLoading stays true until one of the listener callbacks below clears it, and
                // while it is set the click handler ignores taps on this video.
                photoInfo.isLoading = true
                Glide.with(itemView)
                    .asBitmap()
                    .load(photoInfo.uri)
                    .apply(param.applyGlideRequestOptions(120))
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            photoInfo.isLoading = false
                            // With isEnable false, a later tap on this video shows TOAST_ERROR
                            // instead of sending an event.
                            photoInfo.isEnable = false
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            photoInfo.isLoading = false
                            photoInfo.isEnable = true
                            return false
                        }
                    })
                    .into(photoView)
            }
        } else {
            mVideoLayout.visibility = View.GONE
            try {

                if (errorUris.contains(photoInfo.uri)) {
                    LogUtil.logMessage(TAG, "This is damaged photo file, failed directly!")
                    photoView.setImageResource(DrawableRes.damagedMediaPlaceholder)
                } else { // Stay normal
                    // Images do not wait on isLoading; a failed load goes through mRequestListener
                    // into errorUris instead.
                    photoInfo.isLoading = false
                    Glide.with(itemView.context)
                        .asBitmap()
                        .load(photoInfo.uri)
                        .addListener(mRequestListener)
                        .apply(param.applyGlideRequestOptions(120))
                        .into(photoView);
                }
            } catch (e: NullPointerException) {
            }
        }
        photoView.setSelect(false)
        // A selected cell shows tvSelect and hides the foreground. An unselected cell shows the
        // foreground only when mEnableShowItemForeground is set. isSelected is written back to
        // match either way.
        if (checkPhotoInfo(photoInfo)) {
            tvSelect.visibility = View.VISIBLE
            photoInfo.isSelected = true
            mForegroundView.visibility = View.GONE
        } else {
            tvSelect.visibility = View.GONE
            photoInfo.isSelected = false
            mForegroundView.visibility = if (!param.mEnableShowItemForeground) View.GONE else View.VISIBLE
        }
        photoView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // A missing tag ends the click. isDoubleClick is keyed by _id, so it drops
                // repeated taps on the same item.
                val info = view!!.getTag(GalleryResourceIds.GLOBAL_TAG) as PhotoInfo? ?: return
                if(ClickBehaviorUtils.isDoubleClick(info._id)) {
                    return
                }

                // Runs in param.uiScope, so the bounds read can suspend on Dispatchers.IO while
                // the toasts and view changes happen after it returns.
                param.uiScope.launch {
                    if(info.isVideo) {
                        if (!info.isEnable){
                            ToastUtil.showToast(itemView.context, GalleryStringRes.TOAST_ERROR)
                            return@launch
                        }
                        if (info.isLoading){
                            Log.e("PhotoViewHolder", "info.path=" + info.path + ",isLoading=" + info.isLoading)
                            return@launch
                        }
                    }else{
                        // inJustDecodeBounds reads only the image header to fill outWidth and
                        // outHeight, without allocating pixels.
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        withContext(Dispatchers.IO){
                            // From Android 11 the image is opened by URI through the content
                            // resolver; older versions decode straight from the _data file path.
                            // Exceptions are only printed and leave outWidth as it was.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                try {
                                    view.context.contentResolver.openFileDescriptor(photoInfo.uri,
                                        "r")?.fileDescriptor?.let {
                                        BitmapFactory.decodeFileDescriptor(it, null, options)
                                    };
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                BitmapFactory.decodeFile(photoInfo._data, options);
                            }
                        }
                        // A width of zero or less means the header could not be read, so the tap
                        // is refused with TOAST_HINT.
                        if (options.outWidth <= 0) {
                            ToastUtil.showToast(itemView.context, GalleryStringRes.TOAST_HINT)
                            return@launch
                        }
                    }
                    // The selection marker is refreshed only while the selected count is below
                    // mMaxIndex; the event below is sent either way.
                    if (GalleryActivity.mSelectPhotoMap.size < GalleryActivity.mMaxIndex) {
                        if (checkPhotoInfo(photoInfo)) {
                            tvSelect.visibility = View.VISIBLE
                        } else {
                            tvSelect.visibility = View.GONE
                            photoInfo.isSelected = false
                        }
                    }

                    // 点击事件不放在此处处理, 统一回调出去
                    GalleryCallback.callback?.onPhotoEvent(
                        PhotoEvent(photoInfo, param.typeTag))

                }

            }

        })
    }
}
