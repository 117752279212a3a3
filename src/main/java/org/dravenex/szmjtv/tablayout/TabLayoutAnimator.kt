package org.dravenex.szmjtv.tablayout

import android.animation.ValueAnimator
import android.view.animation.Interpolator

/**
 * Adapts a platform ValueAnimator to the AnimatorCompat.AnimatorBase contract so callers never
 * touch the Android animator directly.
 */
class TabLayoutAnimator : AnimatorCompat.AnimatorBase() {
    private val animator = ValueAnimator()

    override fun getAnimatedFraction(): Float {
        return animator.animatedFraction
    }

    override fun getAnimatedValue(): Int {
        // Casts to Int, so this throws if the last values were set with setFloatValues.
        return animator.animatedValue as Int
    }

    override fun cancel() {
        animator.cancel()
    }

    override fun start() {
        animator.start()
    }

    override fun setDuration(l: Long) {
        animator.duration = l
    }

    override fun setInterpolator(linearInterpolator: Interpolator?) {
        animator.interpolator = linearInterpolator
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    override fun addListener(listener: AnimationListener?) {
        // Each call adds a new wrapper; adding the same listener twice delivers every callback
        // twice.
        animator.addListener(AnimatorListenerWrapper(listener))
    }

    override fun addUpdateListener(listener: UpdateListener?) {
        animator.addUpdateListener(AnimatorUpdateWrapper(listener))
    }

    override fun setFloatValues(f: Float, f2: Float) {
        animator.setFloatValues(f, f2)
    }

    override fun setIntValues(i: Int, i1: Int) {
        animator.setIntValues(i, i1)
    }

    override fun getDuration(): Long {
        return animator.duration
    }

}
