/*
 * Full-screen native splash that shows the app's icon and label and passes the root view and style
 * options to the scene's ad unit as ShowParam entries. No show listener is registered. The
 * activity closes only when the skip button is tapped, which destroys the scene first. Back is
 * ignored. With no scene it logs an error and stays open.
 */
package com.cydelor.plutussdk.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AttrResources
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.databinding.AdNativeSplashBinding
import com.cydelor.plutussdk.scene.AdScene

/**
 * 开屏Native界面
 */
class AdNativeSplashActivity : Activity(), View.OnClickListener {

    private lateinit var binding: AdNativeSplashBinding
    private var scene: AdScene? = null
    private lateinit var adUnitId: String

    private fun closeWithTransition() {
        finish()
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)

        val sceneId = intent.getStringExtra("SceneId") ?: ""
        adUnitId = intent.getStringExtra("UnitId") ?: ""
        scene =  Plutus.getInstance().getScene(sceneId)

        binding = AdNativeSplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindAppInfo()
        showNativeAd()
    }

    private fun bindAppInfo() {
        // If the lookup throws, the icon and name keep their layout defaults. The skip listener is
        // still attached after the catch.
        try {
            val packageManager = packageManager
            val pkgInfo = packageManager.getPackageInfo(packageName, 0)
            binding.ivAppIcon.setBackgroundResource(pkgInfo.applicationInfo.icon)
            binding.tvAppName.setText(pkgInfo.applicationInfo.labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.logThrowable("AdNativeSplashActivity", e)
        }
        binding.btnSkip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == binding.btnSkip) {
            // The scene is destroyed before the activity closes, so the ad is torn down while its
            // views still exist.
            scene?.destroy()
            closeWithTransition()
        }
    }

    /**
     * Leaving out super means the back key does nothing. Only the skip button can close the
     * activity.
     */
    override fun onBackPressed() {
        // Back press is ignored while the splash is shown
    }

    private fun showNativeAd() {
        if (scene != null) {
            var showParam = ShowParam()
            showParam.put("RootView", binding.rootView)
            // The icon flag defaults to true when the extra is absent. ActionViewClr receives the
            // int array stored under "SplashBgClr", which is null if that extra is missing.
            showParam.put("ShowAdIcon", intent.getBooleanExtra("ShowAdIcon", true))
            showParam.put("ActionViewClr", intent.getIntArrayExtra("SplashBgClr"))
            // This call has no listener, so this activity gets no status changes.
            scene?.showAdForUnit(adUnitId, showParam)
        } else {
            LogUtil.logError("AdNativeSplashActivity", "show native splash failure")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
