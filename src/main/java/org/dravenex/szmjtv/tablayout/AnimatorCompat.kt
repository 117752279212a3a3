package org.dravenex.szmjtv.tablayout

import android.view.animation.Interpolator

/**
 * Holds the animator contract used by the tab layout, so that it does not depend on the platform
 * animator directly.
 */
object AnimatorCompat {

    abstract class AnimatorBase {

        interface AnimationListener {
            fun onAnimationStart()

            fun onAnimationEnd()

            fun onAnimationCancel()
        }

        /** Told on every frame; read the value back with [getAnimatedValue]. */
        interface UpdateListener {
            fun onAnimationUpdate()
        }

        abstract fun getAnimatedFraction(): Float

        abstract fun getAnimatedValue(): Int

        abstract fun cancel()

        abstract fun start()

        abstract fun setDuration(duration: Long)

        abstract fun setInterpolator(interpolator: Interpolator?)

        abstract fun isRunning(): Boolean

        abstract fun addListener(listener: AnimationListener?)

        abstract fun addUpdateListener(listener: UpdateListener?)

        abstract fun setFloatValues(from: Float, to: Float)

        abstract fun setIntValues(from: Int, to: Int)

        abstract fun getDuration(): Long
    }
}
