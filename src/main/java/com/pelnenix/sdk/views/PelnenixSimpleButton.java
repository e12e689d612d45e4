/*
 * Button that reads font_name and html_text from the PelnenixTextViewFont styleable, loads that
 * font from the app's assets and shows the HTML as its text. In the layout editor preview all of
 * this is skipped.
 */
package com.pelnenix.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelnenix.sdk.R;

/**
 * A convenience Button subclass that can set custom fonts on the button, and HTML
 */
public class PelnenixSimpleButton extends Button {
    public PelnenixSimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PelnenixTextViewFont);
        String fontName = typedArray.getString(R.styleable.PelnenixTextViewFont_font_name);
        String htmlText = typedArray.getString(R.styleable.PelnenixTextViewFont_html_text);
        // Recycled right after reading, since both values are already held as strings.
        typedArray.recycle();

        if (fontName != null) {
            // A name not ending in ttf gets .ttf appended, so font_name Bold loads the asset
            // Bold.ttf; a name already ending in ttf is used as given.
            if (!fontName.endsWith("ttf")) {
                fontName += ".ttf";
            }

            if (!isInEditMode()) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
                setTypeface(tf);
            }
        }

        if (htmlText != null) {
            setText(Html.fromHtml(htmlText));
        }
    }
}
