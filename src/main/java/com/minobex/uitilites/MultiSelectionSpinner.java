package com.minobex.uitilites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner for choosing several entries; the edit-profile screen declares it and keeps it hidden.
 */
public class MultiSelectionSpinner extends Spinner {

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
