/*
 * Shows a full-screen logo splash, then asks the AdScene found under the "SceneId" extra to show
 * the unit named by "UnitId". The activity passes itself as the show listener and closes with the
 * scene animation once the unit reports ShowFailed or Closed. With no scene it closes at once,
 * skipping the delay. onCreate must set the scene, unit id and binding before the style and
 * countdown steps, because they read these fields.
 */
package com.cydelor.plutussdk.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cydelor.plutussdk.AttrResources
import com.cydelor.plutussdk.ColorResources
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.databinding.AdAppLogoBinding
import com.cydelor.plutussdk.scene.AdScene

/**
 * 开屏Logo界面
 */
class AdAppLogoActivity : Activity(), AdScene.AdSceneShowListener {

    private lateinit var binding: AdAppLogoBinding
    /**
     * Null when Plutus returns no scene for the id. startCountdown then closes the activity.
     */
    private var scene: AdScene? = null
    private lateinit var adUnitId: String

    /**
     * The override runs after finish so that it sets the closing animation.
     */
    private fun closeWithTransition() {
        finish()
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)
    }

    override fun onShowResult(scene: AdScene, adUnitId: String, adUnit: AdUnit) {
        if (adUnit.status === AdUnit.Status.ShowFailed ||
            adUnit.status === AdUnit.Status.Closed) {
            // The isFinishing check keeps a late status report from calling finish a second time.
            if (!isFinishing) closeWithTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)

        val sceneId = intent.getStringExtra("SceneId") ?: ""
        adUnitId = intent.getStringExtra("UnitId") ?: ""
        scene = Plutus.getInstance().getScene(sceneId)

        binding = AdAppLogoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applySplashStyle()
        startCountdown()
    }

    private fun applySplashStyle() {
        // 设置背景色
        window.decorView.setBackgroundColor(resources.getColor(ColorResources.defaultColorRes))
        // 0 is the default of getIntExtra, so a missing extra leaves the layout's own background.
        // Any other value is resolved as a color resource id.
        val splashBgClr = intent.getIntExtra("SplashBgClr", 0)
        if (splashBgClr != 0) binding.rlBg.setBackgroundColor(resources.getColor(splashBgClr))
        // 设置背景图片
        val splashBgRes = intent.getIntExtra("SplashBgRes", 0)
        if (splashBgRes != 0) binding.ivLogo.setImageResource(splashBgRes)
    }

    private fun startCountdown() {
        if (scene != null) {
            // Runs on the logo view's handler after 2000 ms.
            binding.ivLogo.postDelayed({ hideSplashView(this) }, 2000)
        } else {
            closeWithTransition()
        }
    }

    private fun hideSplashView(activity: AdAppLogoActivity) {
        // The ad request goes out before the logo background is hidden.
        activity.loadAd()
        activity.binding.rlBg.visibility = View.GONE
    }

    private fun loadAd() {
        val showParam = ShowParam()
        scene?.showAdForUnit(adUnitId, showParam, this)
    }

}
