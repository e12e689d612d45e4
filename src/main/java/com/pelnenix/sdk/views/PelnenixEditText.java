/*
 * An EditText subclass with no added behaviour, exposing two constructors.
 */
package com.pelnenix.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used by the library's layouts.
 */
public class PelnenixEditText extends EditText {

    public PelnenixEditText(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public PelnenixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
