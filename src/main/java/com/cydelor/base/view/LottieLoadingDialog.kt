/*
 * A non-cancelable loading dialog that shows a Lottie animation. The animation starts when the
 * dialog is created and on every show, and it is cancelled on dismiss. The window is set up once
 * in the constructor and refreshed on each start.
 */
package com.cydelor.base.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.cydelor.base.LayoutIds
import com.cydelor.base.StyleIds
import com.cydelor.base.ViewIds
import com.cydelor.common.utils.DisplayUtils

class LottieLoadingDialog : Dialog {
    /**
     * Stays null until onCreate, hence the safe calls in show and dismiss.
     */
    private var lottieView: LottieAnimationView? = null

    constructor(context: Context) : this(context, 0)

    /**
     * Always styled with StyleIds.loadingDialog, whatever themeResId is passed.
     */
    constructor(context: Context, themeResId: Int) : super(context, StyleIds.loadingDialog) {
        setContentView(LayoutIds.dialogLottieLoading)
        DisplayUtils.initDialogWindow(window)
        // Back presses and outside touches cannot close it; only dismiss can.
        setCancelable(false)
    }

    override fun dismiss() {
        super<Dialog>.dismiss()
        lottieView?.cancelAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<Dialog>.onCreate(savedInstanceState)
        lottieView = findViewById(ViewIds.lottieView)
        val coverView: View = findViewById(ViewIds.container)
        // The container is forced visible each time the dialog is created.
        coverView.visibility = View.VISIBLE
        lottieView?.playAnimation()
    }

    override fun onStart() {
        super<Dialog>.onStart()
        DisplayUtils.updateDialogWindow(window)
    }

    override fun show() {
        super<Dialog>.show()
        // Replays the animation on every show, including after a dismiss cancelled it.
        lottieView?.playAnimation()
    }
}
