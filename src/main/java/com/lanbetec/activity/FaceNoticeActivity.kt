/*
 * Shows a face-photo guidance screen in one of two layouts and routes the user onward or back. The
 * layout is chosen once from a boolean intent extra. onCreate sets the chosen layout as content
 * and hands it to the matching setup method. Both layouts wire a back control to onBackPressed and
 * a continue control to handleMvEntryIntent, which reads its target from the same intent. The
 * second layout also fills two rows with example images, sized only after the rows have been laid
 * out.
 */
package com.lanbetec.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.PackageVariant
import com.cydelor.base.album.AlbumNavigator
import com.cydelor.base.billing.Starter
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryAnimRes
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.databinding.LayoutAiFaceNoticeBinding
import com.cydelor.gallery.databinding.LayoutAigcFaceNoticeBinding

@Route(path = "/gallery/facenotice")
class FaceNoticeActivity : BaseEditActivity(), Starter {

    /**
     * Defaults to true when the extra is absent, so the first layout is the fallback.
     */
    private val aiFaceType by lazy {
        intent.getBooleanExtra("key_intent_from_aiface", true)
    }

    /**
     * Typed as the general ViewBinding, so code must check the concrete type before reaching
     * layout-specific views.
     */
    private val binding: ViewBinding by lazy{
        if (aiFaceType){
            LayoutAiFaceNoticeBinding.inflate(layoutInflater)
        }else{
            LayoutAigcFaceNoticeBinding.inflate(layoutInflater)
        }

    }

    /**
     * Two package variants use the deep-status fullscreen state, and every other build keeps the
     * base behaviour.
     */
    override fun fullscreenDefaultShowState() {
        if (PackageVariant.isVidmixEditor() || PackageVariant.isSlideshowMakerEditor()) {
            fullscreenImplyShowStateWithDeepStatus()
        } else {
            super.fullscreenDefaultShowState()
        }
    }

    /**
     * Finishes without calling super, then applies the gallery enter and exit animations.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(GalleryAnimRes.res_gallery_anim_enter,GalleryAnimRes.res_gallery_anim_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setFinishAnim(false)
        // Only one branch can match because binding is one of these two types. The explicit casts
        // are needed since a lazily delegated property is not smart-cast.
        when(binding){
            is LayoutAiFaceNoticeBinding->{
                setupAiFaceNotice(binding as LayoutAiFaceNoticeBinding)
            }
            is LayoutAigcFaceNoticeBinding->{
                setupAigcFaceNotice(binding as LayoutAigcFaceNoticeBinding)
            }
        }

    }

    private fun setupAiFaceNotice(binding: LayoutAiFaceNoticeBinding) {
        //刘海高度与记录值不同时才重设占位视图高度
        getStatusBarHeightNotch().takeIf { it != AppPaths.initialIndex }?.let{
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }
        // Reports the guide-shown event each time this layout is set up.
        EventReporter.onEvent("AIface_guide_show")
        binding.textView.setOnClickListener {
            handleMvEntryIntent(intent)
        }
        binding.imageView.setOnClickListener {
            this.onBackPressed()
        }
    }

    private fun setupAigcFaceNotice(binding: LayoutAigcFaceNoticeBinding) {
        binding.run {
            // Unlike the first layout, the placeholder height is set here unconditionally, with no
            // comparison against AppPaths.initialIndex.
            viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
            imageView.setOnClickListener {
                this@FaceNoticeActivity.onBackPressed()
            }
            titleView.setOnClickListener {
                handleMvEntryIntent(intent)
            }

            val rightDrawableResList = listOf(
                DrawableRes.res_gallery_upper_k,
                DrawableRes.res_gallery_upper_l,
                DrawableRes.res_gallery_upper_m,
                DrawableRes.res_gallery_upper_n,
                DrawableRes.res_gallery_upper_o,
            )
            val leftDrawableResList = listOf(
                DrawableRes.res_gallery_upper_e,
                DrawableRes.res_gallery_upper_f,
                DrawableRes.res_gallery_upper_g,
                DrawableRes.res_gallery_upper_h,
                DrawableRes.res_gallery_upper_i,
                DrawableRes.res_gallery_upper_j,
            )
            // Posted so the row has been measured before item sizes are derived from its height;
            // read directly in onCreate, the height would still be zero.
            llGoodNoticeExample.post {
                val contentHeight = llGoodNoticeExample.height
                //条目宽高比为192:240
                val itemWidth = contentHeight * 192 / 240
                val itemMargin = resources.getDimension(GalleryDimenRes.itemMarginRes).toInt()
                // On screens narrower than 720 px the radius scales with item width, so a 240 px
                // item gets 40. Wider screens use a fixed 16, and both values are converted with
                // dpToPx.
                val radius = if (ScreenUtils.getScreenWidth() < 720) {
                    itemWidth / 6f
                } else {
                    16f
                }

                // One options object is shared by all eleven images: each is cropped to fill, then
                // its corners are rounded.
                val multi = RequestOptions().transform(CenterCrop(),
                    RoundedCorners(DensityUtils2.dpToPx(this@FaceNoticeActivity, radius)))
                // Adds five images to the row, each as tall as the row, with a trailing margin.
                rightDrawableResList.forEach { resId ->
                    llGoodNoticeExample.addView(ImageView(this@FaceNoticeActivity).also { imageView ->
                        Glide.with(imageView)
                            .load(resId)
                            .apply(multi)
                            .into(imageView)
                        imageView.layoutParams = LinearLayoutCompat.LayoutParams(itemWidth, contentHeight).apply {
                            rightMargin = itemMargin
                        }
                    })
                }
                // These six images are sized from llGoodNoticeExample's height rather than
                // leftTabs', so items in both rows match.
                leftDrawableResList.forEach { resId ->
                    leftTabs.addView(ImageView(this@FaceNoticeActivity).also { imageView ->
                        Glide.with(imageView)
                            .load(resId)
                            .apply(multi)
                            .into(imageView)
                        imageView.layoutParams = LinearLayoutCompat.LayoutParams(itemWidth, contentHeight).apply {
                            rightMargin = itemMargin
                        }
                    })
                }
            }
        }
    }

    override fun getTag(): String {
        return "/gallery/facenotice"
    }

    /**
     * A template item takes precedence: it opens the MV entry and closes this screen. Otherwise
     * the screen returns RESULT_FIRST_USER only when launched with request code 100. In any other
     * case it stays open.
     */
    private fun handleMvEntryIntent(intent: Intent) {
        val templateItem = intent.getParcelableExtra<TemplateItem>("key_mv_entry_info")
        if (templateItem != null) {
            AlbumNavigator.openMvEntry(templateItem, this, null, true)
            finish()
            return
        }
        if (intent.getIntExtra("key_intent_request_code", -1) == 100) {
            setResult(RESULT_FIRST_USER)
            finish()
        }
    }

}
