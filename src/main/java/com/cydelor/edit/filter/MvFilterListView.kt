/*
 * Shows filters as a horizontal list and passes the user's choice on to an outside listener. The
 * adapter reports a choice back to this view through onFilterChanged, which forwards filter, name
 * and strength to whatever listener setOnFilterItemClick stored. If no listener is stored, the
 * event is dropped. An item decoration spaces the items, and because the view is a lifecycle
 * observer it rebinds all items on each ON_RESUME.
 */
package com.cydelor.edit.filter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.LayoutDirectionUtils
import com.cydelor.edit.DimenRes
import com.cydelor.mediabridgelib.bean.Filter

class MvFilterListView : RecyclerView, FilterRecyclerAdapter.FilterSelectListener, LifecycleEventObserver {
    private val hostContext: Context
    /**
     * Receives the forwarded selections; it stays null until setOnFilterItemClick is called and
     * can be reset to null.
     */
    private var listener: FilterRecyclerAdapter.FilterSelectListener? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        hostContext = context
        initViews()
    }

    /**
     * Inside with, this is the Context, so the view itself has to be named this@MvFilterListView
     * when it is passed to the adapter.
     */
    private fun initViews() = with(hostContext) {
        with(CenterLayoutManager(this)) {
            orientation = RecyclerView.HORIZONTAL
            layoutManager = this
        }
        adapter = FilterRecyclerAdapter(context, this@MvFilterListView, this@MvFilterListView)

        // Both margins are read once when the view is built and are captured by the decoration.
        val leftMargin = resources.getDimension(DimenRes.filterItemLeftMargin).toInt()
        val sideMargin = resources.getDimension(DimenRes.filterItemSideMargin).toInt()
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                val position = parent.getChildLayoutPosition(view)
                val itemViewType = adapter?.getItemViewType(position)
                // Every item starts with leftMargin on its left. For view type 2 in left-to-right
                // layouts this is replaced by sideMargin, while in right-to-left layouts
                // leftMargin is kept and sideMargin goes on the right.
                outRect.left = leftMargin
                if (itemViewType != null) {
                    // View type 2 gets the extra margin on the layout-direction dependent side
                    when (itemViewType) {
                        2 -> if (LayoutDirectionUtils.isRtl(getContext())) {
                            outRect.right = sideMargin
                        } else {
                            outRect.left = sideMargin
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onFilterChanged(filter: Filter?, name: String?, strength: Float) {
        listener?.onFilterChanged(filter, name, strength)
    }

    fun refresh() {
        // Rebinds every item rather than only the rows that changed, which is how ON_RESUME picks
        // up any change in the adapter's data.
        adapter?.notifyDataSetChanged()
    }

    fun setOnFilterItemClick(listener: FilterRecyclerAdapter.FilterSelectListener?) {
        this.listener = listener
    }

    fun setSelectFilter(mFilter: Filter?) {
        (adapter as FilterRecyclerAdapter).showFilter(mFilter)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> refresh()
            else -> {
            }
        }
    }

}
