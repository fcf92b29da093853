/*
 * Runs the three interceptor cases in order in a single test, because each case builds on the
 * state left by the one before it. First, My videos is opened before any strategy exists. Next,
 * the strategy is requested and the server config is saved as blocked. Last, the config is saved
 * as unblocked. Each step navigates through ARouter with home's route as the source page and
 * compares the class of the started activity.
 */
package com.selvedex.subscribe.interceptor

import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.AppSpUtils
import com.cydelor.other.story.MyStoryActivity
import com.selvedex.subscribe.SubscribeCallback
import com.selvedex.subscribe.SubscribePageActivity
import com.selvedex.subscribe.SubscribeStrategyCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import videomaker.music.mv.AppHost

/** The interceptor's rules: without a strategy, or while subscription is blocked, the route passes; a match replaces it. */
@RunWith(RobolectricTestRunner::class)
class SubscribeJumpInterceptorTest {

    /** Opens My videos as home's title row does (its route as the source page); returns the screen started. */
    private fun openMyVideosFromHome(): String? {
        // Passes the source-page extra as home's title row does.
        ARouter.getInstance().build("/other/mystory").withString("current_page_arouter", "/home/main")
            .navigation(RuntimeEnvironment.getApplication())
        // Null if no activity starts within 10 s.
        return AppHost.settle(10_000)?.component?.className
    }

    @Test
    fun theRoutePassesWithoutStrategyOrWhileBlockedAndIsReplacedOnAMatch() {
        AppHost.startServer()
        AppHost.online()
        assertEquals(MyStoryActivity::class.java.name, openMyVideosFromHome())

        var loaded = false
        SubscribeStrategyCenter.instance.requestStrategy(RuntimeEnvironment.getApplication(), object : SubscribeCallback {
            override fun onSuccess() { loaded = true }
            override fun onError(error: String) {}
        })
        // Polls for up to 20 s without asserting on loaded, so a failed load shows up in the
        // assertions that follow.
        val end = System.currentTimeMillis() + 20_000
        while (!loaded && System.currentTimeMillis() < end) AppHost.settle(100)
        // The saved config is the only thing that changes between this step and the next.
        AppSpUtils.saveServerConfig("{\"subscribeBlocked\":true}")
        assertEquals(MyStoryActivity::class.java.name, openMyVideosFromHome())

        AppSpUtils.saveServerConfig("{\"subscribeBlocked\":false}")
        assertEquals(SubscribePageActivity::class.java.name, openMyVideosFromHome())
    }
}
