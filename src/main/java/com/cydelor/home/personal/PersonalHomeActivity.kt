/*
 * Shows one designer's name and avatar above a two-column staggered grid of templates, keeping
 * only templates whose resId modulo 4 equals an int passed in the intent. onCreate sets up the
 * data binding first, then wires views, then the list, then loads data; every step after the
 * binding reads it. The shared adapter gets the designer and the filtered list, and its item-click
 * callback reports two analytics events and finishes with result code 5 carrying the chosen
 * template. A scroll listener keeps a running scroll offset in the activity and fades either the
 * top bar or the name text by it.
 */
package com.cydelor.home.personal

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.PackageVariant
import com.cydelor.base.bean.DesignerBean
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.glide.GlideAppHelper
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.other.GlideRequestOptions
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.home.HomeDimenRes
import com.cydelor.home.R
import com.cydelor.home.databinding.AbstractCardBinding
import com.cydelor.home.detail.view.DetailReport
import java.util.HashMap

/**
 * 个人中心页面
 *
 * Personal home activity
 *
 */
@Route(path = "/home/personal")
class PersonalHomeActivity : BaseEditActivity(), View.OnClickListener, Starter {

    /**
     * 通过Designer对象给界面填充数据
     * note: designer can't be null
     */
    private lateinit var designer: DesignerBean.Designer

    /**
     * View 绑定
     */
    private lateinit var binding: AbstractCardBinding

    /**
     * Template模板ID与4取余的结果
     */
    var templateIdRemainder: Int = 0
        /**
         * Other classes can read the remainder, but only initData writes it, from the intent
         * extra.
         */
        private set

    /**
     * 延迟初始化的Adapter
     */
    private val adapterLazy: Lazy<PersonalHomeAdapter> = lazy {
        // Built on first getAdapter call, so initRecyclerView and initData share one instance
        // whichever runs first.
        PersonalHomeAdapter(this)
    }

    //列表累计滚动的距离
    private var scrollY = 0

    /**
     * 根据列表滚动距离调整顶部栏或名字的透明度
     */
    class ScrollListener(
        private val scrollThreshold: Float,
        private val activity: PersonalHomeActivity
    ) : RecyclerView.OnScrollListener() {
        /**
         * dy is positive when scrolling down, so scrollY is the net offset; with a threshold of
         * 200 and scrollY 50, alpha is 0.25, and it keeps growing past 1 beyond the threshold.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            activity.scrollY += dy
            val alpha: Float = activity.scrollY / scrollThreshold
            // The package variant decides whether the whole top bar or only the name text fades.
            if (PackageVariant.isSpaVersion()) {
                activity.binding.contentLayout.alpha = alpha
            } else {
                activity.binding.textView.alpha = alpha
            }
        }
    }

    /**
     * RecyclerView Item Decoration
     * 修改RecyclerView的item布局
     */
    class GridSpacingDecoration(
        private val recyclerView: RecyclerView,
        private val activity: PersonalHomeActivity
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The cast holds because initRecyclerView installs a StaggeredGridLayoutManager.
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val itemWidth = recyclerView.resources.getDimension(HomeDimenRes.personalItemWidth)
            //筛选出屏幕的宽度
            val screenWidth = DensityUtils2.getScreenWidth(activity.applicationContext)
            //设置item之间的间距
            val spacing: Float = (screenWidth - itemWidth * 2) / 3
            // Full-span items get no side offsets.
            if (!layoutParams.isFullSpan) {
                if (layoutParams.spanIndex % 2 == 0) {
                    outRect.left = spacing.toInt()
                    outRect.right = (spacing / 2).toInt()
                } else {
                    outRect.left = (spacing / 2).toInt()
                    outRect.right = spacing.toInt()
                }
            }
            // The item at adapter position 0 gets no bottom gap; every later item gets the row
            // spacing below it.
            if (parent.getChildAdapterPosition(view) > 0) {
                //增加了RecyclerView的每行之间的间距
                outRect.bottom = recyclerView.resources.getDimensionPixelOffset(HomeDimenRes.personalItemSpacing)
            }
        }
    }

    /**
     * 获取PersonalHomeAdapter
     * @return PersonalHomeAdapter
     */
    private fun getAdapter(): PersonalHomeAdapter {
        return adapterLazy.value
    }

    /**
     * 初始化Designer对象和模板id
     * 获取用户的头像数据
     * 加载模板数据并按模板ID与4取余的结果筛选
     */
    private fun initData() {
        // Without the designer extra the page closes at once and nothing else in initData runs.
        if (intent.getSerializableExtra("intent_extra_personal_info") == null) {
            finish()
            return
        }
        val designer = intent.getSerializableExtra("intent_extra_personal_info") as DesignerBean.Designer
        this.designer = designer
        getAdapter().setDesigner(designer)
        // Falls back to 0 when the extra is absent.
        this.templateIdRemainder = intent.getIntExtra("intent_extra_template_id_remainder", 0)
        //对由template组成的list赋初值
        val templateItemList = mutableListOf<TemplateItem>()
        //填充界面数据
        //设置名字和头像
        binding.textView.text = designer.designerName
        GlideAppHelper.with(this).asBitmap().load(designer.insHeadAddress)
            .apply(GlideRequestOptions().createOptions())
            .into(binding.imageView)
        //请求模板数据
        TemplateSourceManager.getInstance().getCachedGroupBeanList(
            this,
            //成功返回的是List<TemplateGroup>
            successBlock = { tagList ->
                if (!this.isActivityDestroyed()) {
                    //如果服务器返回的了TemplateGroup数据
                    if (tagList.isNotEmpty()) {
                        //将ID与4取余等于templateIdRemainder的模板放进列表
                        tagList.forEach { templateGroup: TemplateGroup ->
                            templateGroup.resourceList?.forEach { templateItem: TemplateItem ->
                                if (this.templateIdRemainder == templateItem.resId % 4) {
                                    templateItemList.add(templateItem)
                                }
                            }
                        }
                        // Hands the adapter a new list rather than the local one.
                        getAdapter().setTemplateList(templateItemList.toMutableList())
                    }
                }
            },
            errorBlock = { errorMsg ->
                if (!this.isActivityDestroyed()) {

                }
            })
    }

    /**
     * 给RecyclerView添加监听器
     * 初始化RecyclerView布局和数据
     */
    private fun initRecyclerView() {
        // 回调接口，点击 Item 项后返回所选模板
        getAdapter().setOnItemClickListener { _, item ->
            if (item != null) {
                // A capacity of 2 with load factor 1.0 holds the two entries below without
                // resizing.
                val eventParams = HashMap<String, String>(2, 1.0f)
                // Group name and id are joined, then spaces become underscores, so "Summer Sale"
                // with id 12 is reported as "Summer_Sale12".
                val eventId = "${item.groupName}${item.resId}"
                // 埋点上报 模板点击
                eventParams["templates"] = eventId.replace(" ", "_")
                eventParams["domain"] = ServerRequestManager.getDomain()
                // The same parameters are sent under two event names.
                EventReporter.trackEventWithParams(
                    "createPage_template_click", eventParams
                )
                EventReporter.trackEventWithParams(
                    "main_template_click", eventParams
                )
                val intent = Intent()
                intent.putExtra("template_group_name", item.groupName)
                intent.putExtra("template_id", item.resId)
                // The caller reads template_group_name and template_id from this result with code
                // 5.
                setResult(5, intent)
                finish()
            }
        }
        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = getAdapter()
        //透明度渐变所用的滚动距离
        val threshold: Float = binding.recyclerView.resources.getDimension(HomeDimenRes.personalScrollAlphaDistance)
        //添加监听器
        binding.recyclerView.addOnScrollListener(ScrollListener(threshold, this))
        //对RecyclerView的item布局进行修改
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(binding.recyclerView, this))
    }

    /**
     * 界面布局初始化
     * 1：刘海屏的组件通过改变显示（statusBarHeightNotch）的高度确保显示在状态栏
     * 2：imageView、personalStickyBar设置监听器；
     * 3：给ivReportPerson绑定举报点击事件
     */
    private fun initView() {
        //兼容刘海屏
        val statusBarHeightNotch: Int = getStatusBarHeightNotch()
        // The divider is resized only when the notch height differs from AppPaths.initialIndex.
        if (AppPaths.initialIndex != statusBarHeightNotch) {
            binding.dividerView.layoutParams.height = getStatusBarHeightNotch()
        }
        //返回按钮
        binding.alphaImageView.setOnClickListener(this)
        //顶部栏
        binding.contentLayout.setOnClickListener(this)
        //使用DetailReport 进行监听绑定
        DetailReport(this).bindReport(
            binding.viewToDrag,
            false,
            { null },
            //designer  这里传入了this.designer
            { this.designer },
            { null }
        )
    }

    /**
     * Only the back button id does anything here; a click on the content layout is consumed with
     * no effect.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.cardAlphaImageView -> {
                onBackPressed()
            }
            R.id.cardContentLayout -> {
            }
            else -> {
            }
        }
    }

    /**
     * initData runs last because it may finish the activity, after views and list are already
     * wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before the init methods, since each of them reads it.
        binding = DataBindingUtil.setContentView(this, R.layout.home_layout_activity_personal)

        //布局初始化
        initView()

        //初始化RecyclerView
        initRecyclerView()

        //对同一个模板分类下的模板进行加载
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Reports an event on every resume, including the first.
        EventReporter.trackEvent("createPage_onresume")
    }

    /**
     * Returns the same path as the route annotation.
     */
    override fun getTag(): String {
        return "/home/personal"
    }

}
