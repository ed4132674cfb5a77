/*
 * A text view that picks one of two bundled fonts from an integer attribute, read once when the
 * view is built.
 */
package com.alvolor.guesscelebandroid.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;

import app.support.FontLoader;

@SuppressLint("AppCompatCustomView")
public class KATextView extends TextView
{
    private int fontStyle;

    public KATextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs, context);
    }

    protected void readAttributes(AttributeSet attrs, Context context)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KATextView);
            // Index 0 is the first attribute of the KATextView styleable; when it is missing the
            // value is 0, which means the light font.
            fontStyle = a.getInteger(0, 0);
            a.recycle();
        }
        // This runs even without attributes, so a view built in code still gets the light font
        // from the default fontStyle of 0.
        setFont(fontStyle);
    }

    protected void setFont(int fontStyle)
    {
        // Style 0 is the light font, any other value the regular one
        int resourceId = fontStyle == 0 ? R.string.BonvenoCFLight : R.string.DynoRegular;

        String fontName = getResources().getString(resourceId);
        // The font name comes from a string resource and is loaded from under the fonts/ prefix
        // through FontLoader.
        Typeface typeface = FontLoader.loadTypeface(getContext(), "fonts/" + fontName);
        setTypeface(typeface);
    }
}
