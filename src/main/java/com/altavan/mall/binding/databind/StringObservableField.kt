/*
 * String observable field that starts empty by default and whose get() throws NullPointerException
 * through the !! assertion if null was stored.
 */
package com.altavan.mall.binding.databind

import androidx.databinding.ObservableField

/**
 * Type: StringObservableField
 * Desc: String类型的ObservableField，get() 不返回 null
 */
open class StringObservableField @JvmOverloads constructor(value: String = "") : ObservableField<String>(value) {
    override fun get(): String {
        return super.get()!!
    }
}
