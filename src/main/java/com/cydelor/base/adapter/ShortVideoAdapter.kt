/*
 * Adapts a TemplateGroup's items to a staggered grid, adding one full-span logo row after them and
 * choosing a layout for each item from its listType and videoRatio. Thumbnails load when a holder
 * attaches, are cleared on detach, recycle and onPause, and are reloaded from onResume or
 * refreshPlayState; getFinalLoadType picks the URL and load mode for each load. A
 * TemplateShowTracker gets the item list, every bind and each placeholder cover load, and sends
 * exposure on idle entry or when the page is hidden. The host drives onEnterPage, onLeavePage and
 * onResume; onLeavePage sets resumePending so that the next onResume re-runs onEnterPage. A
 * guidance animation is played on the item bound at position 0 only while page is 0 and the
 * guidance check passes.
 */
package com.cydelor.base.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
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
import com.cydelor.base.event.EventReporter
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.rcycleply.video.VideoDrawable
import com.cydelor.base.util.TemplateShowTracker
import com.cydelor.base.util.VibeBitmapServerUtil
import com.cydelor.base.util.isActivityDestroy
import com.cydelor.base.util.loadThumb
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils

/**
 * 首页模板列表适配器，支持 showTracker 曝光统计
 */
class ShortVideoAdapter(
    groupBean: TemplateGroup,
    private val clickBlock: (index: Int, TemplateItem, TemplateGroup) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val tag = "TemplateListAdapterVideo"
    /**
     * Exposure tracker that shares this adapter's item list and RecyclerView; it gets the items in
     * init and in the items setter, and the view in setRecyclerView.
     */
    private val showTracker = TemplateShowTracker()
    /**
     * Passed to clickBlock and used in log and event text; assigning a new group does not change
     * items, which must be set on their own.
     */
    var groupBean: TemplateGroup = groupBean
    /**
     * Starts as the group's resourceList, or an empty list when that is null; the setter forwards
     * each new list to showTracker so tracking indexes the same data as the adapter.
     */
    var items: List<TemplateItem> = groupBean.resourceList ?: arrayListOf()
        set(value) {
            field = value
            showTracker.setItems(value)
        }

    /**
     * Set on attach and cleared on detach; while null, the page lifecycle, click and refresh
     * methods do nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * 0 turns the guidance animation on in onEnterPage and onViewAttachedToWindow; any other value
     * keeps it off.
     */
    private var page = 0
    /**
     * Written only in onViewAttachedToWindow, at most once per second, when a placeholder attaches
     * while the page is shown.
     */
    private var lastAttachTime = 0L

    // 当前页面是否处于显示状态
    private var pageShow = false

    // 标记是否需要在onResume中恢复
    private var resumePending = false

    // 在构造函数中设置初始值
    init {
        showTracker.setItems(items)
        // Overrides the field's initial 0, so the guidance animation stays off until the host
        // calls setPage(0).
        page = 1
    }

    override fun getItemCount(): Int {
        // The extra slot is the trailing logo row: with 5 items the count is 6 and position 5 is
        // the logo.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {

        // listType 1 is checked before the ratio, so an item with listType 1 and ratio "9:16"
        // still becomes the ITEM_TYPE_4 placeholder; ratios other than "1:1" and "9:16" fall back
        // to ITEM_TYPE_1.
        if (position < items.size) {
            if (items[position].listType == 1) {
                return TemplateItemType.ITEM_TYPE_4
            }

            if (items[position].videoRatio == "1:1") {
                return TemplateItemType.ITEM_TYPE_3
            }
            if (items[position].videoRatio == "9:16") {

                return TemplateItemType.ITEM_TYPE_5
            }
            return TemplateItemType.ITEM_TYPE_1
        }
        // Reached only for position == items.size, the logo row.
        return TemplateItemType.ITEM_TYPE_2
    }

    /**
     * Every placeholder loads the same image path taken from the bean's CREATOR, so item is used
     * only to tell showTracker that this entry finished loading.
     */
    private fun loadCover(holder: PlaceholderViewHolder, item: TemplateItem) {

        Glide.with(holder.placeholderView.context).load(DiversionFilmoraBean.CREATOR.homeListImagePath)
            .into(object : CustomTarget<Drawable>() {
                // Left empty, so the current image stays in the view when Glide clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failure still marks the item as loaded, so the tracker does not wait on a
                    // placeholder whose cover will never arrive.
                    holder.placeholderView.setImageResource(DrawableIds.coverErrorPlaceholder)
                    showTracker.markLoaded(item)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)

                }

                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    holder.placeholderView.setImageDrawable(resource)
                    showTracker.markLoaded(item)
                }

            })
    }

    /**
     * Marks the page as shown, sends exposure if the list is idle, and starts the guidance
     * animation on the visible position-0 item when page is 0.
     */
    fun onEnterPage() {
        LogUtil.d(tag, "xbbo::onEnterPageVideo  ${page}")
        pageShow = true

        recyclerView?.let { rv ->
            if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // Posted so the report runs after pending layout; while the list is scrolling, no
                // exposure is sent from here.
                rv.post {
                    LogUtil.d(tag, "xbbo::onEnterPage onIdle")
                    showTracker.trackShow()
                }
            }

            // 处理可见项的引导动画
            if (page == 0) {
                rv.children.forEach { viewHolder ->
                    val holder = rv.getChildViewHolder(viewHolder)
                    // Only item holders can carry the guidance animation; logo and placeholder
                    // rows are skipped.
                    if (holder is TemplateListAdapter.ItemViewHolder) {
                        val pos: String? = holder.bindPosition.toString()
                        LogUtil.d(
                            tag,
                            "onEnterPageVideo pos:${pos}---${AppSpUtils.isGuidanceItemHomeExpired()}"
                        )

                        if (page == 0) {
                            // Plays only for the holder bound to position 0, and only while
                            // AppSpUtils reports the guidance as expired.
                            if (holder.bindPosition == 0 && AppSpUtils.isGuidanceItemHomeExpired()) {
                                if (holder.lottieView != null) {
                                    holder.lottieView!!.playAnimation()
                                } else {
                                    // 如果lottieView为空，先 inflate stub
                                    holder.stub?.inflate()
                                    // The safe call skips playing if lottieView is still null
                                    // after the stub is inflated.
                                    holder.lottieView?.playAnimation()
                                }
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

    /**
     * Only hiding sends exposure; becoming visible is handled by onEnterPage.
     */
    fun onPageVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            showTracker.trackShow()
        }
    }

    /**
     * Tracking stops before animations are paused, and resumePending makes the next onResume call
     * onEnterPage again.
     */
    fun onLeavePage() {
        pageShow = false
        resumePending = true // 标记需要在onResume中恢复

        showTracker.stopTrack()

        LogUtil.d(tag, "xbbo::onLeavePageVideo  ${page}")

        // 只处理可见项的引导动画
        recyclerView?.let { rv ->
            rv.children.forEach { view ->
                val viewHolder = rv.getChildViewHolder(view)
                if (viewHolder is TemplateListAdapter.ItemViewHolder) {
                    val pos: String? = viewHolder.bindPosition.toString()
                    LogUtil.d(
                        tag,
                        "onLeavePageVideo pos:${pos}---${AppSpUtils.isGuidanceItemHomeExpired()}"
                    )
                    if (viewHolder.bindPosition == 0 && AppSpUtils.isGuidanceItemHomeExpired()) {
                        // Paused rather than cancelled, so Lottie keeps the animation's progress
                        // for a later playAnimation.
                        viewHolder.lottieView?.pauseAnimation()
                    }
                }
            }
        }
    }

    /**
     * 预留的额外绑定，当前为空
     */
    private fun bindItemExtras(item: TemplateItem, holder: TemplateListAdapter.ItemViewHolder) {

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Gives both this adapter and showTracker the RecyclerView; detach undoes this with null.
        setRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateListAdapter.ItemViewHolder) {
            // Stored so onResume and refreshPlayState can find the item for a holder that is
            // already on screen.
            holder.bindPosition = position
            val item = items[position]

            if (item.isNew()) {
                holder.newIcon.visibility = View.VISIBLE
            } else {
                holder.newIcon.visibility = View.GONE
            }

            getFinalLoadType(
                position, item, holder.itemView.context
            ).first
            bindItemExtras(item, holder)

            // One adapter-wide listener; onClick works out the position from the view, so holders
            // keep no per-item click state.
            holder.itemView.setOnClickListener(this)
        } else if (holder is TemplateListAdapter.LogoViewHolder) {
            holder.setLogoVisible(1)
        } else if (holder is PlaceholderViewHolder) {
            // Saved so onResume can reload this holder's cover.
            holder.bindPosition = position
            // 加载封面图
            loadCover(holder, items[position])
        }
        // Called for every row type, including the logo row.
        showTracker.onItemBind()
    }


    override fun onClick(v: View) {
        // The first item click while guidance is shown records the current time and hides the
        // animation on the first laid-out child, which is adapter position 0 only when the list is
        // at the top.
        if (AppSpUtils.isGuidanceItemHomeExpired()) {
            AppSpUtils.setShowGuidanceItemHomeFirst(System.currentTimeMillis())
            val view = recyclerView?.get(0)
            if (view != null) {
                recyclerView?.getChildViewHolder(view)?.let {
                    if (it is TemplateListAdapter.ItemViewHolder) {
                        it.lottieView?.apply {
                            visibility = View.GONE
                            cancelAnimation()
                        }

                    }
                }
            }
        }
        // Returns when detached; -1 is RecyclerView.NO_POSITION, for example a view whose item was
        // removed before layout ran.
        val itemPosition = recyclerView?.getChildAdapterPosition(v) ?: return
        if (itemPosition != -1) {
            clickBlock(itemPosition, items[itemPosition], groupBean)
            //上报事件
            val tempName = items[itemPosition].groupName + "_" + items[itemPosition].fileName
            val replace = tempName.replace(" ", "_")
            val params = mutableMapOf<String, String>(
                "templates" to replace,
                "domain" to ServerRequestManager.getDomain()
            )
            EventReporter.trackEventWithParams("main_template_click", params)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 创建 ViewHolder 的逻辑
        if (viewType == TemplateItemType.ITEM_TYPE_1) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.layoutItemType1, parent, false)

            val viewHolder = TemplateListAdapter.ItemViewHolder(view)

            LogUtil.d("onCreateViewHolder", "group id:${groupBean.id} add:")
            return viewHolder
        } else if (viewType == TemplateItemType.ITEM_TYPE_3) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.layoutItemType3, parent, false)

            val viewHolder = TemplateListAdapter.ItemViewHolder(view)

            LogUtil.d("onCreateViewHolder", "group id:${groupBean.id} add:")
            return viewHolder
        } else if (viewType == TemplateItemType.ITEM_TYPE_4) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(
                    LayoutIds.layoutPlaceholder, parent, false
                )

            val viewHolder = PlaceholderViewHolder(view)

            // Placeholder taps bypass onClick and clickBlock and only send the diversion events.
            viewHolder.placeholderView.setOnClickListener {
                sendFilmoraDiversion()
            }

            return viewHolder
        } else if (viewType == TemplateItemType.ITEM_TYPE_5) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.layoutItemType5, parent, false)

            val viewHolder = TemplateListAdapter.ItemViewHolder(view)

            LogUtil.d("onCreateViewHolder", "group id:${groupBean.id} add:")
            return viewHolder
        }


        val view: View =
            LayoutInflater.from(parent.context).inflate(LayoutIds.layoutLogo, parent, false)
        // Inflating with the parent gives LayoutParams from the layout manager, so this cast works
        // only with a StaggeredGridLayoutManager; full span makes the logo cover every column.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.setFullSpan(true)
        view.layoutParams = layoutParams
        return TemplateListAdapter.LogoViewHolder(view)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference here and in showTracker, so later lifecycle calls become no-ops.
        setRecyclerView(null)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PlaceholderViewHolder) {
            if (pageShow && System.currentTimeMillis() - lastAttachTime > 1000) {
                lastAttachTime = System.currentTimeMillis()
            }
        }

        if (holder is TemplateListAdapter.ItemViewHolder) {
            // Shows the animation only on the holder bound to position 0, while page is 0 and the
            // guidance check passes.
            if (holder.bindPosition == 0 && page == 0 && AppSpUtils.isGuidanceItemHomeExpired()) {
                val lottieView = holder.lottieView
                if (lottieView != null) {
                    holder.stub?.visibility = View.VISIBLE
                    lottieView.playAnimation()
                } else {
                    // 如果lottieView为空，先 inflate stub
                    holder.stub?.inflate()
                    holder.lottieView?.playAnimation()
                }
            } else {
                // Recycled holders reused at other positions, or shown after page changes, get the
                // stub hidden and the animation cancelled.
                holder.stub?.visibility = View.GONE
                holder.lottieView?.cancelAnimation()
            }
        }

        if (holder is TemplateListAdapter.ItemViewHolder) {
            LogUtil.d(
                tag,
                "ShortVideo attached position:${holder.adapterPosition},${holder.bindPosition} pageShow:${pageShow} page:${page}"
            )
            // adapterPosition can be -1 while updates are pending; the range check skips the load
            // in that case.
            val position = holder.adapterPosition
            if (position in items.indices) {
                loadThumbnail(
                    position,
                    items[position],
                    holder,
                    if (pageShow) 3 else 0
                )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is TemplateListAdapter.ItemViewHolder) {
            val context = holder.thumbnail.context
            // Glide.with rejects a destroyed Activity, so the clear is skipped once the host is
            // gone.
            if (context != null && !context.isActivityDestroy()) {
                Glide.with(context).clear(holder.thumbnail)
            }
            LogUtil.d(
                tag,
                "ShortVideo detached position:${holder.adapterPosition},${holder.bindPosition} pageShow:${pageShow} page:${page}"
            )
        }

        if (holder is TemplateListAdapter.ItemViewHolder) {
            // Position 0 is cancelled so its guidance restarts from the beginning; other positions
            // are only paused.
            if (holder.bindPosition != 0) {
                holder.lottieView?.pauseAnimation()
            } else {
                holder.lottieView?.cancelAnimation()
            }
        }

    }

    /**
     * Clears the thumbnail again, for holders recycled without a detach, so a reused view does not
     * show the old item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is TemplateListAdapter.ItemViewHolder) {
            val context = holder.thumbnail.context
            if (context != null && !context.isActivityDestroy()) {
                Glide.with(context).clear(holder.thumbnail)
            }
            LogUtil.d(
                tag,
                "ShortVideo onViewRecycled position:${holder.adapterPosition},${holder.bindPosition}  pageShow:${pageShow} page:${page}"
            )
        }
    }


    /**
     * Frees thumbnail loads of attached item rows; onResume reloads them when the page is shown.
     */
    fun onPause() {
        LogUtil.d(tag, "onPause")
        recyclerView?.let {
            for (child in it.children) {
                val viewHolder = it.getChildViewHolder(child) as? TemplateListAdapter.ItemViewHolder
                viewHolder?.let {
                    Glide.with(viewHolder.thumbnail).clear(viewHolder.thumbnail)
                }
            }
        }
    }

    fun onResume() {
        LogUtil.d(tag, "onResume")
        // 如果之前标记为需要恢复，则执行恢复操作
        if (resumePending) {
            // onEnterPage sets pageShow to true, so the reload block below also runs after a
            // leave-then-resume.
            resumePending = false
            onEnterPage()

        }

        // 恢复可见项的加载
        if (pageShow) {
            recyclerView?.let { rv ->
                for (child in rv.children) {
                    val viewHolder = rv.getChildViewHolder(child)
                    if (viewHolder is TemplateListAdapter.ItemViewHolder) {
                        val position = viewHolder.bindPosition!!
                        // Uses the default type 3, so resumed rows load the video form even if
                        // they were attached as icons.
                        loadThumbnail(position, items[position], viewHolder)
                        bindItemExtras(items[position], viewHolder)
                    } else if (viewHolder is PlaceholderViewHolder) {
                        if (viewHolder.placeholderView.context != null && !viewHolder.placeholderView.context!!.isActivityDestroy()
                        ) {
                            // Placeholders reload their cover only when the holder has a bound
                            // position.
                            val __position = viewHolder.bindPosition
                            if (__position != null) {
                                loadCover(viewHolder, items[__position])
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both item thumbnails and placeholder images of attached children, skipping any whose
     * Activity is destroyed.
     */
    fun clearAllImages() {
        recyclerView?.let { rv ->
            for (child in rv.children) {
                val viewHolder = rv.getChildViewHolder(child)
                if (viewHolder is TemplateListAdapter.ItemViewHolder) {
                    val context = viewHolder.thumbnail.context
                    if (context != null && !context.isActivityDestroy()) {
                        // 使用 Glide 清除
                        Glide.with(context).clear(viewHolder.thumbnail)
                    }
                } else if (viewHolder is PlaceholderViewHolder) {
                    val context = viewHolder.placeholderView.context
                    if (context != null && !context.isActivityDestroy()) {
                        Glide.with(context).clear(viewHolder.placeholderView)
                    }
                }
            }
        }
    }

    /**
     * 重新加载可见项的缩略图，选中时按视频类型加载，否则按封面图加载
     */
    fun refreshPlayState(shouldRestPosition: Boolean) {
        LogUtil.d(tag, "ShortVideo  refreshPlayState: groupid:${groupBean.id}, isSelectPos:${shouldRestPosition}")
        // Placeholder rows are left alone; each item row reloads from its stored bindPosition.
        recyclerView?.let {
            for (child in it.children) {
                val viewHolder = it.getChildViewHolder(child) as? TemplateListAdapter.ItemViewHolder
                viewHolder?.let{
                    val context = viewHolder.thumbnail.context
                    if (context != null && !context.isActivityDestroy()) {
                        val position = viewHolder.bindPosition!!
                        loadThumbnail(position, items[position], viewHolder, if (shouldRestPosition) 3 else 0)
                    }
                }
            }
        }
    }

    /**
     * Public so the host can bind or unbind the view directly; attach and detach also call it.
     */
    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        showTracker.bindRecyclerView(recyclerView)
    }

    /**
     * Takes effect on the next onEnterPage or attach; 0 allows the guidance animation.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    /**
     * Decides the load type for newly attached rows and whether onResume reloads visible rows.
     */
    fun setPageShow(pageShow: Boolean) {
        this.pageShow = pageShow
    }

    private fun sendFilmoraDiversion() {
        // A null groupName is reported as the literal text "null".
        EventReporter.trackEventWithParam(
            "main_native_click", "group",
            groupBean.groupName ?: "null"
        )
        EventReporter.trackEventWithParam(
            "diversion_click",
            "from",
            "main_native"
        )
        // Posts on a LiveEventBus channel; whatever subscribes to that key handles the navigation.
        LiveEventBus.get<String>("home_list_to_filmora_diversion").post(
            "toFilmora"
        )
    }

    /**
     * Resolves the URL and load type, clears a live video drawable before a non-video load, starts
     * the load through loadThumb, and returns the final type. Type 0 with a .webp icon returns 1.
     */
    protected fun loadThumbnail(
        position: Int, data: TemplateItem, holder: TemplateListAdapter.ItemViewHolder,
        type: Int = 3
    ): Int {

        val context = holder.thumbnail.context

        // The type asked for can change here, so the rest of the method uses pair.first, not type.
        val pair = getFinalLoadType(position, data, context, type)

        // Activity 已销毁时不再使用 Glide 加载
        if (!context.isActivityDestroy()) {
            if (pair.first == 3) {
                LogUtil.d(tag, "ShortVideo position=${position} ${pair.second}")
            } else {
                // 当前视频资源未回收时先清除
                val isRecycled = (holder.thumbnail.drawable as? VideoDrawable)?.isRecycled ?: true
                LogUtil.d(tag, "ShortVideo image position=${position} ${pair.second}")
                if (!isRecycled) {
                    Glide.with(context).clear(holder.thumbnail)
                }
            }

            // The tracker and the load type go to loadThumb with the URL, and a listener logs that
            // URL on success or failure.
            holder.thumbnail.loadThumb(
                pair.second,
                DrawableIds.thumbPlaceholder,
                pair.first,
                data,
                showTracker,
                ThumbLoadListener(pair)
            )
        }
        return pair.first
    }

    /**
     * type: 0 使用 iconUrl，1 使用 dynamicThumbUrl，其他使用 webpUrl 拼出的 mp4 地址
     */
    private fun getFinalLoadType(
        position: Int,
        data: TemplateItem,
        context: Context,
        type: Int = 3
    ): Pair<Int, String> {
        var url: String?
        var loadType = type
        // Type 0 with a .webp icon becomes 1 and other icons stay 0; type 1 becomes 0 when a
        // dynamic thumb exists; the default keeps the given type for the mp4 and uses 0 for the
        // dynamic-thumb fallback. When no source is present the type is unchanged and the URL is
        // empty.
        when (type) {
            0 -> {
                url = data.iconUrl
                if (!url.isNullOrEmpty()) {
                    // buildServerUrl may return null, so the .webp check below tests for null
                    // first.
                    url = VibeBitmapServerUtil.buildServerUrl(false, url, ScreenUtils.getScreenWidth())
                    val webp = ".webp"
                    if (url != null && url.contains(webp)) {
                        // Only .webp URLs are upgraded and tagged: an http URL containing .webp
                        // becomes https with ?cp=<package name>&platform=1 appended.
                        if (url.startsWith("http://")) {
                            url = url.replace("http://", "https://")
                        }
                        url = "$url?cp=${context.packageName}&platform=1"
                        loadType = 1
                    }
                }
            }


            1 -> {
                url = data.dynamicThumbUrl
                if (!url.isNullOrEmpty()) {
                    url = VibeBitmapServerUtil.buildServerUrl(false, url, ScreenUtils.getScreenWidth())
                    val webp = ".webp"
                    if (url != null && url.contains(webp)) {
                        if (url.startsWith("http://")) {
                            url = url.replace("http://", "https://")
                        }
                        url = "$url?cp=${context.packageName}&platform=1"
                    }
                    // Set even when the URL is not .webp, so any non-empty dynamic thumb is loaded
                    // as type 0.
                    loadType = 0
                }


            }


            else -> {
                val webpUrl = data.webpUrl
                if (!webpUrl.isNullOrEmpty()) {
                    // Builds webpUrl + "_m" + size suffix + ".mp4" + query; a suffix S gives
                    // webpUrl_mS.mp4?cp=<package name>&platform=1, and loadType keeps the value
                    // passed in.
                    url =
                        "$webpUrl${"_m" + VibeBitmapServerUtil.getSizeSuffix(ScreenUtils.getScreenWidth())}" + ".mp4" + "?cp=${context.packageName}&platform=1"
                } else {
                    // Falls back to the dynamic thumb when there is no webpUrl, with the same
                    // .webp handling as type 1.
                    url = data.dynamicThumbUrl
                    if (!url.isNullOrEmpty()) {
                        url = VibeBitmapServerUtil.buildServerUrl(
                            false,
                            url,
                            ScreenUtils.getScreenWidth()
                        )
                        val webp = ".webp"
                        if (url != null && url.contains(webp)) {
                            if (url.startsWith("http://")) {
                                url = url.replace("http://", "https://")
                            }
                            url = "$url?cp=${context.packageName}&platform=1"
                        }
                        loadType = 0
                    }
                }
            }
        }
        // A missing or null URL becomes an empty string, so callers always get a non-null pair.
        return Pair(loadType, url ?: "")
    }


    inner class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Starts at 0 and is overwritten on each bind.
         */
        var bindPosition: Int? = 0
        val placeholderView: ImageView = itemView.findViewById<ImageView>(ViewIds.ivPlaceholder)


    }


    /**
     * Logs the URL on success and failure; both callbacks return false, so Glide still delivers
     * the resource or error to the target.
     */
    class ThumbLoadListener(private val pair: Pair<Int, String>) :
        RequestListener<VideoDrawable> {
        override fun onResourceReady(
            resource: VideoDrawable,
            model: Any,
            target: Target<VideoDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            LogUtil.e("ShortVideo", "onResourceReady ${pair.second}")
            return false;
        }

        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<VideoDrawable>, isFirstResource: Boolean
        ): Boolean {
            LogUtil.e("ShortVideo", "onLoadFailed ${pair.second}")
            return false;
        }
    }
}
