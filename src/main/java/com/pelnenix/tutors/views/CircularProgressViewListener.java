/*
 * Callbacks for switching determinate mode, animation resets, and progress values during and at
 * their end.
 */
package com.pelnenix.tutors.views;

public interface CircularProgressViewListener {
    public void onModeChanged(boolean determinate);
    public void onAnimationReset();
    public void onProgressUpdate(float progress);
    public void onProgressUpdateEnd(float progress);
}
