package com.cydelor.home.main

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.billing.Starter
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.home.R
import com.cydelor.home.main.adapter.GroupPagerAdapter

/**
 * The landing screen (/home/main): the template groups of the server's catalogue, one tab and one page each
 * (GroupPagerAdapter); a template opens its detail.
 */
@Route(path = "/home/main")
class HomeActivity : BaseEditActivity(), Starter {
    private lateinit var pagerAdapter: GroupPagerAdapter

    override fun getTag(): String = "/home/main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val pager = findViewById<ViewPager2>(R.id.home_pager)
        val tabs = findViewById<TabLayout>(R.id.home_tabs)
        pagerAdapter = GroupPagerAdapter(object : GroupPagerAdapter.GroupPagerListener {
            override fun canRecycle(): Boolean = !isFinishing
        }, false, { groupIndex, itemPosition, item ->
            LogUtil.logD(TAG, "template ${item.resId} of group $groupIndex at $itemPosition")
            TemplateListManager.setDetailList(pagerAdapter.getGroups()[groupIndex].resourceList.orEmpty(), itemPosition)
            ARouter.getInstance().build("/home/detail")
                .withInt("group_index", groupIndex)
                .withInt("position", itemPosition)
                .withString("open_from", "home")
                .navigation(this)
        }, { })
        pager.adapter = pagerAdapter
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = pagerAdapter.getGroups().getOrNull(position)?.showName
        }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pagerAdapter.selectTab(position)
            }
        })
        loadGroups()
    }

    private fun loadGroups() {
        val source = TemplateSourceManager.instance
        source.setAppContext(this)
        source.requestTemplateGroupList(applicationContext, { msg ->
            LogUtil.logE(TAG, "template list: $msg")
            source.getCachedGroupBeanList(applicationContext, { showGroups(it) }, null)
        }) { groups -> runOnUiThread { showGroups(groups) } }
    }

    private fun showGroups(groups: List<TemplateGroup>) {
        if (isFinishing || isDestroyed) return
        source().updateChargeableTemplates(groups.toMutableList())
        pagerAdapter.setGroups(groups.toMutableList())
    }

    private fun source() = TemplateSourceManager.instance

    override fun onPause() {
        super.onPause()
        pagerAdapter.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        pagerAdapter.resumePlayback()
    }

    private companion object {
        const val TAG = "HomeActivity"
    }
}
