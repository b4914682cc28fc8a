/*
 * A masked numeric field whose length filter caps the text at PIN_LENGTH characters and whose text
 * watcher passes the text to the listener each time it reaches that length.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A masked field for a 4-digit PIN that hands the PIN to its [OnPinEnteredListener] once all
 * digits are typed.
 */
class CustomPinEnterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * Receives the PIN when its last digit is typed.
     */
    interface OnPinEnteredListener {
        fun onPinEntered(pin: String)
    }

    /**
     * Null until set; a PIN completed before a listener is set is not reported later.
     */
    private var onPinEnteredListener: OnPinEnteredListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Input past four characters is cut off, so the length check below fires exactly when the
        // fourth digit arrives.
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // It fires each time the length becomes four, so deleting a digit and typing
                // another calls the listener again.
                if (s != null && s.length == PIN_LENGTH) {
                    onPinEnteredListener?.onPinEntered(s.toString())
                }
            }
        })
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        onPinEnteredListener = listener
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
