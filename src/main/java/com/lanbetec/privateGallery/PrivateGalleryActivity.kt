package com.lanbetec.privateGallery

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanbetec.privateGallery.fragments.BaseGalleryFragment
import com.lanbetec.privateGallery.fragments.GalleryFragmentFactory
import com.lanbetec.privateGallery.fragments.GalleryPasswordFragment
import com.lanbetec.privateGallery.fragments.PrivateGalleryFragment
import com.lanbetec.privateGallery.viewmodels.SharedViewModel
import com.cydelor.base.BaseEditActivity
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.R
import java.io.File

/**
 * The private gallery's screen: it starts on the PIN page and swaps the vault's pages
 * (GalleryFragmentFactory) as they ask; media moved into the vault is then removed from the
 * device's gallery.
 */
class PrivateGalleryActivity : BaseEditActivity(), BaseGalleryFragment.NavigationListener {

    private val sharedViewModel: SharedViewModel by viewModels()

    /** Android 11+ asks the user before media the app does not own is deleted. */
    private val deleteRequest =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            onRefresh()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_gallery)
        if (savedInstanceState == null) {
            showPage(GalleryPasswordFragment::class.java, false)
        } else {
            supportFragmentManager.fragments.filterIsInstance<BaseGalleryFragment>()
                .forEach { it.setListener(this) }
        }
        // Below Android 11 the moved originals come as two path arrays (one slot per selected item).
        LiveEventBus.get<Array<String>>("live_data_delete_photo_media").observe(this) { deleteOriginals(it) }
        LiveEventBus.get<Array<String>>("live_data_delete_video_media").observe(this) {
            deleteOriginals(it)
            onRefresh()
        }
    }

    private fun showPage(toFrag: Class<out BaseGalleryFragment>, isAddToBackStack: Boolean) {
        val fragment = GalleryFragmentFactory.createFragment(toFrag, this) ?: return
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.private_gallery_container, fragment, toFrag.simpleName)
            if (isAddToBackStack) {
                addToBackStack(toFrag.simpleName)
            }
        }.commitAllowingStateLoss()
    }

    override fun navigation(
        fromFrag: Class<out BaseGalleryFragment>,
        toFrag: Class<out BaseGalleryFragment>,
        isAddToBackStack: Boolean,
    ) {
        LogUtil.log(TAG, "navigation ${fromFrag.simpleName} -> ${toFrag.simpleName}")
        showPage(toFrag, isAddToBackStack)
    }

    override fun onExit() {
        finish()
    }

    /** Back to the vault's list, which reloads its data. */
    override fun onRefresh() {
        // The pages' copy and move work ends on an IO thread; the pages and their data change on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { onRefresh() }
        // Back from the media picker: selections in the vault count again.
        sharedViewModel.setEventBusForbidden(false)
        sharedViewModel.clearSelected()
        sharedViewModel.setEditMode(false)
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            showPage(PrivateGalleryFragment::class.java, false)
        }
        LiveEventBus.get<Boolean>("live_data_refresh_private_data").post(true)
    }

    /** Media moved into the vault (Android 11+): the user confirms their removal from the gallery. */
    override fun onFilesSelected(mediaFiles: List<String>) {
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { onFilesSelected(mediaFiles) }
        val uris = mediaFiles.mapNotNull { mediaUriOf(it) }
        if (uris.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            deleteOriginals(mediaFiles.toTypedArray())
            onRefresh()
            return
        }
        val sender = MediaStore.createDeleteRequest(contentResolver, uris).intentSender
        deleteRequest.launch(IntentSenderRequest.Builder(sender).build())
    }

    private fun deleteOriginals(paths: Array<String>?) {
        paths?.filter { it.isNotEmpty() }?.forEach { path ->
            mediaUriOf(path)?.let { contentResolver.delete(it, null, null) }
            File(path).delete()
        }
    }

    private fun mediaUriOf(path: String): Uri? {
        val collection = MediaStore.Files.getContentUri("external")
        contentResolver.query(
            collection, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0))
            }
        }
        return null
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "PrivateGalleryActivity"
    }
}
