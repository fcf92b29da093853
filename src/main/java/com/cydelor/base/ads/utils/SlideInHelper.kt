/*
 * Fades in and slides down the ad container only when the user is not VIP and ad scene "33" is
 * enabled, and moves the companion view down by the same distance so both shift together. If
 * adLayout is null or the check fails, nothing changes; a null swipeSwitch animates only the ad.
 */
package com.cydelor.base.ads.utils

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.cydelor.base.AppSpUtils
import com.cydelor.base.Dimens

object SlideInHelper {

    /**
     * 淡入并下滑显示广告布局，同时将另一个视图平移相同的距离
     * @param context 上下文
     * @param adLayout 广告容器布局
     * @param swipeSwitch 随广告布局一起平移的视图
     */
    fun showWithAnimation(context: Context, adLayout: RelativeLayout?, swipeSwitch: View?) {
        adLayout?.let {
            // 检查广告场景是否已启用
            if (!AppSpUtils.isVip(false) && AdManager.isSceneEnabled("33")) {
                val slideDistance = context.resources.getDimension(Dimens.slideInDistance)
                adLayout.alpha = 0f
                // The ad starts slideDistance above its resting place, so animating to 0 slides it
                // down; with a 48px distance the ad goes from -48 to 0 while swipeSwitch goes from
                // 0 to 48.
                adLayout.translationY = -slideDistance
                adLayout.visibility = View.VISIBLE
                // 广告布局 -slideDistance -> 0
                adLayout.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .withEndAction {
                        adLayout.visibility = View.VISIBLE
                    }
                    .start()
                // 视图 0 -> slideDistance
                swipeSwitch?.post {
                    swipeSwitch.animate()
                        .translationY(slideDistance)
                        .setDuration(300)
                        .start()
                }

            }
        }
    }
}
