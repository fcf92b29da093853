/*
 * Entry activity at route /home/init that shows the system splash screen, sets its layout, then
 * hands off to the /home/splash route.
 */
package com.cydelor.home

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.billing.Starter
import com.cydelor.base.util.RouterUtils
import com.cydelor.home.databinding.ConstraintBaseBinding

@Route(path = "/home/init")
class InitActivity : BaseEditActivity(), Starter {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because the splash screen API has to be installed before
        // the activity's theme is applied.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        val mBinding: ConstraintBaseBinding = DataBindingUtil.setContentView(this, R.layout.home_layout_activity_init)
        val postcard = ARouter.getInstance().build("/home/splash")
        RouterUtils.navigate(postcard, this, true)
    }

    /**
     * Matches the route path declared above.
     */
    override fun getTag(): String {
        return "/home/init"
    }
}
