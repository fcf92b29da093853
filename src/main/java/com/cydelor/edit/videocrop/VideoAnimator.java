/*
 * Drives a playback clock as a 0-to-1 ValueAnimator over a fixed duration, passing ticks and
 * completion to optional external listeners. Pausing cancels the running animator but keeps the
 * last play time. Resuming builds a fresh animator and seeks it to that time instead of restarting
 * the cancelled one. The paused flag also mutes callbacks, so the cancel done by pause never
 * reaches the outside end listener.
 */
package com.cydelor.edit.videocrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.cydelor.common.utils.LogUtil;

class VideoAnimator {
    private ValueAnimator animator;
    private final long duration;
    private long currentPlayTime;
    private boolean paused;
    private AnimatorListenerAdapter endListener;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    private final ValueAnimator.AnimatorUpdateListener internalUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Recorded on every tick, even while paused, so resume can seek back to it.
            currentPlayTime = animation.getCurrentPlayTime();
            LogUtil.log("VideoAnimator", "Animation update. fraction=" + animation.getAnimatedFraction() + ", pause=" + paused + ", current=" + currentPlayTime);

            if (updateListener != null && !paused) {
                updateListener.onAnimationUpdate(animation);
            }
        }
    };

    private final AnimatorListenerAdapter internalEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.log("VideoAnimator", "Animation end. ");
            // cancel() in pause also fires onAnimationEnd; paused is set before that call, so the
            // end is swallowed instead of reported as playback finishing.
            if (paused) {
                return;
            }

            if (endListener != null) {
                endListener.onAnimationEnd(animation);
            }
        }
    };

    VideoAnimator(long duration) {
        this.duration = duration;
    }

    private ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);

        return animator;
    }

    private void removeListeners() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    boolean isResumable() {
        return animator != null && paused;
    }

    boolean isRunning() {
        // isStarted also covers a start delay, before isRunning turns true.
        return animator != null && (animator.isRunning() || animator.isStarted());
    }

    void pause() {
        LogUtil.log("VideoAnimator", "Pause video animator.");
        // Only a started animator can be paused; otherwise paused stays false and resume does
        // nothing.
        if (animator != null && animator.isStarted()) {
            paused = true;
            animator.cancel();

            // Listeners are stripped so the discarded animator delivers no late callbacks.
            removeListeners();
        }
    }

    void resume() {
        LogUtil.log("VideoAnimator", "Resume video animator.");
        if (!isResumable()) {
            return;
        }

        paused = false;

        animator = createAnimator();
        LogUtil.log("VideoAnimator", "Animation resume. resume to =" + currentPlayTime);

        // Seeking before start makes the new animator continue from the saved time; with a 10000
        // ms duration paused at 4000 ms, it resumes at fraction 0.4.
        animator.setCurrentPlayTime(currentPlayTime);
        animator.addUpdateListener(internalUpdateListener);
        animator.addListener(internalEndListener);
        animator.start();
    }

    void setEndListener(AnimatorListenerAdapter listener) {
        endListener = listener;
    }

    void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Starts from time 0 with a new animator; currentPlayTime is overwritten by the first tick.
     */
    void start() {
        animator = createAnimator();
        animator.addUpdateListener(internalUpdateListener);
        animator.addListener(internalEndListener);
        animator.start();
    }

    void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing paused together with nulling the animator makes isResumable false until the
            // next pause.
            paused = false;

            removeListeners();
            animator = null;
        }
    }
}
