// Stand-in for com.chaos.view.PinView (ChaosLeung PinView, not served by the registry): a plain EditText that
// collects up to six digits; the boxed item drawing and the cursor animation are left out.
package com.chaos.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var animationEnable = false

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(6))
    }

    fun setAnimationEnable(enable: Boolean) {
        animationEnable = enable
    }
}
