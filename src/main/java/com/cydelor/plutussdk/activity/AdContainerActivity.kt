/*
 * Full-screen host that hands its rlRoot layout to the AdScene as the ad container for the unit
 * named by the "UnitId" extra. It finishes with the scene animation when the unit reports
 * ShowFailed or Closed. The scene comes from the "SceneId" extra. If none is found, the activity
 * finishes without the animation.
 */
package com.cydelor.plutussdk.activity

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import com.cydelor.plutussdk.AttrResources
import com.cydelor.plutussdk.ColorResources
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.databinding.AdContainerBinding
import com.cydelor.plutussdk.scene.AdScene

/**
 * 容器界面
 */
class AdContainerActivity : Activity(), AdScene.AdSceneShowListener {

    private lateinit var binding: AdContainerBinding
    private var scene: AdScene? = null
    private lateinit var adUnitId: String

    private fun closeWithTransition() {
        finish()
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)
    }

    /**
     * Other statuses keep the activity open. The match is by reference identity on the status.
     */
    override fun onShowResult(scene: AdScene, adUnitId: String, adUnit: AdUnit) {
        if (adUnit.status === AdUnit.Status.ShowFailed ||
            adUnit.status === AdUnit.Status.Closed) {
            closeWithTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.setBackgroundColor(resources.getColor(ColorResources.defaultColorRes))
        overridePendingTransition(AttrResources.anim_scene_in, AttrResources.anim_scene_out)

        val sceneId = intent.getStringExtra("SceneId") ?: ""
        // A missing extra becomes an empty string rather than null.
        adUnitId = intent.getStringExtra("UnitId") ?: ""
        scene = Plutus.getInstance().getScene(sceneId)

        binding = AdContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showAdOrClose()
    }

    /**
     * The plain finish here skips the custom closing animation that closeWithTransition applies.
     */
    private fun showAdOrClose() {
        if (scene != null) loadAd()
        else finish()
    }

    private fun loadAd() {
        val showParam = ShowParam()
        // The ad is drawn inside this layout, not in a view the scene creates.
        showParam.setContainer(binding.rlRoot)
        scene?.showAdForUnit(adUnitId, showParam, this)
    }

}
