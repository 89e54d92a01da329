/*
 * TextView that applies the font asset helveti1.ttf when it is built; constructor chaining routes
 * every creation path through the three-argument constructor, the only place init is called.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomHelveticaTextView extends TextView {


    public CustomHelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomHelveticaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHelveticaTextView(Context context) {
        this(context, null);
    }

    /**
     * Runs after super() so getContext() is usable; the typeface set here replaces any one applied
     * from layout attributes.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"helveti1.ttf");
        setTypeface(tf);
    }
}
