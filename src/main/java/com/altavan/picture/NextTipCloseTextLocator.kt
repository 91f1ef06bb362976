package com.altavan.picture

import android.view.View

// 选中后显示的"关闭"提示文字
val NextTipCloseTextLocator: (View) -> View? = {
    it.findViewById<View>(R.id.close_text)
}
