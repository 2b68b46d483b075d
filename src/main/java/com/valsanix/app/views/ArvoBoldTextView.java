/*
 * Text view that draws its text in the Arvo Bold font, loaded from the app's assets folder. Each
 * of the three constructors routes through init, which decides whether the font is applied.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ArvoBoldTextView extends AppCompatTextView {

    public ArvoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( attrs);
    }

    public ArvoBoldTextView(Context context) {
        super(context);
        init(null);
    }

    public ArvoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( attrs);
    }

    private void init(AttributeSet attrs) {
        // Only views given an attribute set, as layout inflation supplies, get the font. The
        // context-only constructor passes null and keeps the default typeface.
        if (attrs != null) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arvo-Bold.ttf");
            setTypeface(font);
        }
    }
}
