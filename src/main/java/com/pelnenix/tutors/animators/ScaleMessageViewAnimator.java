package com.pelnenix.tutors.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animations of a conversation: a new message grows from nothing to its full size; the other
 * changes animate as in DefaultItemAnimator.
 */
public class ScaleMessageViewAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        endAnimation(holder);
        view.setScaleX(0f);
        view.setScaleY(0f);
        dispatchAddStarting(holder);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // Started here, so nothing is left for runPendingAnimations.
        return false;
    }
}
