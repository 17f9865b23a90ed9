/*
 * Adds nothing to AppCompatEditText: all three constructors pass straight to the superclass, so
 * layouts can name this class and it behaves like any AppCompatEditText.
 */
package com.bralero.tracerscans.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The PIN field of the password screens. The layouts give it its input type; the screens read it
 * and watch it like any other EditText.
 */
public class CodeEditText extends AppCompatEditText {

    public CodeEditText(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
