/*
 * Frame layout whose slide setters take fractions of the size UIUtils reports: setSlideX(0.5f)
 * moves it by half the current width in pixels. The getters return raw pixel positions, not
 * fractions.
 */
package com.pelnenix.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnenix.sdk.utils.UIUtils;

public class PelnenixFrameLayout extends FrameLayout {

    public PelnenixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSlideX() {
        return super.getX();
    }


    public void setSlideX(float x) {
        super.setX(x * UIUtils.getCurrentWidthPx());
    }


    public float getSlideY() {
        return super.getY();
    }


    public void setSlideY(float y) {
        super.setY(y * UIUtils.getCurrentHeightPx());
    }
}
