/*
 * Base class for the gallery's fragments. It logs each lifecycle callback with the concrete
 * subclass name, holds the navigation listener that subclasses use to ask the host for navigation,
 * exit, refresh and selection results, and offers helpers for media scanning, view-scoped
 * coroutines and dialogs whose show and dismiss errors are ignored. The view lifecycle owner is
 * captured in onViewCreated and cleared in onDestroyView, so coroutineRunSafely launches work only
 * between those two calls.
 */
package com.lanbetec.privateGallery.fragments

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cydelor.common.utils.LogUtil
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseGalleryFragment : Fragment() {
    /**
     * Subclasses can read it, but it is only set through setListener and cleared through
     * clearListener. It stays null until the host supplies one, so callers need safe calls.
     */
    protected var navigationListener: NavigationListener? = null
        private set

    /**
     * fragment视图的生命周期owner，视图销毁后为null
     */
    private var viewLifecycleOwner: LifecycleOwner? = null


    interface NavigationListener {
        fun navigation(fromFrag: Class<out BaseGalleryFragment>, toFrag: Class<out BaseGalleryFragment>, isAddToBackStack: Boolean = false)
        fun onExit()
        fun onRefresh()
        fun onFilesSelected(mediaFiles: List<String>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate --- " + this.javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.log(TAG, "onCreateView --- " + this.javaClass.simpleName)
        return createView(inflater, container)
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated --- " + this.javaClass.simpleName)
        // Stored so that coroutineRunSafely can launch in the view's lifecycleScope, where
        // coroutines are cancelled when the view is destroyed.
        viewLifecycleOwner = getViewLifecycleOwner()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume --- " + this.javaClass.simpleName)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.log(TAG, "isUserVisible:" + isVisibleToUser + " --- " + this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause --- " + this.javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView --- " + this.javaClass.simpleName)
        // Cleared so that later coroutineRunSafely calls launch nothing rather than use the scope
        // of a destroyed view.
        viewLifecycleOwner = null
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy --- " + this.javaClass.simpleName)
    }

    /**
     * 设置监听器。
     */
    fun setListener(listener: NavigationListener) {
        this.navigationListener = listener
    }

    /**
     * 清除监听器
     */
    fun clearListener() {
        this.navigationListener = null
    }

    /**
     * 通知媒体更新
     */
    fun scanMediaFile(mediaFilePath: String?) {
        // A null path is ignored. The broadcast is sent only while the fragment is attached,
        // because context is null otherwise.
        if (mediaFilePath != null) {
            val mediaFileUri = Uri.fromFile(File(mediaFilePath))
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.setData(mediaFileUri)
            context?.sendBroadcast(intent)
        }
    }

    /**
     * 启动协程
     */
    fun coroutineRunSafely(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        // If this is called before onViewCreated or after onDestroyView, the block is dropped
        // without notice and never runs. The given context, for example a dispatcher, is added to
        // the scope's context.
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner?.lifecycleScope?.launch(context, block = block)
        }
    }

    /**
     * 安全的展示Dialog，防止崩溃
     */
    fun Dialog.showSafely() {
        // Any exception thrown by show is caught and ignored.
        try {
            this.show()
        } catch (e: Exception) {
        }
    }

    /**
     * 安全的消失Diallog，防止崩溃
     */
    fun Dialog.dismissSafely() {
        // Returns early when the dialog is not showing, so a repeated call does nothing.
        // Exceptions from dismiss are ignored.
        if (!this.isShowing) return
        try {
            this.dismiss()
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val TAG = "BaseGalleryFragment"
    }
}
