/*
 * EditText that applies the font asset arialbd.ttf when it is built; the shorter constructors
 * chain to the three-argument one, which is the only one that calls init.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomArialBlackEditText extends EditText {
    public CustomArialBlackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomArialBlackEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomArialBlackEditText(Context context) {
        this(context, null);
    }

    /**
     * Runs after the superclass constructor, so getContext() is ready, and reads the font from
     * assets anew for each instance.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"arialbd.ttf");
        setTypeface(tf);
    }
}
