/*
 * TextView that applies the font asset ariblk.ttf when it is built; both shorter constructors pass
 * through the three-argument one, so init runs exactly once per view.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomArialBlackTextView extends TextView {


    public CustomArialBlackTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomArialBlackTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomArialBlackTextView(Context context) {
        this(context, null);
    }

    /**
     * Called only after super() returns, since getContext() needs the constructed view; this
     * overrides any typeface set from XML attributes.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ariblk.ttf");
        setTypeface(tf);
    }
}
