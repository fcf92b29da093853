/*
 * Shows one subscribe offer passed in as a SubscribeData extra: its picture or video, a list of
 * its SKUs, and a buy button that runs a Play Billing subscription. onCreate filters the SKUs and
 * picks the default one, then showMedia and SkuAdapter read that list and the selected index.
 * Tapping a row changes the index, and buy reads it. A successful purchase marks the user
 * subscribed and closes the page. finish always drops the billing blocks registered under the
 * subscribe key, and the player view model is paused, resumed and released along with the
 * activity's lifecycle.
 */
package com.selvedex.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.billing.BillingBlockKey
import com.cydelor.base.billing.BillingBlockManager
import com.cydelor.base.billing.Starter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.toast.ToastUtils
import com.google.android.exoplayer2.ui.PlayerView
import com.selvedex.subscribe.data.Sku
import com.selvedex.subscribe.data.SubscribeData
import com.selvedex.subscribe.util.DoubleClickUtil
import com.selvedex.subscribe.viewmodel.PlayerViewModel

/**
 * The strategy's subscribe page, opened by SubscribeJumpInterceptor in place of a route the
 * server's strategy names: the entry's image or video, its SKU list (the default one selected) and
 * a buy button that goes through Play Billing. Closing goes back to the page it was opened from.
 */
@Route(path = "/subscribe/page")
class SubscribePageActivity : BaseEditActivity(), Starter {

    private val viewModel: PlayerViewModel by viewModels()
    /**
     * Holds only SKUs that have a non-empty skuId, so every entry the adapter shows can be bought.
     */
    private var skus: List<Sku> = emptyList()
    /**
     * This is an index into skus, not into the raw config list. It is 0 when no SKU is the
     * default, and also when the list is empty, which is why buy uses getOrNull.
     */
    private var selected = 0

    override fun getTag(): String = "/subscribe/page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, gives null through as?, and the page closes
        // before any layout is set. finish still runs its removeBlocks here.
        val config = intent.getSerializableExtra("subscribe_page_config") as? SubscribeData
        if (config == null) {
            finish()
            return
        }
        setContentView(LayoutIds.layoutOne)
        // Filtering comes before indexOfFirst so the index matches the shown list. With [A (no
        // id), B, C (default)], skus becomes [B, C] and selected is 1.
        skus = config.subscribeSkuList.orEmpty().filter { !it.skuId.isNullOrEmpty() }
        // When no SKU is the default, indexOfFirst returns -1 and coerceAtLeast turns it into 0,
        // the first row.
        selected = skus.indexOfFirst { it.isDefault() }.coerceAtLeast(0)
        // This has to run after setContentView, because showMedia looks up its views in that
        // layout.
        showMedia(config)
        val list = findViewById<RecyclerView>(ViewIds.viewIdFour)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = SkuAdapter()
        findViewById<ImageView>(ViewIds.viewIdOne).apply {
            setImageResource(DrawableIds.drawableOne)
            setOnClickListener { finish() }
        }
        findViewById<TextView>(ViewIds.viewIdFive).apply {
            setText(StringIds.stringOne)
            // DoubleClickUtil drops quick repeat taps, so one tap starts only one billing flow.
            setOnClickListener { if (DoubleClickUtil.isNotDoubleClick()) buy() }
        }
    }

    /** The video plays over the image once its first frame is drawn; without a video the image stays. */
    private fun showMedia(config: SubscribeData) {
        val image = findViewById<ImageView>(ViewIds.viewIdTwo)
        // The image is loaded first so it shows until a video's first frame hides it. Without an
        // image URL the view keeps whatever the layout gives it.
        if (!config.imageUrl.isNullOrEmpty()) Glide.with(this).load(config.imageUrl).into(image)
        val video = findViewById<PlayerView>(ViewIds.viewIdThree)
        if (config.videoUrl.isNullOrEmpty()) {
            video.visibility = View.GONE
            return
        }
        // The player is only set up when there is a video URL. Without one the PlayerView is gone
        // and the image stays.
        viewModel.initPlayer()
        video.player = viewModel.getPlayer()?.player
        viewModel.setVideoSource(config.videoUrl, true)
        // This observer is tied to the activity's lifecycle, and it hides the image only on a true
        // value.
        viewModel.getFirstFrame().observe(this) { if (it) image.visibility = View.GONE }
    }

    private fun buy() {
        // With no SKUs, tapping buy does nothing.
        val sku = skus.getOrNull(selected)?.skuId ?: return
        // startBilling takes a ready callback and a failure callback. Once billing is ready, the
        // selected SKU is bought with this activity as the Starter. A null purchase leaves the
        // page open.
        BillingBlockManager.getInstance().startBilling(BillingBlockKey.KEY_SUBSCRIBE, applicationContext, {
            BillingBlockManager.getInstance().purchaseProduct(BillingBlockKey.KEY_SUBSCRIBE, sku, this) { _, purchase ->
                if (purchase != null) {
                    PurchaseManager.setSubscribeSuccess(true)
                    finish()
                }
            }
        }, {
            // runOnUiThread makes sure the failure toast is shown from the main thread.
            runOnUiThread { ToastUtils.showToast(applicationContext, StringIds.stringTwo) }
        })
    }

    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
    }

    /**
     * Every close goes through here: the close button, a successful purchase and a missing config.
     * So the subscribe billing blocks are removed each time the page ends.
     */
    override fun finish() {
        super.finish()
        BillingBlockManager.getInstance().removeBlocks(BillingBlockKey.KEY_SUBSCRIBE)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    /**
     * Because this is an inner class, it reads the activity's current skus and selected values on
     * every bind.
     */
    private inner class SkuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.layoutTwo, parent, false)
            (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                parent.resources.getDimensionPixelSize(DimenIds.dimenOne)
            // The ViewHolder is a bare anonymous one, because each bind looks up the row's text
            // views itself.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sku = skus[position]
            // Only the row at the selected index gets the selected state.
            holder.itemView.isSelected = position == selected
            // When a SKU has no main title, its id is shown instead. A null subtitle shows as
            // empty text.
            holder.itemView.findViewById<TextView>(ViewIds.viewIdSix).text = sku.mainTitle ?: sku.skuId
            holder.itemView.findViewById<TextView>(ViewIds.viewIdSeven).text = sku.subtitle.orEmpty()
            holder.itemView.setOnClickListener {
                if (!DoubleClickUtil.isNotDoubleClick()) return@setOnClickListener
                // bindingAdapterPosition gives the row's current position rather than the one
                // captured at bind. notifyDataSetChanged then rebinds every row, so the old row
                // loses its selected state.
                selected = holder.bindingAdapterPosition
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = skus.size
    }
}
