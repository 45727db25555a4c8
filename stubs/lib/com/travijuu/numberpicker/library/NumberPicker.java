// Stand-in for com.travijuu.numberpicker.library.NumberPicker (travijuu number picker, not on the
// registry): a row with a minus button, the value and a plus button, kept between min and max; each
// change is reported to the ValueChangedListener.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {
    private int min = 0;
    private int max = 999;
    private int value = 0;
    private ValueChangedListener valueChangedListener;
    private final TextView display;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        // The value sits in a plain TextView, so it cannot be typed and no MANUAL change is ever
        // reported, whereas the library's picker lets the user edit the number.
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        display.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(display);
        addView(plus);
        minus.setOnClickListener(v -> change(value - 1, ActionEnum.DECREMENT));
        plus.setOnClickListener(v -> change(value + 1, ActionEnum.INCREMENT));
        display.setText(String.valueOf(value));
    }

    private void change(int newValue, ActionEnum action) {
        if (newValue < min || newValue > max) {
            return;
        }
        setValue(newValue);
        if (valueChangedListener != null) {
            valueChangedListener.valueChanged(value, action);
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        display.setText(String.valueOf(value));
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }
}
