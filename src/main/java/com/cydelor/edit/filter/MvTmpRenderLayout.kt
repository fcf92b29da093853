/*
 * Produces filtered copies of bitmaps by handing them to a FilterComponent and suspending until
 * the component reports back through the IFilterCallback methods. Each startHandleEffect call
 * queues a timestamp, awaitComponentResult attaches an ObservableField to the newest queued
 * timestamp, and finishHandleEffect takes the oldest timestamp and fills its field, which resumes
 * the waiting coroutine. Lifecycle events are forwarded to the component, and ON_DESTROY also
 * raises a flag that stops batch work. onFilterOrStrengthChanged runs one filtering job at a time
 * on the main scope, cancelling the previous one first.
 */
package com.cydelor.edit.filter

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.base.bean.StaticElement
import com.cydelor.common.utils.LogUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.module.filter.FilterComponent
import com.calnonex.component.base.component.filter.IFilterCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.HashMap
import java.util.LinkedList
import kotlin.coroutines.resume

class MvTmpRenderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    IFilterCallback, LifecycleEventObserver {

    /**
     * One-shot bridge from a field change to a coroutine resume; it also drops its stamp's entry
     * from resultFields.
     */
    private class BitmapAvailableCallback(
        private val field: ObservableField<Bitmap>,
        private val id: Long,
        private val cont: CancellableContinuation<Bitmap?>,
        private val layout: MvTmpRenderLayout,
        private val tag: String,
    ) : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Detaching before resuming keeps a second change on the same field from resuming the
            // continuation again, which would throw.
            field.removeOnPropertyChangedCallback(this)
            LogUtil.logi("MvTmpRenderLayout", "$tag Filter bitmap available now! $field, $id")
            layout.resultFields.remove(id)
            // field.get() is null when finishHandleEffect only called notifyChange, so the waiter
            // receives null.
            cont.resume(field.get())
        }
    }

    private val scope = MainScope()
    private val filterComponent = FilterComponent()
    private var filterJob: Job? = null

    /**
     * Request stamps in arrival order; finishHandleEffect consumes from the front while
     * awaitComponentResult reads the back.
     */
    private val pendingStamps = LinkedList<Long>()
    /**
     * An entry exists only while a coroutine is waiting on that stamp; both the callback and
     * cancellation remove it.
     */
    private val resultFields = HashMap<Long, ObservableField<Bitmap>>()

    private suspend fun awaitComponentResult(tag: String = ""): Bitmap? {
        // 此Job会被cancel, 这里不用suspendCoroutine替换, 并且实现要非阻塞
        return suspendCancellableCoroutine { cont ->
            val id = pendingStamps.peekLast()
            if (id != null) {
                val field = ObservableField<Bitmap>()
                resultFields[id] = field
                val callback = BitmapAvailableCallback(field, id, cont, this, tag)
                // After cancellation the field is gone, so when finishHandleEffect later polls
                // this stamp the lookup yields null and the bitmap is discarded.
                cont.invokeOnCancellation {
                    LogUtil.logi("MvTmpRenderLayout", "$tag Job cancel!, $id")
                    field.removeOnPropertyChangedCallback(callback)
                    resultFields.remove(id)
                }
                field.addOnPropertyChangedCallback(callback)
                LogUtil.logi("MvTmpRenderLayout", "$tag Try await filter bitmap!, $id")
            }
        }
    }

    /**
     * Set from the lifecycle callback and read inside the filtering coroutine.
     */
    @Volatile
    private var destroyed = false

    init {
        filterComponent.effectCallback = this
        filterComponent.setEffectConfig(this, true)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> filterComponent.onResume()
            Lifecycle.Event.ON_PAUSE -> filterComponent.onPause()
            Lifecycle.Event.ON_DESTROY -> {
                destroyed = true
                filterComponent.onDestory()
                filterComponent.clearRes()
            }
            else -> {}
        }
    }

    override fun startHandleEffect() {
        // The stamp is the current time in milliseconds and serves only as a key matching a
        // request to its result.
        val stamp = System.currentTimeMillis()
        pendingStamps.addLast(stamp)
        LogUtil.logi("MvTmpRenderLayout", "start handle effect! $stamp added to queue.")
    }

    override fun finishHandleEffect() {
        LogUtil.logi("MvTmpRenderLayout", "finish handle effect!")
    }

    override fun finishHandleEffect(bitmapList: MutableList<Bitmap>) {
        LogUtil.logi("MvTmpRenderLayout", "finish handle effect with bitmaps!")
        // Results are matched to stamps in FIFO order: the oldest pending stamp takes this result.
        // If nobody registered a field for that stamp, the result is dropped. An empty list
        // resumes the waiter with null.
        val stamp = pendingStamps.pollFirst()
        if (stamp != null) {
            LogUtil.logi("MvTmpRenderLayout", "Result of stamp $stamp  is ${resultFields[stamp]}! array size=${bitmapList.size}")
            val result = bitmapList.getOrNull(0)
            // Example: with stamps [100, 205] queued, a result list [bmp] polls 100 and sets
            // resultFields[100] to bmp; an empty list instead notifies the field so its waiter
            // resumes with null.
            if (result == null) resultFields[stamp]?.notifyChange() else resultFields[stamp]?.set(result)
        }
    }

    override fun conditionReady() {
        LogUtil.logi("MvTmpRenderLayout", "condition ready!")
    }

    override fun cancelListener() {
        LogUtil.logi("MvTmpRenderLayout", "cancel listener!")
    }

    /**
     * The intensity falls back to 0.75f when intensityMap has no entry for the filter path; the !!
     * throws if the component returned an empty list.
     */
    suspend fun effectResultBmpWith(item: StaticElement, bitmap: Bitmap): Bitmap {
        filterComponent.setSourceData(listOf(bitmap)
            ,item.filter, item.intensityMap[item.filter.path] ?: 0.75f)
        return awaitComponentResult()!!
    }

    fun onFilterOrStrengthChanged(
        finish: Boolean,
        photoLayout: MvFilterPhotoLayout,
        filter: Filter,
        changeAll: Boolean,
        strength: Float,
        tag: String?
    ) {
        // Cancelling the earlier job triggers its invokeOnCancellation cleanup, so only the new
        // job has a field waiting.
        filterJob?.cancel()
        photoLayout.applyFilter(changeAll, filter, strength, tag)
        filterJob = scope.launch {
            LogUtil.logi("MvTmpRenderLayout", "Filter or strength changed! applyAll? $changeAll, strength=$strength")
            if (!changeAll) {
                // A missing current element or a bitmap with zero width or height ends the job
                // without touching the component.
                val currentElement = photoLayout.currentElement ?: return@launch
                val bitmap = currentElement.bitmap
                if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) return@launch
                this@MvTmpRenderLayout.filterComponent.setSourceData(listOf(bitmap),
                    currentElement.filter, currentElement.intensityMap[currentElement.filter.path] ?: 0.75f)
                currentElement.transBmp = awaitComponentResult()
                photoLayout.refresh()
            } else {
                val elements = photoLayout.getElements()
                val now = System.currentTimeMillis()
                // Elements run one after another: each await must complete before the next
                // setSourceData, so every result lands on the element that produced it.
                elements.forEachIndexed { i, element ->
                    val bitmap = element.bitmap
                    LogUtil.logi("MvTmpRenderLayout", "To create bitmap. $i, $bitmap, $isActive")
                    // Checked per element so that destruction or cancellation mid-batch skips the
                    // remaining elements.
                    if (!destroyed && bitmap != null && isActive) {
                        this@MvTmpRenderLayout.filterComponent.setSourceData(
                            listOf(bitmap),
                            photoLayout.currentElement?.filter,
                            element.intensityMap[element.filter.path]
                                ?: 0.75f
                        )
                        // The tag combines the index and the batch start time to tell apart log
                        // lines from overlapping batches.
                        element.transBmp = awaitComponentResult("${i}_$now")
                        LogUtil.logi("MvTmpRenderLayout", "Bitmap create done. $i, ${element.transBmp}")
                    }
                }
                LogUtil.logi("MvTmpRenderLayout", "All bitmap created done, elapse ${System.currentTimeMillis() - now}ms")
                // With finish false, the elements keep their new transBmp values but the layout is
                // not redrawn.
                if (!finish) return@launch
                if (isActive) {
                    photoLayout.refresh()
                }
            }
        }
    }
}
