/*
 * TextView with the same font_name and html_text attributes as PelnenixSimpleButton: a font from
 * assets is applied and HTML text is rendered. The one-argument constructor and the layout editor
 * preview skip this styling.
 */
package com.pelnenix.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnenix.sdk.R;

public class PelnenixTextView extends TextView {
    public PelnenixTextView(Context context) {
        super(context);
    }

    public PelnenixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PelnenixTextViewFont);
        String fontStr = ta.getString(R.styleable.PelnenixTextViewFont_font_name);
        String htmlText = ta.getString(R.styleable.PelnenixTextViewFont_html_text);
        ta.recycle();

        if (fontStr != null) {
            // Appends .ttf when missing, so font_name Bold loads Bold.ttf; any name already ending
            // in ttf is used unchanged.
            if (!fontStr.endsWith("ttf")) {
                fontStr += ".ttf";
            }

            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontStr);
            setTypeface(tf);
        }

        if (htmlText != null) {
            setText(Html.fromHtml(htmlText));
        }
    }
}
