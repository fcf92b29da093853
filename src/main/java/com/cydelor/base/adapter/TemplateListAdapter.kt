/*
 * Shows one template group as a grid of thumbnail cards followed by a single full-span footer row,
 * choosing each card's layout from the item's listType and videoRatio. Each created or bound item
 * holder is stored in a companion-level map keyed first by groupKey and then by group id. Adapters
 * built with the same groupKey share that map, so page-level calls such as onEnterPageList,
 * onLeavePageList, onPause, onResume, refreshPlayState and recycleWebp can reach holders bound
 * earlier. Thumbnail URLs are built on the IO dispatcher, then loaded on the main thread through
 * ImageViewUtils, which also reports to a TemplateShowTracker bound to the attached RecyclerView.
 * The first card can play a Lottie guide animation while playMode is 0 and
 * AppSpUtils.isGuidanceItemHomeExpired is true, and clicks go to clickBlock along with an
 * analytics event.
 */
package com.cydelor.base.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.AppSpUtils
import com.cydelor.base.DrawableIds
import com.cydelor.base.LayoutIds
import com.cydelor.base.ViewIds
import com.cydelor.base.bean.DiversionFilmoraBean
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.TemplateItemType
import com.cydelor.base.engine.ImageViewUtils
import com.cydelor.base.event.EventReporter
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.TemplateShowTracker
import com.cydelor.base.util.VibeBitmapServerUtil
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * groupKey picks the shared holder bucket and whether the footer logo shows (0 hides it). group
 * supplies the items and the id used as the inner map key. clickBlock receives the adapter
 * position, the item and the group.
 */
class TemplateListAdapter(
    private val groupKey: Int,
    var group: TemplateGroup,
    private val clickBlock: (index: Int, item: TemplateItem, group: TemplateGroup) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; onClick and the idle check in
     * onEnterPageList do nothing while it is null.
     */
    private var recyclerView: RecyclerView? = null
    private var lastAttachTime = 0L
    /**
     * Set by onLeavePageList and consumed once by onResume, which then re-runs onEnterPageList.
     */
    private var pageLeft = false
    /**
     * Only 0 lets the first card's guide animation play; any other value hides it. init sets 1, so
     * a caller must set 0 to enable the animation.
     */
    var playMode = 1
    var pageShowed = false
    private val tag = "TemplateListAdapter"

    /**
     * Kept in step with items by init and by the items setter, and bound to whichever RecyclerView
     * setRecyclerView receives.
     */
    private val showTracker = TemplateShowTracker()
    /**
     * A null resourceList becomes an empty list. The setter updates only the tracker and does not
     * notify the adapter, so callers must refresh the list themselves.
     */
    var items: List<TemplateItem> = if (group.resourceList == null) mutableListOf() else group.resourceList!!
        set(value) {
            field = value
            showTracker.setItems(field)
        }
    /**
     * Replaced in init by the shared map for groupKey, so writes here are visible to every adapter
     * with the same groupKey.
     */
    private var holdersByGroup = HashMap<Int, MutableList<ItemViewHolder>>()

    init {
        showTracker.setItems(items)
        // Reuses an existing bucket. For example, two adapters with groupKey 1 and group ids 10
        // and 11 both end up in holderMap[1], as entries 10 and 11.
        if (holderMap[groupKey] == null) {
            holdersByGroup = HashMap()
            holderMap[groupKey] = holdersByGroup
        } else {
            holdersByGroup = holderMap[groupKey]!!
        }
        playMode = 1
    }

    fun setRecyclerView(rv: RecyclerView?) {
        recyclerView = rv
        this.showTracker.bindRecyclerView(rv)
    }

    override fun getItemCount(): Int {
        // One extra slot holds the footer, so an empty group still has a count of 1 and shows only
        // the footer.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order, so listType 1 wins over the ratio. An item with listType 1 and
        // ratio "1:1" gets ITEM_TYPE_4. Any position at or past items.size is the footer type.
        return when {
            position < items.size -> {
                when {
                    items[position].listType == 1 -> {
                        TemplateItemType.ITEM_TYPE_4
                    }
                    items[position].videoRatio == "1:1" -> {
                        TemplateItemType.ITEM_TYPE_3
                    }
                    items[position].videoRatio == "9:16" -> {
                        TemplateItemType.ITEM_TYPE_5
                    }
                    else -> {
                        TemplateItemType.ITEM_TYPE_1
                    }
                }
            }
            else -> {
                TemplateItemType.ITEM_TYPE_2
            }
        }
    }

    /**
     * Marks the page as shown, then starts show tracking, and updates the guide animation on the
     * first card of this group's stored holders.
     */
    fun onEnterPageList() {
        LogUtil.debug(tag, "xbbo::onEnterPageList  $playMode isCurrentRcPageShowed:$pageShowed")
        pageShowed = true
        recyclerView?.run {
            // Tracking is skipped while the list is scrolling. post pushes trackShow to the view's
            // message queue so it runs after the current pass.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                post {
                    LogUtil.debug(tag, "xbbo::onEnterPage onIdle")
                    showTracker.trackShow()
                }
            }
        }
        for ((key, value) in holdersByGroup) {
            if (group.id == key) {
                for (holder in value) {
                    if (holder is ItemViewHolder) {
                        LogUtil.debug(
                            tag,
                            "onEnterPageList pos:${holder.bindPosition}---${AppSpUtils.isGuidanceItemHomeExpired}"
                        )
                        // Only the holder bound to position 0 carries the guide. lottieView is
                        // looked up on every access, so it stays null until the stub is inflated,
                        // which is why inflate is followed by a second lookup.
                        if (holder.bindPosition != null && holder.bindPosition == 0 && AppSpUtils.isGuidanceItemHomeExpired) {
                            if (playMode == 0) {
                                holder.lottieView?.run {
                                    playAnimation()
                                } ?: run {
                                    holder.stub?.inflate()
                                    holder.lottieView?.playAnimation()
                                }
                            } else {
                                holder.stub?.visibility = View.GONE
                                holder.lottieView?.cancelAnimation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracking runs only when the list becomes invisible. Becoming visible does nothing here.
     */
    fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            showTracker.trackShow()
        }
    }

    /**
     * Stops show tracking and cancels the first card's guide animation. It also sets pageLeft so
     * that the next onResume re-enters the page.
     */
    fun onLeavePageList() {
        pageShowed = false
        pageLeft = true
        LogUtil.debug(tag, "xbbo::onLeavePageList  $playMode isCurrentRcPageShowed:$pageShowed")
        showTracker.stopTrack()
        for ((key, value) in holdersByGroup) {
            if (group.id == key) {
                for (holder in value) {
                    if (holder is ItemViewHolder) {
                        LogUtil.debug(
                            tag,
                            "onLeavePageList pos:${holder.bindPosition}---${AppSpUtils.isGuidanceItemHomeExpired}"
                        )
                        if (holder.bindPosition != null && holder.bindPosition == 0 && AppSpUtils.isGuidanceItemHomeExpired) {
                            holder.lottieView?.run {
                                LogUtil.info(tag, "44444 " + holder.bindPosition)
                                cancelAnimation()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        setRecyclerView(recyclerView)
    }

    /**
     * Records the bound position and stores the holder in this group's list. When the list is no
     * longer than position, the holder is appended. Otherwise it replaces the slot at index
     * position. Example: with 3 stored holders, binding position 1 overwrites index 1, while
     * binding position 5 appends at index 3.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bindPosition = position
            if (holdersByGroup[group.id] == null) {
                holdersByGroup[group.id] = mutableListOf()
            }
            holdersByGroup[group.id]!!.forEach {
                if (it.bindPosition == null) {
                }
            }
            if (holdersByGroup[group.id]!!.size <= position) {
                LogUtil.debug("onBindViewHolder", "group id:${group.id} add:$position")
                holdersByGroup[group.id]!!.add(holder)
            } else {
                LogUtil.debug("onBindViewHolder", "group id:${group.id} set:$position")
                holdersByGroup[group.id]!!.set(position, holder)
            }
            val data = items[position]
            // The new badge takes priority over the hot badge. Items that are neither have the
            // badge hidden.
            if (data.isNew()) {
                holder.newIcon.visibility = View.VISIBLE
                holder.newIcon.setImageResource(DrawableIds.iconNew)
            } else if (data.isHot()) {
                holder.newIcon.visibility = View.VISIBLE
                holder.newIcon.setImageResource(DrawableIds.iconHot)
            } else {
                holder.newIcon.visibility = View.GONE
            }
            animateThumbnail(position, data, holder)
            bindExtra(data, holder)
            // The adapter itself is the listener, and onClick resolves the position from the view.
            holder.itemView.setOnClickListener(this)
        } else if (holder is LogoViewHolder) {
            // The footer's logo is hidden only for groupKey 0.
            holder.setLogoVisible(groupKey)
        } else if (holder is PlaceholderViewHolder) {
            // Diversion cards show a shared image rather than a per-item thumbnail.
            val data = items[position]
            data?.run {
                loadThumbnail(holder, this)
            }
        }
        // Called for every bind, the footer included.
        showTracker.onItemBind()
    }

    // 内部Item的额外加载动作，目前为空
    private fun bindExtra(data: TemplateItem, holder: ItemViewHolder) {

    }

    /**
     * Loads the shared image path from DiversionFilmoraBean, not from the item. Both success and
     * failure call markLoaded, so the tracker counts the card either way.
     */
    private fun loadThumbnail(holder: PlaceholderViewHolder, item: TemplateItem) {
        Glide.with(holder.placeholder.context).load(DiversionFilmoraBean.homeListImagePath)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    holder.placeholder.setImageDrawable(resource)
                    showTracker.markLoaded(item)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // On failure a bundled placeholder drawable is shown instead.
                    holder.placeholder.setImageResource(DrawableIds.homeListPlaceholder)
                    showTracker.markLoaded(item)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                }
            })
    }

    /**
     * ClickUtils throttles repeated taps. The guide branch stamps the current time through
     * AppSpUtils and hides the Lottie view.
     */
    override fun onClick(v: View) {
        if (!ClickUtils.canClick()) {
            return
        }
        if (AppSpUtils.isGuidanceItemHomeExpired) {
            AppSpUtils.setShowGuidanceItemHomeFirst(System.currentTimeMillis())
            // recyclerView[0] is the first child currently laid out, not necessarily adapter
            // position 0.
            val view = recyclerView?.let { it[0] }
            if (view != null) {
                val childViewHolder = recyclerView?.getChildViewHolder(view)
                if (childViewHolder != null && childViewHolder is ItemViewHolder) {
                    childViewHolder.lottieView?.let {
                        it.visibility = View.GONE
                        it.cancelAnimation()
                    }
                }
            }
        }
        recyclerView?.run {
            val index = getChildAdapterPosition(v)
            // NO_POSITION is returned when the view is not tied to a current adapter position; the
            // click is then ignored.
            if (index != RecyclerView.NO_POSITION) {
                clickBlock.invoke(index, items[index], group)
                // The templates value joins groupName and fileName with an underscore and turns
                // spaces into underscores. For example, "Summer Fun" and "clip 1" become
                // "Summer_Fun_clip_1".
                val eventParams = mapOf(
                    Pair(
                        "templates",
                        "${items[index].groupName}_${items[index].fileName}".replace(" ", "_")
                    ),
                    Pair(
                        "domain",
                        ServerRequestManager.getDomainName()
                    ),
                )
                EventReporter.trackEventWithParams(
                    "main_template_click",
                    eventParams
                )
            }
        }
    }

    /**
     * The three item layouts share ItemViewHolder and register the new holder in this group's
     * list. Diversion cards and the footer are not registered, so the page-level loops never reach
     * them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TemplateItemType.ITEM_TYPE_1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemTemplate, parent, false)
                val holder = ItemViewHolder(view)
                if (holdersByGroup[group.id] == null) {
                    holdersByGroup[group.id] = mutableListOf()
                }
                holdersByGroup[group.id]!!.add(holder)
                LogUtil.debug("onCreateViewHolder", "group id:${group.id} add:")
                holder
            }
            TemplateItemType.ITEM_TYPE_3 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemTemplateSquare, parent, false)
                val holder = ItemViewHolder(view)
                if (holdersByGroup[group.id] == null) {
                    holdersByGroup[group.id] = mutableListOf()
                }
                holdersByGroup[group.id]!!.add(holder)
                LogUtil.debug("onCreateViewHolder", "group id:${group.id} add:")
                holder
            }
            TemplateItemType.ITEM_TYPE_4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.itemDiversion, parent, false)
                val holder = PlaceholderViewHolder(view)
                // A diversion tap goes straight to reportDiversionClick, bypassing onClick,
                // ClickUtils and clickBlock.
                holder.placeholder.setOnClickListener {
                    reportDiversionClick()
                }
                holder
            }
            TemplateItemType.ITEM_TYPE_5 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemTemplatePortrait, parent, false)
                val holder = ItemViewHolder(view)
                if (holdersByGroup[group.id] == null) {
                    holdersByGroup[group.id] = mutableListOf()
                }
                holdersByGroup[group.id]!!.add(holder)
                LogUtil.debug("onCreateViewHolder", "group id:${group.id} add:")
                holder
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemFooter, parent, false)
                // Inflating with the parent makes the layout manager create the params. This cast
                // therefore needs the RecyclerView to use a StaggeredGridLayoutManager; any other
                // manager throws a ClassCastException here.
                val layoutParams =
                    view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
                view.layoutParams = layoutParams
                LogoViewHolder(view)
            }
        }
    }

    /**
     * Reports two analytics events, then posts a string on a LiveEventBus channel for whichever
     * observer listens to that key.
     */
    private fun reportDiversionClick() {
        EventReporter.trackEventWithParam(
            "main_native_click",
            "group",
            "${group.groupName}"
        )
        EventReporter.trackEventWithParam(
            "diversion_click",
            "from",
            "main_native"
        )
        LiveEventBus.get<String>("home_list_to_filmora_diversion").post("toFilmora")
    }

    /**
     * Clearing the view also unbinds the tracker through setRecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        setRecyclerView(null)
    }

    /**
     * Plays the guide on the first card only when playMode is 0 and the AppSpUtils flag is set.
     * Every other attached item card has its stub hidden and animation cancelled.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        LogUtil.debug(tag, "attached ${holder.adapterPosition} $pageShowed")
        if (holder is PlaceholderViewHolder && pageShowed && System.currentTimeMillis() - lastAttachTime > 1000) {
            lastAttachTime = System.currentTimeMillis()
        }
        if (holder is ItemViewHolder) {
            if (holder.bindPosition != null && holder.bindPosition == 0 && playMode == 0 && AppSpUtils.isGuidanceItemHomeExpired) {
                holder.lottieView?.run {
                    holder.stub?.visibility = View.VISIBLE
                    playAnimation()
                } ?: run {
                    holder.stub?.inflate()
                    holder.lottieView?.playAnimation()
                }
            } else {
                holder.stub?.visibility = View.GONE
                holder.lottieView?.cancelAnimation()
            }
        }
    }

    /**
     * The first card's animation is cancelled, while animations on all other item cards are only
     * paused.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtil.debug(tag, "detached ${holder.adapterPosition} $pageShowed")
        if (holder is ItemViewHolder) {
            if (holder.bindPosition == null || holder.bindPosition != 0) {
                holder.lottieView?.pauseAnimation()
            } else {
                holder.lottieView?.cancelAnimation()
            }
        }
    }

    /**
     * Releases the Glide request on the thumbnail. Glide rejects loads for a destroyed activity,
     * so the clear is skipped in that case.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ItemViewHolder) {
            val context = holder.thumbnail.context
            if (context != null && !ImageViewUtils.isActivityDestroy(context)) {
                Glide.with(context).clear(holder.thumbnail)
            }
        }
        LogUtil.debug(tag, "onViewRecycled ${holder.adapterPosition}")
    }

    /**
     * Resets alpha, then returns early when there is no dynamic thumbnail URL. The URL is built on
     * the IO dispatcher. For a .webp result, an http scheme is switched to https and the package
     * name plus platform=1 are appended as query parameters. Other results, null included, pass
     * through unchanged.
     */
    protected fun animateThumbnail(position: Int, data: TemplateItem, holder: ItemViewHolder) {
        holder.thumbnail.alpha = 1.0f
        val preview = data.dynamicThumbUrl

        if (preview.isNullOrEmpty()) return
        val parts = ScreenUtils.getScreenWidth()
        GlobalScope.launch {
            val url = withContext(Dispatchers.IO) {
                var picUrl =
                    VibeBitmapServerUtil.buildServerUrl(false, preview, parts)
                if (null != picUrl && picUrl.endsWith(".webp")) {
                    if (picUrl.startsWith("http://")) {
                        picUrl = picUrl.replace("http://", "https://")
                    }
                    "$picUrl?cp=${holder.thumbnail.context.packageName}&platform=1"
                } else {
                    picUrl
                }
            }
            // The load must run on the main thread because it touches the ImageView. It also
            // checks again that the activity is still alive.
            withContext(Dispatchers.Main) {
                val context = holder.thumbnail.context
                if (context != null && !ImageViewUtils.isActivityDestroy(context)) {
                    LogUtil.debug("thumbnailIv_url", url)
                    ImageViewUtils.loadThumb(
                        holder.thumbnail,
                        url,
                        DrawableIds.thumbPlaceholder,
                        1,
                        data,
                        showTracker
                    )
                }
            }
        }
    }

    protected fun stopAnimation(templateViewHolder: ItemViewHolder) {
        ImageViewUtils.stopFrameAnim(templateViewHolder.thumbnail)
    }

    /**
     * Stops frame animation on the visible holders of every group under this groupKey, not only
     * this adapter's group.
     */
    fun onPause() {
        LogUtil.debug(tag, "onPause")
        for ((key, value) in holdersByGroup) {
            for (holder in value) {
                if (holder.thumbnail.visibility == View.VISIBLE) {
                    stopAnimation(holder)
                    LogUtil.debug(tag, "onPause stop")
                }
            }
        }
    }

    /**
     * Reloads thumbnails for this group's visible holders and stops those of other groups. This
     * adapter assigns bindPosition only non-null values, and positions at or past items.size are
     * skipped so that a shrunken list is not indexed out of range.
     */
    fun onResume() {
        LogUtil.debug(tag, "onResume")
        if (pageLeft) {
            pageLeft = false
            onEnterPageList()
        }
        for ((key, value) in holdersByGroup) {
            if (group.id == key) {
                for (holder in value) {
                    if (holder.thumbnail.visibility == View.VISIBLE) {
                        if (holder.bindPosition!! < items.size) {
                            animateThumbnail(holder.bindPosition!!, items[holder.bindPosition!!], holder)
                            bindExtra(items[holder.bindPosition!!], holder)
                        }
                        LogUtil.debug(tag, "onResume start")
                    }
                }
            } else {
                for (holder in value) {
                    if (holder.thumbnail.visibility == View.VISIBLE) {
                        stopAnimation(holder)
                    }
                }
            }
        }
    }

    /**
     * Clears Glide loads on the thumbnails of every group under this groupKey, skipping any whose
     * activity is destroyed.
     */
    fun recycleWebp() {
        for ((key, value) in holdersByGroup) {
            for (holder in value) {
                LogUtil.debug(tag, "recyleWebp:key:$key,position:${holder.bindPosition}")
                val context = holder.thumbnail.context
                if (context != null && !ImageViewUtils.isActivityDestroy(context)) {
                    Glide.with(context).clear(holder.thumbnail)
                }
            }
        }
    }

    /**
     * Works like the reload part of onResume, but ignores thumbnail visibility.
     */
    fun refreshPlayState() {
        LogUtil.debug("refreshPlayState", "refreshPlayState: groupid:${group.id}")
        for ((key, value) in holdersByGroup) {
            if (group.id == key) {
                for (holder in value) {
                    if (holder.bindPosition!! < items.size) {
                        animateThumbnail(holder.bindPosition!!, items[holder.bindPosition!!], holder)
                        bindExtra(items[holder.bindPosition!!], holder)
                    }
                }
            } else {
                for (holder in value) {
                    stopAnimation(holder)
                }
            }
        }
    }

    /**
     * lottieView uses a getter, so each access searches the view tree again and sees the view only
     * after the stub is inflated.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView =
            itemView.findViewById(ViewIds.ivTemplateThumbnail)
        val tvTemplateId: TextView =
            itemView.findViewById(ViewIds.tvTemplateId)
        val newIcon: ImageView =
            itemView.findViewById(ViewIds.ivNew)
        val container: FrameLayout =
            itemView.findViewById(ViewIds.flVideoContainer)
        val stub: ViewStub? = itemView.findViewById(ViewIds.guideStub)
        val lottieView: LottieAnimationView?
            get() = itemView.findViewById(ViewIds.guideLottie)

        /**
         * Starts at 0, so a holder that is created but not yet bound passes the position-0 checks.
         */
        var bindPosition: Int? = 0
    }

    companion object {
        /**
         * This map is static, so it outlives any single adapter. It has an initial capacity of 2
         * and a load factor of 1.0, so it does not resize until a third groupKey is added.
         */
        private val holderMap =
            HashMap<Int, HashMap<Int, MutableList<ItemViewHolder>>>(2, 1.0f)

        /**
         * Returns the live map itself, so changes made by callers affect every adapter.
         */
        fun getHolderMap(): HashMap<Int, HashMap<Int, MutableList<ItemViewHolder>>> {
            return holderMap
        }
    }

    class LogoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val logoView: LinearLayout =
            itemView.findViewById(ViewIds.llLogo)

        /**
         * groupKey 0 hides the logo row; any other key shows it.
         */
        fun setLogoVisible(groupKey: Int) {
            if (groupKey == 0) {
                logoView.visibility = View.GONE
            } else {
                logoView.visibility = View.VISIBLE
            }
        }
    }

    inner class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val placeholder: ImageView = itemView.findViewById(ViewIds.ivPlaceholder)
    }
}
