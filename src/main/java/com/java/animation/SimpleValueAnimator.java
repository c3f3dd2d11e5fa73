/*
 * Contract for a timed animation that callers can start, cancel, query and observe.
 */
package com.java.animation;

public interface SimpleValueAnimator {

    void addAnimatorListener(SimpleValueAnimatorListener listener);

    void startAnimation(long timeMillis);

    void cancelAnimation();

    boolean isAnimationStarted();
}
