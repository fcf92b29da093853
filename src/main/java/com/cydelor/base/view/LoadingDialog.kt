package com.cydelor.base.view

import android.content.Context
import android.os.Bundle
import videomaker.music.mv.R

/** A spinner shown while work runs; not cancelled by a touch outside. */
class LoadingDialog(context: Context) : CommonDialog(context, 0, 0, R.style.loadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
