/*
 * Full-width, bottom-aligned dialog for editing a layer's text. showForLayer opens it filled with
 * the layer's text and puts the cursor at the end. confirmText sends the current input to the
 * registered listener and then hides the dialog. The view binding is inflated lazily and set as
 * content in onCreate. toggleKeyboard shows or hides the soft keyboard for the input field.
 */
package com.cydelor.edit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.cydelor.edit.databinding.InputTextBinding
import com.calnonex.component.base.component.static_edit.icellview.ILayer

class CombineTextInputDialog(context: Context) : Dialog(context, EditStyles.inputDialog){


    fun interface TextConfirmListener {
        fun onTextConfirmed(content: String)
    }

    private var listener: TextConfirmListener? = null

    private val binding: InputTextBinding by lazy {
        InputTextBinding.inflate(layoutInflater)
    }


    private fun confirmText() {
        val text = binding.etInput.text?.toString()
        // Empty text is still passed on; only a null text is skipped.
        if (text != null) {
            listener?.onTextConfirmed(text)
        }
        // hide keeps the dialog and its input for the next showForLayer, whereas the inputLayout
        // listener dismisses it.
        hide()
    }

    fun setListener(listener: TextConfirmListener?) {
        this.listener = listener
    }

    fun showForLayer(layer: ILayer?) {
        show()
        layer?.property?.let {
            binding.etInput.setText(it.text)
            binding.etInput.setSelection(it.text.length)
        }
    }


    fun toggleKeyboard(ensure: Boolean) {
        // Returns quietly when no input method service is available.
        val service = context.getSystemService(Context.INPUT_METHOD_SERVICE) ?: return
        val imm = service as InputMethodManager
        if (ensure) {
            binding.etInput.requestFocus()
            imm.showSoftInput(binding.etInput, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.inputLayout.listener = {
            dismiss()
        }

        // The changed attributes are assigned back so the window applies them.
        window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        binding.ivClear.setOnClickListener {
            confirmText()
        }
    }

}
