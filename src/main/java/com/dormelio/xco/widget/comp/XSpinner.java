/*
 * A Spinner that also reports every setSelection(int) call to an extra listener, even when the
 * position does not change, which is a case where the standard item-selected listener is not
 * called.
 */
package com.dormelio.xco.widget.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class XSpinner extends Spinner {

    public AdapterView.OnItemSelectedListener listener;

    public XSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener callback) {
        listener = callback;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            // The item id is always passed as 0, not the adapter's id for that position.
            listener.onItemSelected(this, getSelectedView(), position, 0);
        }
    }
}
