package com.pelnenix.tutors.utils;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Sets text in a font from the app's assets, e.g. "museosansrounded_500.ttf". Loaded fonts are
 * cached by Calligraphy, so building a span again does not reload the file.
 */
public class TypefaceSpan extends CalligraphyTypefaceSpan {

    public TypefaceSpan(Context context, String assetFontName) {
        super(TypefaceUtils.load(context.getAssets(), assetFontName));
    }
}
