package com.cydelor.base.util

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.cydelor.base.billing.Starter

/**
 * ARouter navigation helpers: open a route from a screen, optionally closing that screen, or open
 * it for a result. A screen that names its own route (Starter.getTag) hands it on as the extra
 * current_page_arouter, the source page the subscribe strategy's interceptor matches.
 */
object RouterUtils {

    /**
     * Opens the postcard's route. finish = true closes the calling activity afterwards;
     * animated = false opens it without a transition.
     */
    @JvmStatic
    @JvmOverloads
    fun navigate(postcard: Postcard, context: Context, finish: Boolean = false, animated: Boolean = true) {
        if (!animated) {
            postcard.withTransition(0, 0)
        }
        withSourcePage(postcard, context)
        postcard.navigation(context)
        if (finish && context is Activity) {
            context.finish()
        }
    }

    /** Opens the route for a result delivered to the activity's onActivityResult. */
    @JvmStatic
    fun navigate(postcard: Postcard, activity: Activity, requestCode: Int) {
        withSourcePage(postcard, activity)
        postcard.navigation(activity, requestCode)
    }

    @JvmStatic
    fun navigateForResult(postcard: Postcard, activity: Activity, requestCode: Int) =
        navigate(postcard, activity, requestCode)

    @JvmStatic
    fun navigateForClipResult(postcard: Postcard, activity: Activity, requestCode: Int) =
        navigate(postcard, activity, requestCode)

    @JvmStatic
    fun startForResult(postcard: Postcard, activity: Activity, requestCode: Int) =
        navigate(postcard, activity, requestCode)

    @JvmStatic
    @JvmOverloads
    fun startActivity(postcard: Postcard, context: Context, finish: Boolean = false) =
        navigate(postcard, context, finish)

    @JvmStatic
    @JvmOverloads
    fun startPage(postcard: Postcard, context: Context, finish: Boolean = false) =
        navigate(postcard, context, finish)

    @JvmStatic
    @JvmOverloads
    fun openPostcard(postcard: Postcard, context: Context, finish: Boolean = false) =
        navigate(postcard, context, finish)

    @JvmStatic
    @JvmOverloads
    fun openRoute(postcard: Postcard, context: Context, finish: Boolean = false) =
        navigate(postcard, context, finish)

    /** The screen's own route (Starter.getTag) as the extra current_page_arouter. */
    private fun withSourcePage(postcard: Postcard, from: Context) {
        (from as? Starter)?.let { postcard.withString("current_page_arouter", it.getTag()) }
    }
}

/** postcard.navigate(activity[, finish]): RouterUtils.navigate on this postcard. */
fun Postcard.navigate(activity: Activity, finish: Boolean = false) =
    RouterUtils.navigate(this, activity, finish)
