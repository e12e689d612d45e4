package com.pelnenix.tutors.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animations of the home list: rows fade in and out and slide to their new places.
 */
public class HomeItemAnimator extends DefaultItemAnimator {
}
