/*
 * Display-only text row with a required marker, an optional enter arrow and a code icon whose
 * image is loaded from an address built from the code. All adapters in its companion are one-way:
 * they write text, hint, enter visibility, required flag and code into the views, and no inverse
 * adapter or change event exists. The required marker is worked out only when the flag is
 * assigned, because no watcher follows later text changes.
 */
package com.altavan.mall.holder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.altavan.commlib.widget.alpha.AlphaConstraintLayout
import com.altavan.mall.R

import unnamed.load

class InputTextHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AlphaConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var textView: TextView
    lateinit var requiredText: TextView
    lateinit var enterIcon: AppCompatImageView
    lateinit var codeIcon: SimpleDraweeView

    /**
     * 是否必填，必填且无文字时显示必填标记
     */
    private var required: Boolean = false
        set(value) {
            if (value) {
                // This is the only place the marker is updated, so text set after the flag leaves
                // the marker as it was.
                requiredText.visibility = if (text.isEmpty()) View.VISIBLE else View.GONE
            } else {
                requiredText.visibility = View.GONE
            }
            field = value
        }

    /**
     * 输入框
     */
    val text: String
        get() = textView.text.toString()

    fun setText(text: String?) {
        textView.text = text
    }



    init {
        LayoutInflater.from(context).inflate(R.layout.vs_input_text, this)
        textView = findViewById(R.id.edit_text)
        requiredText = findViewById(R.id.tv_required)
        enterIcon = findViewById(R.id.text_enter)
        codeIcon = findViewById(R.id.c_icon)
    }

    /**
     * 设置code是否显示
     */
    fun setCode(code: String?) {
        codeIcon.visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
        // An empty code hides the icon yet still builds an address and passes it to load; only
        // null skips loading.
        code?.let { codeIcon.load(String.format("https://assets.example/CountryFlags/%s.png", it)) }
    }

    /**
     * 设置提示内容
     */
    fun setHint(hint: String) {
        textView.hint = hint
    }

    /**
     * 设置enter图标是否显示
     */
    fun setEnter(isEnter: Boolean) {
        // Only true shows the enter arrow; false hides it with GONE.
        enterIcon.visibility = if (isEnter) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        @BindingAdapter(value = ["input_text"], requireAll = false)
        fun InputTextHolder.bindText(text: String?) {
            // Text is always written here, even when unchanged, since nothing reads it back.
            setText(text)
        }


        @JvmStatic
        @BindingAdapter(value = ["input_hint"], requireAll = false)
        fun InputTextHolder.bindHint(text: String) {
            setHint(text)
        }

        @JvmStatic
        @BindingAdapter(value = ["text_enter"], requireAll = false)
        fun InputTextHolder.bindEnter(isEnter: Boolean) {
            setEnter(isEnter)
        }

        @JvmStatic
        @BindingAdapter(value = ["input_required"], requireAll = false)
        fun InputTextHolder.bindRequired(require: Boolean) {
            required = require
        }

        @JvmStatic
        @BindingAdapter(value = ["c_code_text"], requireAll = false)
        fun InputTextHolder.bindCode(code: String?) {
            setCode(code)
        }
    }
}
