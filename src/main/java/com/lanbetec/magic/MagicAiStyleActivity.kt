/*
 * Shows the server's AIGC portrait styles for the gender passed in the intent, as a two-column
 * grid of covers and names. The list is requested once in onCreate, and the grid is filled on the
 * UI thread when it arrives. Tapping a style first stores the picked photo at the head of the
 * saved face-photo list. It then routes to the detail screen with the gender, skin, photo path and
 * tapped position, so that list is written before navigation.
 */
package com.lanbetec.magic

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.bean.RoopImageData
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.DensityUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.R

/**
 * The AIGC portrait styles of one gender (route /gallery/magicstyle, opened from the gallery with the picked
 * photo): the server's list, cached per gender for the detail screen, as covers with their names. A tap opens
 * the style's detail with the picked photo first among the face photos the detail screen offers.
 */
@Route(path = "/gallery/magicstyle")
class MagicAiStyleActivity : BaseEditActivity() {

    private val gender by lazy { intent.getIntExtra("intent_magic_style_gender", 0) }

    private val skin by lazy { intent.getIntExtra("intent_magic_style_skin", 0) }

    /**
     * Intent extras default to 0 and, for the path, to empty; an empty path means no photo was
     * picked, so nothing is stored.
     */
    private val imgPath by lazy { intent.getStringExtra("intent_magic_style_image_path").orEmpty() }

    /**
     * Filled only on the UI thread after the request succeeds; the adapter reads it for both count
     * and binding.
     */
    private val styles = ArrayList<MagicAiTemplate>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_style)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_style_list)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = StyleAdapter()
        // On failure the message is only logged and the grid stays empty.
        ServerRequestManager.instance.loadAigcStyleDataViaServer(this, gender, { msg ->
            LogUtil.logE("MagicAiStyleActivity", "styles: $msg")
        }) { response ->
            runOnUiThread {
                // The list and the adapter are changed inside runOnUiThread, as the callback may
                // not run on the main thread; a null data or group list gives an empty grid.
                styles.clear()
                styles.addAll(response.data?.styleGroupList.orEmpty())
                list.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun openDetail(position: Int) {
        // Runs before navigation so the detail screen finds the photo already saved.
        keepPickedPhoto()
        // The position is the index into styles as loaded here.
        ARouter.getInstance().build("/gallery/magicstyledetail")
            .withInt("intent_magic_style_gender", gender)
            .withInt("intent_magic_style_skin", skin)
            .withString("intent_magic_style_image_path", imgPath)
            .withInt("intent_magic_style_item_pos", position)
            .run { RouterUtils.navigate(this, this@MagicAiStyleActivity) }
    }

    /** The detail screen reads its face photos from json_roop_images: the picked one goes first (at most 9 kept). */
    private fun keepPickedPhoto() {
        if (imgPath.isEmpty()) return
        // When nothing is saved, so that fromJson gives null, it starts from an empty list.
        val paths = Gson().fromJson(AppSpUtils.getJsonSaveRoopImages(), RoopImageData::class.java)?.imagePaths ?: ArrayList()
        // Removing first keeps the path unique: [a, b, c] with b picked becomes [b, a, c].
        paths.remove(imgPath)
        paths.add(0, imgPath)
        // With 9 saved paths plus the new one the size is 10, so the last entry is dropped,
        // leaving 9.
        if (paths.size >= 10) paths.removeAt(paths.size - 1)
        AppSpUtils.setJsonSaveRoopImages(Gson().toJson(RoopImageData(paths)))
    }

    private class StyleHolder(val cell: LinearLayout, val cover: ImageView, val name: TextView) :
        RecyclerView.ViewHolder(cell)

    private inner class StyleAdapter : RecyclerView.Adapter<StyleHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleHolder {
            val margin = DensityUtils.dp2px(parent.context, 6f)
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                // Each cell carries a 6dp margin on every side, giving 12dp between neighbouring
                // cells.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { setMargins(margin, margin, margin, margin) }
            }
            val cover = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // Covers get a fixed 200dp height and are centre-cropped, so cells in a row line up.
            cell.addView(cover, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(parent.context, 200f)))
            val name = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
            }
            cell.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return StyleHolder(cell, cover, name)
        }

        override fun onBindViewHolder(holder: StyleHolder, position: Int) {
            val style = styles[position]
            Glide.with(holder.cover).load(style.coverImg).into(holder.cover)
            holder.name.text = style.displayName
            // bindingAdapterPosition is read at tap time so that it matches the current list.
            holder.cell.setOnClickListener { openDetail(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = styles.size
    }
}
