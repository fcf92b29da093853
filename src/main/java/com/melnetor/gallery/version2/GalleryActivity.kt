/*
 * Hosts a media picker screen that hands all drawing to an IGalleryLayout, chosen by
 * AlbumFlags.faceTabSwitch, and feeds it bucket data from the shared GalleryDataServer. onCreate
 * inflates the binding, attaches the layout and sets the media mode, then either loads data or
 * asks for storage permission. onResume registers the activity as the data server's client and as
 * the global GalleryCallback, and onPause undoes both. Data arrives in onMediaDataAttached, which
 * redraws either the folder list or the current bucket's media depending on mIsShowPhoto. A chosen
 * photo, whether tapped or returned by the camera, flows through onPhotoEvent, which hands its URI
 * back to the caller when the screen was opened to pick content.
 */
package com.melnetor.gallery.version2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.GalleryDataServer
import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.TabMode
import com.melnetor.gallery.callback.Callback
import com.melnetor.gallery.messageevent.EnsureDataValidEvent
import com.melnetor.gallery.messageevent.ITabInfo
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.messageevent.TabInfoEvent
import com.melnetor.gallery.messageevent.ToCameraEvent
import com.melnetor.gallery.util.GalleryFaceDetect
import com.melnetor.gallery.util.Utils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.PackageVariant
import com.cydelor.base.album.AlbumFlags
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.Property
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.ui.utils.CameraUtils
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PermissionUtils
import com.cydelor.common.utils.RepeatClickGuard
import com.cydelor.gallery.AnimRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.GalleryStyleRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.ActivityGallerySndBinding
import java.io.File

open class GalleryActivity : BaseEditActivity(), View.OnClickListener,
    GalleryDataServer.MediaUpdateListener, Callback {
    /**
     * Lazy, so the server is first obtained on first use. finish calls the server's finish after
     * super.finish.
     */
    protected val mGalleryDataServer by lazy {
        GalleryDataServer.getInstance(this)
    }
    /**
     * True while one bucket's media grid is shown rather than the folder list. onFolderAttach and
     * onPause write it, and onFolderClick and onMediaDataAttached use it to decide what to show.
     */
    protected var mIsShowPhoto: Boolean = false
    /**
     * Output URI read from the camera intent before launch. For request code 258, onActivityResult
     * prefers it over the URI in the result data.
     */
    protected var mUriThridPart: Uri? = null
    /**
     * Chosen once, on first access, so a later change to AlbumFlags.faceTabSwitch does not swap
     * the layout. onRestoreInstanceStateLogic sets the flag before initControls first touches
     * this, so a recreated activity picks the same layout.
     */
    protected val mGalleryLayout: IGalleryLayout by lazy {
        if (AlbumFlags.faceTabSwitch) {
            GalleryLayout(this, mProperty)
        } else {
            GalleryLayoutEx(this, mProperty)
        }
    }

    /**
     * 是否从外部应用启动
     */
    protected val mIsGetContentAction: Boolean by lazy {
        // A null or empty action gives false. Among the actions, only GET_CONTENT and PICK give
        // true.
        if (!TextUtils.isEmpty(intent.action)) {
            if (Intent.ACTION_GET_CONTENT == intent.action
                || Intent.ACTION_PICK == intent.action
            ) {
                return@lazy true
            }
            return@lazy false
        }
        false
    }

    /**
     * Read from the intent extra on first use, falling back to a default Property. After
     * recreation, onRestoreInstanceStateLogic has already written the saved property back into the
     * intent, so the caller's settings survive.
     */
    protected val mProperty: Property by lazy {
        intent.getParcelableExtra<Property>("key_gallery_property") ?: Property()
    }
    /**
     * Folder list from the last data callback. It stays null until onMediaDataAttached runs, and
     * until then onFolderClick shows no folders.
     */
    protected var mDataBuckets: List<GalleryUtil.BucketInfo>? = null
    /**
     * Starts as an empty bucket rather than null, so onMediaDataAttached has a bucket to resolve
     * against the server's data.
     */
    protected var mBucketInfo: GalleryUtil.BucketInfo? = GalleryUtil.BucketInfo()
    /**
     * Set by doWithPermission, so onResume runs the initial load at most once, for example after
     * storage access is granted from the system settings screen.
     */
    protected var mInitializationWithPermissionGranted = false
    private var addMorePhoto: View? = null
    /**
     * Single permission dialog. showAskDialog dismisses any showing one before building another,
     * and onResume dismisses it once storage access is granted.
     */
    private var permissionDialog: Dialog? = null

    /**
     * Shows the add-more-photo button only when PermissionUtils reports state 2, and hides it
     * otherwise. Runs on every resume.
     */
    private fun checkPermissionState() {
        if (PermissionUtils.getPermissionState(this) == 2) {
            mGalleryLayout.getAddMorePhoto().setVisibility(View.VISIBLE)
        } else {
            mGalleryLayout.getAddMorePhoto().setVisibility(View.GONE)
        }
    }

    private val binding: ActivityGallerySndBinding by lazy {
        ActivityGallerySndBinding.inflate(layoutInflater)
    }
    /**
     * Request code whose OK result is passed straight back to this activity's caller. -1 means
     * none is pending, and it is reset to -1 after one match.
     */
    var mCurrentRequestCode: Int = -1

    /**
     * Launches the camera intent built by Utils with request code 258, remembering its output
     * extra for onActivityResult. A launch failure is only logged. Runs after camera permission is
     * granted and as the fallback in onToCameraEvent.
     */
    protected open fun doWithCameraPermission() {
        val intent = Utils.getIntent(applicationContext, Utils.TYPE.CAMERA)
        mUriThridPart = intent.getParcelableExtra<Uri>("output")
        try {
            startActivityForResult(intent, 258)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun changeToTab(@TabMode type: Int) {
        mGalleryLayout.changeToTab(type)
    }

    fun enableItemForeground(enabled: Boolean) {
        mGalleryLayout.enableItemForeground(enabled)
    }

    /**
     * Clears the clicked-photo list before super.finish, then tells the data server to finish and
     * saves face detection state. Back handling, returned results and the dialog's cancel button
     * all end here.
     */
    override fun finish() {
        mClickPhotoInfoList.clear()
        super.finish()
        mGalleryDataServer.finish()
        GalleryFaceDetect.save()
    }

    /**
     * Two package variants use the deep-status fullscreen style; all others keep the base
     * behavior.
     */
    override fun fullscreenDefaultShowState() {
        if (PackageVariant.isVidmixEditor || PackageVariant.isSlideshowMakerEditor) {
            fullscreenImplyShowStateWithDeepStatus()
        } else {
            super.fullscreenDefaultShowState()
        }
    }

    fun getTabInfo(): ITabInfo {
        return mGalleryLayout.getTabInfo()
    }

    /**
     * Reports a notch from a vendor-specific system feature flag.
     */
    override fun hasNotchInOppo(): Boolean {
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    override fun isActivityDestroyed(): Boolean {
        return isFinishing || isDestroyed
    }

    /**
     * Sizes the notch spacer to the status bar height unless that height equals
     * AppPaths.initialIndex. The layout view is added with height 0 and constrained from the
     * spacer's bottom to the root's bottom, so it fills the rest of the screen. The title's click
     * listener is set later, in jumpToRecentPhotoFolder.
     */
    protected open fun initControls() {
        val binding = binding
        val statusBarHeightNotch = statusBarHeightNotch
        if (statusBarHeightNotch != AppPaths.initialIndex) {
            binding.viewTopNotchTool.layoutParams.height = statusBarHeightNotch
        }
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, 0
        )
        params.topToBottom = binding.viewTopNotchTool.id
        params.bottomToBottom = binding.root.id
        binding.contentLayout.addView(mGalleryLayout.getLayoutView(), params)
        mGalleryLayout.getGalleryTopBackBtn().setOnClickListener(this)
        mGalleryLayout.getAddMorePhoto().setOnClickListener(this)
    }

    /**
     * onFolderAttach(false) marks media as shown and puts the current bucket name in the title.
     * The title then becomes the folder toggle.
     */
    protected fun jumpToRecentPhotoFolder() {
        onFolderAttach(false)
        mGalleryLayout.getLayoutTopTitle().setOnClickListener(this)
    }

    /**
     * Order matters here. A non-OK result goes straight to super. A null `data` is dropped without
     * reaching super, except for the camera request, which may use the stored output URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (data == null && requestCode != 258) {
            return
        }
        // A pending pass-through request forwards the data unchanged as this activity's result and
        // closes the screen.
        if (requestCode == mCurrentRequestCode) {
            mCurrentRequestCode = -1
            setResult(Activity.RESULT_OK, data)
            finish()
            return
        }
        // 拍照返回
        if (requestCode == 258 && (mUriThridPart != null || data?.getData() != null)) {
            // The stored output URI wins over the result's URI, so a camera that wrote to the
            // output file and returned no data still yields a PhotoInfo. data!! is reached only
            // when mUriThridPart is null, and the condition above then guarantees that data's URI
            // is non-null.
            val info: PhotoInfo = PhotoInfo()
            info.uriStr = (mUriThridPart ?: data!!.getData()).toString()
            info._data = FileUtils.getPathFromUri(this, mUriThridPart ?: data!!.getData())
            onPhotoEvent(PhotoEvent(info))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Routed through OnBackClick so the layout can consume the press before the activity finishes.
     */
    override fun onBackPressed() {
        OnBackClick(false)
    }

    /**
     * Taps that RepeatClickGuard reports as repeats are ignored. The title is matched with equals,
     * while the other two views are matched by identity.
     */
    override fun onClick(view: View) {
        if (RepeatClickGuard.isRepeatClick()) {
            return
        }
        if (view === mGalleryLayout.getGalleryTopBackBtn()) {
            OnBackClick(true)
        } else if (view.equals(mGalleryLayout.getLayoutTopTitle())) {
            onFolderClick()
        } else if (view === mGalleryLayout.getAddMorePhoto()) {
            PermissionUtils.requestStoragePermission(this)
        }
    }

    /**
     * Restore runs before super.onCreate because it rewrites the intent action, the property extra
     * and the face tab flag, which the lazy fields read later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        GalleryFaceDetect.get()
        if (savedInstanceState != null) {
            onRestoreInstanceStateLogic(savedInstanceState)
        }
        super.onCreate(savedInstanceState)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        setContentView(binding.root)
        initControls()
        // Media mode 1 is forced for content requests; otherwise the property's type is used.
        mGalleryDataServer.setMediaMode(if (mIsGetContentAction) 1 else mProperty.type)
        // Without storage permission, loading waits for request 10 in onRequestPermissionsResult
        // or for a later onResume.
        if (PermissionUtils.hasStoragePermission(this)) {
            doWithPermission()
        } else {
            PermissionUtils.requestStoragePermission(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The layout is detached only after super.onDestroy has run.
        mGalleryLayout.onDetach()
    }

    override fun onEnsureDataValidEvent(event: EnsureDataValidEvent) {
    }

    /**
     * show = true means the folder list is shown: the title becomes the folder title and the arrow
     * level is 1. false shows the bucket name with arrow level 0.
     */
    override fun onFolderAttach(show: Boolean) {
        mIsShowPhoto = !show
        mGalleryLayout.getGalleryTopTitleTv().text =
            if (show) getText(GalleryStringRes.folderTitle) else mBucketInfo?.bucket_display_name
        mGalleryLayout.getGalleryTopFolderArrowBtn()
            .setImageLevel(if (!mIsShowPhoto) 1 else 0)
    }

    /**
     * In media mode this opens the folder list after asking the server to refresh, unless the list
     * is already visible. In folder mode it returns to the current bucket's media.
     */
    protected fun onFolderClick() {
        if (mIsShowPhoto) {
            if (mGalleryLayout.getFolderLayout().visibility == View.VISIBLE) {
                return
            } else {
                mGalleryDataServer.refreshData()
            }
            mDataBuckets?.let {
                mGalleryLayout.showFolder(it)
            }
        } else {
            mBucketInfo?.let {
                mGalleryLayout.showMedia(it)
            }
        }
    }

    /**
     * Called by the data server whenever media changes. It re-resolves mBucketInfo against the
     * fresh data before redrawing.
     */
    override fun onMediaDataAttached(galleryDataServer: GalleryDataServer) {
        mDataBuckets = galleryDataServer.getDataBuckets()
        // A bucket whose item list is non-null but empty is replaced by the server's custom
        // bucket. A non-empty one is looked up again by bucket_id, so its items are current.
        if (mBucketInfo != null && mBucketInfo!!.innerItem != null) {
            mBucketInfo = if (mBucketInfo!!.innerItem.size == 0) {
                galleryDataServer.getCustomBucket()
            } else {
                galleryDataServer.getBucket(mBucketInfo!!.bucket_id)
            }
        }
        // Either lookup may return null, so an empty bucket is restored to keep later calls
        // non-null.
        if (mBucketInfo == null) {
            mBucketInfo = GalleryUtil.BucketInfo()
        }
        // In media mode the grid and title are refreshed; otherwise only the folder list is
        // redrawn.
        if (mIsShowPhoto) {
            LogUtil.debug(
                TAG,
                "isShow Photo update photo: " + mBucketInfo?.innerItem?.size
            )
            showMedia(mBucketInfo)
            onFolderAttach(false)
        } else {
            mGalleryLayout.showFolder(mDataBuckets)
        }
    }

    /**
     * Stops global callbacks and data updates while paused. mIsShowPhoto is re-read from the
     * layout so the callback after resume redraws the same view.
     */
    override fun onPause() {
        GalleryCallback.callback = null
        mGalleryDataServer.removeClient(this)
        mIsShowPhoto = !mGalleryLayout.isFolderShowing()
        super.onPause()
    }

    /**
     * Every photo is recorded in mClickPhotoInfoList. Only content requests, or intents with
     * from_web set to true, end the activity with the event's URI as the result data.
     */
    override fun onPhotoEvent(event: PhotoEvent) {
        val photoInfo = event.photoInfo
        mClickPhotoInfoList.add(photoInfo)
        if (mIsGetContentAction ||
            intent.getBooleanExtra("from_web", false)
        ) {
            val intent = Intent()
            intent.data = event.uri
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * A chosen folder becomes the current bucket, so later data updates and folder toggles keep
     * using it.
     */
    override fun onPhotoFolderClick(bucketInfo: GalleryUtil.BucketInfo) {
        Log.d(TAG, "bucketInfo=" + bucketInfo.bucket_display_name + "," + bucketInfo.bucket_id)
        mBucketInfo = bucketInfo
        showMedia(bucketInfo)
    }

    override fun onPortraitFaceLoading(show: Boolean, isSyncMode: Boolean) {
    }

    /**
     * Request 1 is camera and request 10 is storage. An empty grantResults counts as a denial. If
     * a rationale may still be shown, the re-ask dialog appears (types 1 and 2); otherwise the
     * settings dialog appears (types 4 and 5).
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 相机权限请求
            1 -> {
                if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        showAskDialog(1)
                    } else {
                        showAskDialog(4)
                    }
                } else {
                    doWithCameraPermission()
                }
            }
            // 存储权限请求
            10 -> {
                if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.shouldShowStorageRationale(this)) {
                        showAskDialog(2)
                    } else {
                        showAskDialog(5)
                    }
                } else {
                    doWithPermission()
                }
            }
        }
    }

    /**
     * t selects both the message and what the confirm button does, using the types chosen in
     * onRequestPermissionsResult.
     */
    private fun showAskDialog(t: Int) {
        val mPermissionDialog = permissionDialog
        if (mPermissionDialog != null && mPermissionDialog.isShowing) {
            mPermissionDialog.dismiss()
        }
        permissionDialog = Dialog(this, GalleryStyleRes.dialogTheme)
        permissionDialog!!.setContentView(LayoutRes.permissionAskDialog)
        val textMessage = permissionDialog!!.findViewById<TextView>(GalleryResourceIds.textMessage)
        val textConfirm = permissionDialog!!.findViewById<TextView>(GalleryResourceIds.textConfirm)
        val textCancel = permissionDialog!!.findViewById<TextView>(GalleryResourceIds.textCancel)
        // Not cancelable, so the user must press confirm or cancel.
        permissionDialog!!.setCancelable(false)
        // Each message has the hard-coded English app name replaced by the localized app name.
        val appName = getString(GalleryStringRes.appNameX)
        if (t == 2) {//存储权限二次申请
            var storageMessage = getString(GalleryStringRes.requestStorageShowTips)
            //去除Message中固定为英文的应用名，需替换为各语言
            storageMessage = storageMessage.replace("SweetSelfie".toRegex(), appName)
            textMessage.text = storageMessage
        } else if (t == 1) {//相机权限二次申请
            var cameraMessage = getString(GalleryStringRes.requestCameraShowTips)
            //去除Message中固定为英文的应用名，需替换为各语言
            cameraMessage = cameraMessage.replace("SweetSelfie".toRegex(), appName)
            textMessage.text = cameraMessage
        } else if (t == 4) {//跳转系统设置页 申请 相机权限
            var settingCameraMessage = getString(GalleryStringRes.settingCameraPermission)
            //去除Message中固定为英文的应用名，需替换为各语言
            settingCameraMessage = settingCameraMessage.replace("SweetSelfie".toRegex(), appName)
            textMessage.text = settingCameraMessage
            textConfirm.text = getString(GalleryStringRes.settingCameraConfirm)
        } else if (t == 5) {//跳转系统设置页 申请存储权限
            var settingStorageMessage = getString(GalleryStringRes.settingStoragePermission)
            //去除Message中固定为英文的应用名，需替换为各语言
            settingStorageMessage = settingStorageMessage.replace("SweetSelfie".toRegex(), appName)
            textMessage.text = settingStorageMessage
            textConfirm.text = getString(GalleryStringRes.settingStorageConfirm)
        }
        // For types 1 and 2, confirm re-requests the permission and dismisses the dialog. For
        // types 4 and 5 it opens the system settings and leaves the dialog showing; onResume
        // dismisses it once storage access is granted.
        textConfirm.setOnClickListener {
            if (t == 1) {
                CameraUtils.requestCameraPermission(this@GalleryActivity)
                permissionDialog!!.dismiss()
            } else if (t == 2) {
                PermissionUtils.requestStoragePermission(this@GalleryActivity)
                permissionDialog!!.dismiss()
            } else if (t == 5 || t == 4) {
                PermissionUtils.openPermissionSettings(this@GalleryActivity)
            }
        }
        // Cancel closes the dialog and the whole screen.
        textCancel.setOnClickListener {
            permissionDialog!!.dismiss()
            finish()
        }
        // A failure to show the dialog is only logged.
        try {
            permissionDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        // Registered before super.onResume and cleared in onPause, so callbacks reach only a
        // resumed activity.
        GalleryCallback.callback = this
        super.onResume()
        if (PermissionUtils.hasStoragePermission(this)) {
            permissionDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // The first resume with permission runs the initial load. Later resumes only
            // re-register and refresh.
            if (!mInitializationWithPermissionGranted) {
                doWithPermission()
            }
            // Re-adds the listener removed in onPause, then refreshes so fresh data arrives
            // through onMediaDataAttached.
            mGalleryDataServer.addClientListener(this)
            mGalleryDataServer.refreshData()
        }
        checkPermissionState()
    }

    /**
     * The property, the content action (only for content requests) and the face tab flag are
     * saved. onRestoreInstanceStateLogic reads back key_gallery_property, action and
     * faceTabSwitch.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e(TAG, "onSaveInstanceState trigger")
        outState.putParcelable("propertyObj", mProperty)
        outState.putParcelable("key_gallery_property", mProperty)

        if (mIsGetContentAction && !TextUtils.isEmpty(intent.action)) {
            outState.putString("action", intent.action)
        }
        outState.putBoolean("faceTabSwitch", AlbumFlags.faceTabSwitch)
    }

    override fun onTabPageShowEvent(event: TabInfoEvent) {
    }

    /**
     * Targets this app's own package first. If that launch throws, doWithCameraPermission retries
     * with the same kind of intent without the package restriction.
     */
    override fun onToCameraEvent(event: ToCameraEvent) {
        val intent = Utils.getIntent(applicationContext, Utils.TYPE.CAMERA)
        mUriThridPart = intent.getParcelableExtra<Uri>("output")
        intent.setPackage(packageName)
        try {
            startActivityForResult(intent, 258)
        } catch (e: Exception) {
            doWithCameraPermission()
        }
    }

    fun setGallerySwipeEnabled(enabled: Boolean) {
        mGalleryLayout.setSwipeEnabled(enabled)
    }

    fun setTabCallback(tabCallback: TabCallBack?) {
        mGalleryLayout.setTabCallback(tabCallback)
    }

    /**
     * Cleared in finish; subclasses may supply their own list.
     */
    protected open val mClickPhotoInfoList: MutableList<PhotoInfo> = mutableListOf()

    /**
     * On N and later, a file-scheme URI in the data or in EXTRA_STREAM is rewritten to a
     * FileProvider content URI with a read grant, because handing file URIs to other apps is
     * rejected there. If the data URI cannot be converted, the launch is abandoned silently. The
     * transition animation is applied only below UPSIDE_DOWN_CAKE.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uriData = intent.data
            if (uriData != null && "file" == uriData.scheme) {
                val file = File(uriData.path)
                val uri: Uri
                try {
                    uri = FileProvider.getUriForFile(
                        applicationContext,
                        packageName + ".fileprovider",
                        file
                    )
                } catch (ignored: Exception) {
                    return
                }

                intent.data = uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (uri != null && "file" == uri.scheme) {
                val file = File(uri.path)
                intent.putExtra(
                    Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        applicationContext,
                        packageName + ".fileprovider", file
                    )
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        super.startActivityForResult(intent, requestCode)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim)
        }
    }

    protected open fun showMedia(bucketInfo: GalleryUtil.BucketInfo?) {
        mGalleryLayout.showMedia(bucketInfo)
    }

    /**
     * The layout gets the first chance; true means it handled the back press, and the activity
     * stays open.
     */
    protected open fun OnBackClick(isViewClick: Boolean) {
        if (mGalleryLayout.onBackPressed()) {
            return
        }
        finish()
    }

    /**
     * Removing all clients first leaves this activity as the only listener. Only an intent without
     * data opens the recent folder and registers. The flag is set either way, so onResume does not
     * repeat this.
     */
    protected fun doWithPermission() {
        mGalleryDataServer.removeAllClients()
        if (intent.data == null) {
            jumpToRecentPhotoFolder()
            mGalleryDataServer.addClientListener(this)
        }
        mInitializationWithPermissionGranted = true
    }


    /**
     * Writes the saved values back into the intent so the lazy fields read them after recreation.
     * A missing faceTabSwitch key yields false.
     */
    open fun onRestoreInstanceStateLogic(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey("action")) {
            intent.action = savedInstanceState.getString("action")
        }

        if (savedInstanceState.containsKey("key_gallery_property")) {
            val property: Property? =
                savedInstanceState.getParcelable("key_gallery_property")
            intent.putExtra("key_gallery_property", property)
        }

        AlbumFlags.faceTabSwitch = savedInstanceState.getBoolean("faceTabSwitch")
    }

    fun updateGalleryView() {
        mGalleryLayout.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "GalleryActivity"
        private const val TAG_RECENT = "tag_recent_items"
        @JvmField
        var mSelectPhotoMap: MutableMap<Int, Int> = mutableMapOf<Int, Int>()
        var mMaxIndex: Int = 0
        /**
         * A null newId leaves the map unchanged; an existing index is overwritten.
         */
        fun updateSelect( mSelectedIndex: Int, newId: Int?) {
            newId?.let { mSelectPhotoMap.put(mSelectedIndex, newId) }
        }
    }
}
