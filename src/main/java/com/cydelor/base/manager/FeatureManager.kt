package com.cydelor.base.manager

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.component.TaskInfo
import com.cydelor.base.util.RouterUtils

/** Opens the screens of a template's effect task: its progress page and the editor after it. */
object FeatureManager {

    /** The editor on the template and the elements the effect task prepared. */
    @JvmStatic
    fun openEditPage(activity: Activity, info: TaskInfo?) {
        val template = info?.getTemplateItem() ?: return
        val postcard = ARouter.getInstance().build("/edit/combineedit")
            .withParcelable("template_category_type_detail", template.categoryDetail)
            .withInt("template_category_type", template.categoryType)
            .withString("resource", template.localPath)
            .withParcelableArrayList("elementList", info.getElements())
            .withParcelable("key_mv_entry_info", template)
        RouterUtils.navigate(postcard, activity)
    }

    /** The progress page of the running effect task, which attaches to it again (from home). */
    @JvmStatic
    fun openTaskPage(activity: Activity) {
        val info = ComponentAutoEffectJob.getCurrentTaskInfo() ?: return
        val template = info.getTemplateItem() ?: return
        val postcard = ARouter.getInstance().build("/gallery/preedit")
            .withParcelable("key_mv_entry_info", template)
            .withString("compound_resource", template.localPath)
            .withParcelableArrayList("compound_elements_list", info.getElements())
            .withString("arg_to_pre_edit", "arg_from_home_or_detail_to_pre_edit_mv")
        RouterUtils.navigate(postcard, activity)
    }
}
