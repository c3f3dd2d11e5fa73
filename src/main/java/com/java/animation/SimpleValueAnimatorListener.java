/*
 * Receives start events, per-step scale updates and finish events from a value animator.
 */
package com.java.animation;

public interface SimpleValueAnimatorListener {

    void onAnimationStarted();

    void onAnimationUpdated(float scale);

    void onAnimationFinished();
}
