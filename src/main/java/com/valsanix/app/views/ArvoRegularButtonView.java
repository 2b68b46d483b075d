/*
 * Button that draws its label in the Arvo Regular font, loaded from the app's assets folder. Each
 * of the three constructors routes through init, which decides whether the font is applied.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ArvoRegularButtonView extends AppCompatButton {
    public ArvoRegularButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ArvoRegularButtonView(Context context) {
        super(context);
        init(null);
    }

    public ArvoRegularButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The font is set only when an attribute set is present, as with XML inflation. A button
        // built in code with just a context keeps the default typeface.
        if (attrs != null) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arvo-Regular.ttf");
            setTypeface(font);
        }
    }

}
