package com.tcs.mobility.gosafe.newui.activities.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The PIN entry field: a masked numeric field of {@link #PIN_LENGTH} digits. When the last digit
 * is typed, the listener set with {@link #setOnPinEnteredListener} gets the whole PIN.
 */
public class CustomPinEntryTwo extends AppCompatEditText {

    public static final int PIN_LENGTH = 4;

    private OnPinEnteredListener onPinEnteredListener;

    /**
     * Called with the entered PIN once it has {@link #PIN_LENGTH} digits.
     */
    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    public CustomPinEntryTwo(Context context) {
        super(context);
        init();
    }

    public CustomPinEntryTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPinEntryTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPinEnteredListener != null && s.length() == PIN_LENGTH) {
                    onPinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.onPinEnteredListener = listener;
    }

    /**
     * Takes the focus with the cursor after the digits typed so far, and brings up the keyboard.
     */
    public void focus() {
        requestFocus();
        Editable text = getText();
        setSelection(text == null ? 0 : text.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }
}
