/*
 * TextView that applies the font asset arial.ttf when it is built; the shorter constructors fill
 * in null attributes and a zero style, then reach the three-argument one, which calls init.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomArialTextView extends TextView {
    public CustomArialTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomArialTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomArialTextView(Context context) {
        this(context, null);
    }

    /**
     * Loads the font asset on every construction, with no shared cache between instances, and then
     * sets it as the typeface.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "arial.ttf");
        setTypeface(tf);
    }
}
