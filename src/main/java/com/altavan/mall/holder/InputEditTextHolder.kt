/*
 * Compound input view that inflates an edit box, a required marker, a tappable code area with a
 * text label and an arrow image, and wires them to data binding. Two-way binding runs through the
 * companion adapters: bindText pushes the model's text in, the text watcher calls changeListener
 * after every edit, and the binding then reads the text back through getInputText. The required
 * marker is set when the flag is assigned and updated on each edit while the flag is true.
 * rotateArrow and onClick drive the code area, and setCode decides whether it is shown.
 */
package com.altavan.mall.holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

import com.altavan.commlib.widget.alpha.AlphaConstraintLayout
import com.altavan.mall.R

/**
 * Type: InputEditTextHolder
 * Desc: 输入框
 */
class InputEditTextHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AlphaConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned by bindChangeListener; it stays null until the input_edit_changed attribute is
     * bound, and then no change is reported.
     */
    var changeListener: InverseBindingListener? = null
    lateinit var editText: EditText
    lateinit var requiredText: TextView
    lateinit var codeLayout: LinearLayout
    lateinit var upImage: AppCompatImageView
    lateinit var phoneCode: TextView

    /**
     * 是否必填，必填且无文字时显示必填标记
     */
    private var required: Boolean = false
        set(value) {
            // Visibility is decided when the flag is assigned. Typing afterwards updates the
            // marker through the text watcher.
            if (value) {
                requiredText.visibility = if (text.isEmpty()) VISIBLE else GONE
            } else {
                requiredText.visibility = GONE
            }
            field = value
        }

    /**
     * 输入框
     */
    val text: String
        get() = editText.text.toString()

    fun setText(text: String?) {
        editText.setText(text)
    }

    /**
     * Each assignment installs a listener that reads onClick only when tapped, so assigning null
     * leaves a listener that does nothing.
     */
    var onClick: (() -> Unit)? = null
        set(value) {
            codeLayout.setOnClickListener {
                onClick?.invoke()
            }
            field = value
        }


    init {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below resolve inside this view.
        LayoutInflater.from(context).inflate(R.layout.vs_input_edit, this)
        editText = findViewById(R.id.edit_text)
        requiredText = findViewById(R.id.tv_required)
        codeLayout = findViewById(R.id.code_layout)
        upImage = findViewById(R.id.up_image)
        phoneCode = findViewById(R.id.phone_code)
        // The watcher also fires for text written by setText, so both typed and bound text refresh
        // the marker and notify the binding.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (required) {
                    requiredText.visibility = if (editable.isEmpty()) VISIBLE else GONE
                }
                changeListener?.onChange()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
    }

    /**
     * 设置code旋转动画
     */
    fun rotateArrow(up: Boolean) {
        // Both animations pivot at half the image's own width and height, its centre: up turns 0
        // to 180 degrees and down turns 180 back to 0.
        val animation: Animation = if (up) {
            RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        animation.interpolator = LinearInterpolator()
        animation.duration = 500
        // fillAfter keeps the final angle after the 500 ms run instead of snapping back.
        animation.fillAfter = true
        upImage.startAnimation(animation)
    }

    /**
     * 设置code是否显示
     */
    fun setCode(code: String?) {
        // Null and an empty string both hide the code area, for example "" hides it, while "+1"
        // shows it with that label.
        codeLayout.visibility = if (code.isNullOrEmpty()) GONE else VISIBLE
        phoneCode.text = code
    }

    /**
     * 设置提示内容
     */
    fun setHint(hint: String) {
        editText.hint = hint
    }

    companion object {
        @JvmStatic
        @BindingAdapter("input_edit_text")
        fun InputEditTextHolder.bindText(text: String?) {
            // The bound value is compared with null read as empty and written only when it
            // differs. Otherwise setText would fire the watcher, call changeListener and push the
            // same value back through the inverse adapter.
            if (text.orEmpty() != this.text) {
                setText(text)
            }
        }

        @JvmStatic
        @BindingAdapter("input_code_text")
        fun InputEditTextHolder.bindCode(code: String?) {
            setCode(code)
        }

        @JvmStatic
        @BindingAdapter(value = ["input_edit_required"], requireAll = false)
        fun InputEditTextHolder.bindRequired(require: Boolean) {
            required = require
        }

        @JvmStatic
        @BindingAdapter("input_edit_hint")
        fun InputEditTextHolder.bindHint(hint: String) {
            setHint(hint)
        }

        @JvmStatic
        @BindingAdapter("input_edit_changed")
        fun InputEditTextHolder.bindChangeListener(listener: InverseBindingListener) {
            changeListener = listener
        }

        @JvmStatic
        @InverseBindingAdapter(attribute = "input_edit_text", event = "input_edit_changed")
        fun InputEditTextHolder.getInputText(): String {
            return text
        }
    }
}
