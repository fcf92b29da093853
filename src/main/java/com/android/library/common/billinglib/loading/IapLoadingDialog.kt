/*
 * Shows a full-window loading dialog with a Lottie animation that the user cannot cancel. The init
 * block sets the layout and window attributes. onCreate finds the animation view and starts it,
 * show starts it again on each showing, and dismiss stops it. Exceptions from the platform show
 * and dismiss are swallowed, so the animation calls still run.
 */
package com.android.library.common.billinglib.loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.tools.DensityUtils

class IapLoadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, R.style.normalDialogStyle) {

    private var loading: LottieAnimationView? = null

    companion object {
        const val FRAGMENT_MANAGER_TAG = "AdLoadingDialog"
    }

    init {
        setContentView(R.layout.iap_dialog_loading)
        DensityUtils.setWindowAttributesWithDialog(window)
        setCancelable(false)
    }

    /**
     * Exceptions from super.dismiss are swallowed, so loading?.cancelAnimation() still runs even when the window
     * is already gone.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
        loading?.cancelAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog runs onCreate once, during the first show, so loading is null before that and
        // every playAnimation call on it is skipped.
        loading = findViewById<LottieAnimationView>(R.id.lav_loading)
        findViewById<View>(R.id.cl_loading_container).visibility = View.VISIBLE
        loading?.playAnimation()
    }

    override fun onStart() {
        super.onStart()
        // Placed in onStart because it runs on every showing of the dialog, not only the first.
        DensityUtils.fullscreenImplyHideState(window)
    }

    override fun show() {
        try {
            super.show()
        } catch (ignore: Exception) {
        }
        loading?.playAnimation()
    }
}
