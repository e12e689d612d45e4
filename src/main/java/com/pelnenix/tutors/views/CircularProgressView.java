package com.pelnenix.tutors.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circular progress spinner of the conversation screen; the served library view does the
 * drawing and animating.
 */
public class CircularProgressView extends com.github.rahatarmanahmed.cpv.CircularProgressView {

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
