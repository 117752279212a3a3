/*
 * Implements AnimatorCompat.AnimatorBase by delegating every call to one private ValueAnimator,
 * wrapping listeners in the adapter classes so callers never touch platform animation types.
 */
package org.dravenex.szmjtv.tablayout

import android.animation.ValueAnimator
import android.view.animation.Interpolator

class TabLayoutAnimator : AnimatorCompat.AnimatorBase() {
    private val animator = ValueAnimator()

    override fun getAnimatedFraction(): Float {
        return animator.animatedFraction
    }

    /**
     * Casts to Int, so it works only after setIntValues; after setFloatValues the animated value
     * is a Float and the cast throws ClassCastException.
     */
    override fun getAnimatedValue(): Int {
        return animator.animatedValue as Int
    }

    override fun cancel() {
        animator.cancel()
    }

    override fun start() {
        animator.start()
    }

    override fun setDuration(duration: Long) {
        animator.duration = duration
    }

    override fun setInterpolator(interpolator: Interpolator?) {
        animator.interpolator = interpolator
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    /**
     * Each call adds a new wrapper, so adding the same listener twice calls it twice.
     */
    override fun addListener(listener: AnimationListener?) {
        animator.addListener(AnimatorListenerWrapper(listener))
    }

    override fun addUpdateListener(listener: UpdateListener?) {
        animator.addUpdateListener(AnimatorUpdateWrapper(listener))
    }

    override fun setFloatValues(from: Float, to: Float) {
        animator.setFloatValues(from, to)
    }

    override fun setIntValues(from: Int, to: Int) {
        animator.setIntValues(from, to)
    }

    override fun getDuration(): Long {
        return animator.duration
    }

}
