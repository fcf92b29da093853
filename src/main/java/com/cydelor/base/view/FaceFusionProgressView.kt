/*
 * A progress card built from a data-bound layout whose progress, title and subtitle variables are
 * bound to three LiveData fields. The public setters only push values into those LiveData. The
 * binding reflects them once setOwner has supplied a LifecycleOwner, so setOwner must be called
 * for updates to appear. The companion holds two static helpers: one loads an image path with
 * Glide, and one shows a success string once progress reaches 100.
 */
package com.cydelor.base.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.cydelor.base.LayoutIds
import com.cydelor.base.StringResources
import com.cydelor.base.databinding.ProgressImageBinding
import com.cydelor.common.utils.LogUtil

open class FaceFusionProgressView : ConstraintLayout {

    private lateinit var binding: ProgressImageBinding

    private val successText: String by lazy { resources.getString(StringResources.progress_success) }
    private val progressData = MutableLiveData<Int>()
    private val avatarPath = MutableLiveData<String>()
    private val tipsData = MutableLiveData<String>()

    /**
     * Delegates with defStyleAttr 0 so that inflation from XML reaches initBinding.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initBinding()
    }

    private fun initBinding() {
        // attachToParent is true, so the inflated layout becomes a child of this view.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            LayoutIds.faceFusionProgress,
            this,
            true
        )
        elevation = 0f
        binding.setProgress(progressData)
        // The avatar path is what feeds the binding's title text variable.
        binding.setTitleText(avatarPath)
        binding.setSubtitleText(tipsData)
    }

    // 设置头像路径
    fun setAvatar(path: String?) {
        LogUtil.d("FaceFusionProgressView", "xbbo::debug Avatar path=$path")
        // Null or empty paths are ignored, so the previous value stays shown.
        if (!TextUtils.isEmpty(path)) {
            avatarPath.value = path
        }
    }

    fun setOwner(owner: LifecycleOwner) {
        // Without an owner, the binding does not observe the LiveData, and the setters have no
        // visible effect.
        binding.lifecycleOwner = owner
    }

    // 设置进度(0~100)
    fun setProgress(progress: Int) {
        LogUtil.d("FaceFusionProgressView", "xbbo::debug progress $progress")
        // Uses setValue, so this must be called on the main thread.
        progressData.value = progress
    }

    /**
     * Writes the same LiveData as setTips, so whichever is called last wins.
     */
    fun setProgressMvTips(tip: String) {
        tipsData.value = tip
    }

    fun setTips(tip: String) {
        tipsData.value = tip
    }

    companion object {
        @JvmStatic
        fun loadAvatar(view: ImageView, path: String?) {
            // A null path leaves the image view unchanged.
            if (path != null) {
                Glide.with(view.context).load(path)
                    .centerInside()
                    .into(view)
            }
        }

        @JvmStatic
        fun setProgressText(view: TextView, progressText: String?, progress: Int) {
            var text = progressText
            // At 100 or above, for example 120, the success string replaces progressText whatever
            // was passed.
            if (progress >= 100) {
                val successText: String = view.context.getResources().getString(StringResources.progress_success)
                text = successText
            }
            view.text = text
        }
    }
}
