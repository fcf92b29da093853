/*
 * Checks that TemplateSourceManager turns the catalogue served by the in-process LocalServer into
 * home tabs. Each test starts the server, initialises AppContextProvider and gives the application
 * to the manager's singleton before it asks for the group list. The list arrives through callbacks
 * on the main looper, so waitFor pumps that looper until either callback fires. The first test
 * also seeds a recent-templates preference beforehand and then reads the cached answer back.
 */
package com.cydelor.base.manager

import android.app.Application
import android.content.Context
import android.os.Looper
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.common.utils.AppContextProvider
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TemplateSourceManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] or 10 s have passed (the server answers on the main thread). */
    private fun waitFor(done: () -> Boolean) {
        // The 10 s limit keeps a server that never answers from hanging the test. On timeout the
        // loop just ends, and the assertions after it report the missing result.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // idle() runs the callbacks already posted to the main looper, and the sleep gives the
            // server's worker time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun serverCatalogueBecomesTheHomeTabsWithRecentTemplatesInTheirOwnTab() {
        LocalServer.start()
        AppContextProvider.init(app)
        // The recent list is seeded before the request as JSON under key "c", so template 1002 is
        // expected to become the only entry of the first tab.
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit()
            .putString("json_recent", """{"c":[1002]}""").apply()
        val source = TemplateSourceManager.instance
        source.setAppContext(app)

        var groups: List<TemplateGroup>? = null
        var error: String? = null
        source.requestTemplateGroupList(app, { error = it }) { groups = it }
        waitFor { groups != null || error != null }

        val tabs = groups
        // The message carries the error callback's text, so a failed request shows why it failed
        // instead of a bare null.
        assertNotNull("server error: $error", tabs)
        assertEquals("Recent", tabs!![0].groupName)
        assertEquals(listOf(1002), tabs[0].resourceList!!.map { it.resId })
        val trending = tabs.first { it.groupName == "trending" }
        // A template shown under Recent is expected to leave its catalogue tab: trending must no
        // longer list 1002, and every remaining item keeps trending as its group name.
        assertTrue(trending.resourceList!!.none { it.resId == 1002 })
        assertTrue(trending.resourceList!!.all { it.groupName == "trending" })

        // The answer is cached, so the tabs come back without the server.
        var cached: List<TemplateGroup>? = null
        source.getCachedGroupBeanList(app, { cached = it }, null)
        waitFor { cached != null }
        // Only the group names are compared, in order, between the fresh answer and the cached
        // one.
        assertEquals(tabs.map { it.groupName }, cached!!.map { it.groupName })
    }

    @Test
    fun serverGroupsListTheirTemplatesByPriority() {
        LocalServer.start()
        AppContextProvider.init(app)
        val source = TemplateSourceManager.instance
        source.setAppContext(app)

        var groups: List<TemplateGroup>? = null
        var error: String? = null
        source.requestTemplateGroupList(app, { error = it }) { groups = it }
        waitFor { groups != null || error != null }

        // The server sends the promotion group's 2003 (priority 1001) before 2000 (priority 2000).
        assertNotNull("server error: $error", groups)
        assertEquals(listOf(2000, 2003), groups!!.first { it.groupName == "promotion" }.resourceList!!.map { it.resId })
    }
}
