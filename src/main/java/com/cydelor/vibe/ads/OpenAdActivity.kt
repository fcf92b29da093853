/*
 * A full-screen screen that shows the open-app ad for scene "2" and closes itself when that ad
 * ends. onCreate waits 1000 ms, then shows the ad if it is ready or finishes at once. adCallback
 * finishes the activity when the ad closes or fails to show, and onDestroy calls showScene for the
 * same scene.
 */
package com.cydelor.vibe.ads

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.plutussdk.channel.ShowParam
import videomaker.music.mv.R

class OpenAdActivity : BaseEditActivity() {
    private var adSceneId = "2"

    private var adCallback: AdStatusHandler = object : AdStatusHandler() {
        override fun onShown() {
            // Do nothing
        }

        override fun onShowFailed() {
            finish()
        }

        override fun onClosed() {
            finish()
        }

        override fun onClicked() {
        }
    }

    private fun showAd() {
        val adBgView: ImageView = findViewById(R.id.splash_image_view)
        adBgView.visibility = View.GONE

        val showParam = ShowParam()
        // Unlike AdLifecycleCenter.showAd, which sets isAutoShow to true, this passes false.
        showParam.isAutoShow = false
        AdManager.showAdWithParam(adSceneId, showParam, adCallback)
        // Called on both paths, the one that shows the ad and the one that does not.
        AdLifecycleCenter.setInBackground(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_open_ad)

        mHandler.postDelayed({
            if (AdManager.isAdReady(adSceneId)) {
                showAd()
            } else {
                AdLifecycleCenter.setInBackground(false)
                finish()
            }
        }, 1000L)
    }

    override fun onDestroy() {
        super.onDestroy()

        AdManager.showScene(adSceneId, null)
    }

}
