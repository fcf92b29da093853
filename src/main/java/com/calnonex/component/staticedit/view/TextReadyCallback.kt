/*
 * Waits for a DynamicTextView to signal it is ready, then places its text once and asks the root
 * view to redraw. Placement that uses constraints relies on the text config plus the edit view's
 * width and height. The callback then unregisters itself so it is not called for later signals.
 */
package com.calnonex.component.staticedit.view

import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.SimpleDynamicTextCallback
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.text.component.widget.DynamicTextView

/**
 * 动态文本布局就绪后回调
 * 有约束时设置文本框原点，否则居中
 * @param layer 图层数据
 * @param config 文本配置
 * @param editConfig 编辑配置
 * @param textView 文本view
 * @param rootView 根view
 */
class TextReadyCallback(
    private val layer: Layer,
    private val config: IDynamicTextConfig,
    private val editConfig: IStaticEditConfig,
    private val textView: DynamicTextView,
    private val rootView: StaticModelRootView
) : SimpleDynamicTextCallback() {
    override fun conditionReady() {
        super.conditionReady()
        if (!layer.isConstraintsIsEmpty()) {
            // The origin is computed from the text config and the edit view's width and height,
            // each converted with toInt.
            textView.setOriginPoint(
                StaticModelUtil.getTextOriginPoint(
                    config, editConfig.viewWith.toInt(), editConfig.viewHeight.toInt()
                )
            )
        } else {
            textView.moveToCenter()
        }
        // Removing itself here makes the placement one-shot; otherwise every later ready signal
        // would move the text again.
        textView.removeOnTextCallback(this)
        // postInvalidate queues the redraw on the UI thread, so this works whichever thread
        // delivers the signal.
        rootView.postInvalidate()
    }
}
