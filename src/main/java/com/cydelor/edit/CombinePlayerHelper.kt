/*
 * Builds and configures a preview player for a list of static elements, and passes the player's
 * preview events on to an optional listener. newPlayer checks the input and the activity, then in
 * an IO coroutine loads trigger.json from the first element's root path. The transform component
 * updates it against the static-edit layers, and it is written back to disk. On the main thread it
 * then creates a manager from ComponentFactory and configures it. The loaded trigger is kept in
 * triggerBean, so preparePlayer can only succeed after newPlayer has loaded a trigger. Each
 * checked failure reaches the caller as a null player or false.
 */
package com.cydelor.edit

import android.util.Log
import androidx.core.view.get
import com.google.gson.Gson
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.engine.ImageViewUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.slideplayer.module.player.PlayerView
import com.cydelor.slideplayersdk.view.SlideView
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.player.IPreviewCallback
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.utils.readFileSafely
import com.calnonex.component.base.utils.saveFileSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "CombinePlayerHelper"

internal class CombinePlayerHelper(
    private val activity: BaseEditActivity,
    private val resourcePath: String,
    private val playerView: PlayerView
) : IPreviewCallback {
    /**
     * Null until newPlayer's coroutine finishes, and also null when trigger.json cannot be parsed;
     * configurePlayer dereferences it with !!.
     */
    var triggerBean: TriggerBean? = null
        private set

    /**
     * With no player, destroys a SlideView left as playerView's first child, if there is one;
     * otherwise destroys the player and then releases its codec.
     */
    fun releasePlayer(player: IPlayerManager?) {
        if (player == null) {
            if (playerView.childCount > 0) {
                val child = playerView[0]
                val orNull = if (child is SlideView) child else null
                orNull?.destroyView()
            }
            return
        }

        player.onDestroy()
        player.releaseCodec()
    }

    /**
     * Reports code 1 for an empty list, 4 for a destroyed activity, 2 when no trigger loads and 3
     * when configuration fails, each with a null player. Code 2 is delivered from the IO
     * coroutine, while codes 3 and success are delivered on the main thread.
     */
    fun newPlayer(list: List<IStaticElement>?, callback: (player: IPlayerManager?) -> Unit) {
        if (list.isNullOrEmpty()) {
            reportError(1)
            callback.invoke(null)
            return
        }

        if (ImageViewUtils.isActivityDestroyed(activity)) {
            reportError(4)
            callback.invoke(null)
            return
        }

        // Trigger file reading and writing run off the main thread; only player creation and
        // configuration switch to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val trigger =
                async {
                     updateTrigger(list)
                }
            // Stored before configurePlayer runs, because configurePlayer reads the property
            // rather than a parameter.
            triggerBean = trigger.await()
            if (triggerBean == null) {
                reportError(2)
                callback.invoke(null)
            } else {
                withContext(Dispatchers.Main) {
                    val playerComponent =
                        ComponentFactory.instance.playerComponent!!
                    val manager = playerComponent.newPlayerManager()!!
                        if (!configurePlayer(manager, list)) {
                        reportError(3)
                        callback.invoke(null)
                    } else {
                        callback.invoke(manager)
                    }
                }
            }
        }
    }


    override fun glOnSlidePrepareRender(timeMS: Long) {
        previewCallback?.glOnSlidePrepareRender(timeMS)
    }

    private fun reportError(result: Int) {
        // 错误码暂不处理
    }

    private fun readTrigger(filePath: String): TriggerBean? {
        val jsonStr = readFileSafely(activity.applicationContext, "$filePath/trigger.json", true)
        return try {
            // A parse exception is logged and becomes null, which newPlayer reports as code 2.
            Gson().fromJson(jsonStr, TriggerBean::class.java)
        } catch (e: Exception) {
            LogUtil.e(TAG, "trigger.json parse failed: ${e.message}")
            null
        }
    }

    /**
     * Returns false only when setStaticEditConfig throws. The player's events come back to this
     * helper, which forwards them to previewCallback.
     */
    private fun configurePlayer(
        player: IPlayerManager,
        elements: List<IStaticElement>,
    ): Boolean {
        // 配置播放器
        player.apply {
            init(activity)
            setLoop(true)
            setPlayerView(playerView)
            setAutoPlay(false)
            setLogLevel(Log.ERROR)
            // 禁用硬解,使用软解
            setDecodeDisableMediaCodec(true)
            // 监听回调
            setPreviewCallback(this@CombinePlayerHelper)
        }

        // 设置静态编辑配置
        try {
            player.setStaticEditConfig(elements, triggerBean!!)
        } catch (e: Exception) {
            return false
        }
        // Resources load only after the static edit config has been accepted.
        player.loadRes(resourcePath, "compose.json", true)
        return true
    }

    fun setPreviewCallback(callback: IPreviewCallback?) {
        this.previewCallback = callback
    }

    /**
     * Outside listener; every forwarded event is dropped while it is null.
     */
    private var previewCallback: IPreviewCallback? = null

    /**
     * No-op base class, so callers override only the events they need.
     */
    open class EmptyPreviewCallback : IPreviewCallback {
        override fun onSlideLoadResReady() {
        }

        override fun onSlidePlay() {
        }

        override fun onSlidePause() {
        }

        override fun onSlideResume() {
        }

        override fun onSlideStop() {
        }


    }

    /**
     * Reconfigures an existing player with new elements and reuses the trigger from an earlier
     * newPlayer. A missing trigger returns false without an error code.
     */
    fun preparePlayer(
        player: IPlayerManager,
        elements: List<IStaticElement>?,
    ): Boolean {
        if (elements.isNullOrEmpty()) {
            reportError(1)
            return false
        }

        if (ImageViewUtils.isActivityDestroyed(activity)) {
            reportError(4)
            return false
        }
        // Local copy for the null check; configurePlayer still reads the property itself.
        val triggerBean = triggerBean

        if (triggerBean != null) {
            if (!configurePlayer(player, elements)) {
                reportError(3)
                return false
            }
            return true
        }

        return false
    }

    override fun onSlideLoadResReady() {
        LogUtil.d(TAG, "Render::On slide Load Res Ready.")
        previewCallback?.onSlideLoadResReady()
    }

    override fun onSlidePlayProgress(position: Long) {
        previewCallback?.onSlidePlayProgress(position)
    }

    override fun onSlideReady() {
        LogUtil.d(TAG, "Render::On slide Ready.")
        previewCallback?.onSlideReady()
    }

    override fun onSlidePlay() {
        LogUtil.d(TAG, "Render::On slide Play.")
        previewCallback?.onSlidePlay()
    }

    override fun onSlideStop() {
        LogUtil.d(TAG, "Render::On slide Stop.")
        previewCallback?.onSlideStop()
    }

    override fun onSlideResume() {
        LogUtil.d(TAG, "Render::On slide Resume.")
        previewCallback?.onSlideResume()
    }

    override fun onSlidePause() {
        LogUtil.d(TAG, "Render::On slide Pause.")
        previewCallback?.onSlidePause()
    }

    override fun onSlideError(flipPageViewer: SlideView?, errType: Int, errInfo: String?) {
        LogUtil.e(TAG, "preview errorInfo, code: ${errType}")
        previewCallback?.onSlideError(flipPageViewer, errType, errInfo)
    }

    /**
     * The first element's rootPath, which must be non-null, is the folder holding trigger.json.
     * Layers are fetched even when no trigger loads. A loaded trigger is updated in place, if a
     * transform component exists, and saved back to the same file, so later reads see the updated
     * version.
     */
    private fun updateTrigger(elements: List<IStaticElement>): TriggerBean? {
        val path = elements[0].rootPath!!
        val triggerBean = readTrigger(path)
        val layers: List<ILayer> =
            ComponentFactory.instance.staticEditComponent!!.getLayers()
        if (triggerBean != null) {
            ComponentFactory.instance.transformComponent?.updateTrigger(
                elements,
                layers,
                triggerBean,
                path
            )
            saveFileSafely(Gson().toJson(triggerBean, TriggerBean::class.java), "$path/trigger.json", true)
        }
        return triggerBean
    }

}
