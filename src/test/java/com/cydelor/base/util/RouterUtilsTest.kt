/*
 * Checks RouterUtils' two ways of launching an ARouter postcard from an Activity. setUp
 * initialises ARouter and registers one route by hand, /routertest/target, which points at the
 * nested TargetActivity. Each test builds a started caller Activity with Robolectric and inspects
 * the launch that the caller's shadow recorded. Both postcards use greenChannel, so only
 * RouterUtils' own handling is exercised.
 */
package com.cydelor.base.util

import android.app.Activity
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterUtilsTest {

    /**
     * An empty target; only its class name is compared with the started intent.
     */
    class TargetActivity : Activity()

    @Before
    fun setUp() {
        /**
         * Debug mode is switched on before init so that it applies to the initialisation.
         */
        ARouter.openDebug()
        ARouter.init(RuntimeEnvironment.getApplication())
        /**
         * The group loader puts a single RouteMeta into the atlas under the same path the tests
         * build.
         */
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/routertest/target"] = RouteMeta.build(
                RouteType.ACTIVITY, TargetActivity::class.java, "/routertest/target", "routertest",
                null, -1, Int.MIN_VALUE
            )
        }
    }

    @Test
    fun navigateStartsTheRoutesActivityWithItsExtrasAndFinishesTheCaller() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // greenChannel: the route tables of ARouter's own interceptor service are the app's start's
        // to register; this test is about RouterUtils.
        val postcard = ARouter.getInstance().build("/routertest/target").greenChannel()
            .withString("open_from", "test")

        // The third argument true is expected to finish the caller after starting the target,
        // which the isFinishing assertion checks.
        RouterUtils.navigate(postcard, caller, true)

        // nextStartedActivity takes the intent the caller passed to startActivity, including the
        // open_from extra from the postcard.
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, started.component?.className)
        assertEquals("test", started.getStringExtra("open_from"))
        assertTrue(caller.isFinishing)
    }

    @Test
    fun navigateForResultKeepsTheCallerAndPassesTheRequestCode() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The request code 569 must come back unchanged on the recorded launch.
        RouterUtils.navigateForResult(ARouter.getInstance().build("/routertest/target").greenChannel(), caller, 569)

        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(TargetActivity::class.java.name, started.intent.component?.className)
        assertEquals(569, started.requestCode)
        // Unlike navigate with true, the for-result variant leaves the caller running.
        assertFalse(caller.isFinishing)
    }
}
