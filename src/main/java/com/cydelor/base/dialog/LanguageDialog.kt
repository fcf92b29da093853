/*
 * Shows a non-cancelable dialog that lists languages in a two-column grid, marks the entry whose
 * code matches the current code, and reports a tapped entry or the close button to a listener.
 * Callers pass the list and the current code through setData, which may run before or after the
 * view exists. Both setData and onViewCreated lead to refreshLanguageList, which installs the
 * adapter once and afterwards only rebinds. The inner adapter reads the dialog's languages,
 * currentCode and actionListener fields directly, so changing them affects the next bind. When
 * built with playClose true, the close button plays an exit animation prepared in onCreate and
 * dismisses when it ends; the other exits dismiss at once.
 */
package com.cydelor.base.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.cydelor.base.AnimIds
import com.cydelor.base.LayoutIds
import com.cydelor.base.StyleIds
import com.cydelor.base.ViewIds
import com.cydelor.base.bean.LanguageBean

/**
 * The fragment manager uses the no-arg constructor when it recreates the dialog; none of these
 * fields are written to saved state, so a recreated instance starts with playCloseAnim false, no
 * languages and no listener.
 */
class LanguageDialog() : DialogFragment() {

    private var languages: List<LanguageBean>? = null
    private var currentCode : String? = null
    private var actionListener: LanguageActionListener? = null
    /**
     * The animation set starts empty and only gets its child in onCreate, and only when
     * playCloseAnim is true.
     */
    private val closeAnimation = AnimationSet(false)
    private var playCloseAnim = false

    constructor(playClose: Boolean): this() {
        playCloseAnim = playClose
    }

    /**
     * fillAfter keeps the content at the final animated frame until onAnimationEnd dismisses the
     * dialog. Each call adds one more child animation, so this must run only once.
     */
    private fun playCloseAnimation() {
        val anim = AnimationUtils.loadAnimation(context, AnimIds.dialogExit)
        closeAnimation.addAnimation(anim)
        closeAnimation.fillAfter = true
        closeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                dismissAllowingStateLoss()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    /**
     * refreshLanguageList calls requireView, which throws when there is no view, so it runs only
     * once the recycler exists; before that, onViewCreated picks up the stored values.
     */
    fun setData(languageBeanList: List<LanguageBean>?, current: String?) {
        languages = languageBeanList
        currentCode = current
        if (view?.findViewById<com.cydelor.base.view.MaxHeightRecyclerView>(ViewIds.rvLanguage) != null) {
            refreshLanguageList()
        }
    }

    fun setActionListener(actionListener: LanguageActionListener) {
        this.actionListener = actionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // is called in onCreate.
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
        if (playCloseAnim) {
            playCloseAnimation()
        }
        // Back and outside touches do not close the dialog; it closes only through the close
        // button or by picking an item.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.dialogLanguage, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is told before any animation or dismissal starts.
        view.findViewById<View>(ViewIds.btnClose).setOnClickListener {
            actionListener?.onCloseClicked()
            if (playCloseAnim) {
                requireView().findViewById<FrameLayout>(ViewIds.contentLayout).setBackgroundColor(Color.TRANSPARENT)
                requireView().findViewById<FrameLayout>(ViewIds.contentLayout).startAnimation(closeAnimation)
            } else {
                dismissAllowingStateLoss()
            }
        }

        val lanRecyclerView = view.findViewById<com.cydelor.base.view.MaxHeightRecyclerView>(ViewIds.rvLanguage)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lanRecyclerView.layoutManager = layoutManager
        refreshLanguageList()
    }

    /**
     * The adapter takes no data of its own: a first call attaches it, and later calls rebind every
     * row from the current fields.
     */
    private fun refreshLanguageList() {
        if (requireView().findViewById<com.cydelor.base.view.MaxHeightRecyclerView>(ViewIds.rvLanguage).adapter == null) {
            requireView().findViewById<com.cydelor.base.view.MaxHeightRecyclerView>(ViewIds.rvLanguage).adapter = LanguageAdapter()
        } else {
            requireView().findViewById<com.cydelor.base.view.MaxHeightRecyclerView>(ViewIds.rvLanguage).adapter?.notifyDataSetChanged()
        }
    }

    private inner class LanguageAdapter : RecyclerView.Adapter<LanguageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                LayoutIds.itemLanguage,
                parent,
                false
            )
            return LanguageViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val languageItem = languages!![position]
            holder.titleView.text = languageItem.t
            holder.subTitleView.text = languageItem.st

            // A null code is never selected, even when currentCode is also null; code "en" with
            // currentCode "en" is selected.
            var isSelect = languageItem.c != null
            isSelect = isSelect && languageItem.c == currentCode
            holder.itemView.isSelected = isSelect
            // Picking an item always dismisses immediately, without the close animation.
            holder.itemView.setOnClickListener {
                actionListener?.onLanguageSelected(languageItem.t, languageItem.c)
                dismissAllowingStateLoss()
            }
        }

        override fun getItemCount(): Int {
            if (languages == null) {
                return 0
            }

            return languages?.size!!
        }
    }

    private inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ViewIds.tvTitle)
        val subTitleView: TextView = itemView.findViewById(ViewIds.tvSubTitle)
    }

    interface LanguageActionListener {
        /**
         * 切换语言
         */
        fun onLanguageSelected(title: String?, code: String?)

        /**
         * 关闭对话框
         */
        fun onCloseClicked()
    }
}
