/*
 * Adapts a platform Animator listener to an AnimatorCompat AnimationListener, forwarding start,
 * end and cancel without the Animator argument; a null listener makes each callback a no-op, and
 * repeats are not forwarded.
 */
package org.dravenex.szmjtv.tablayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorListenerWrapper(private val listener: AnimatorCompat.AnimatorBase.AnimationListener?) :
        AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {
        if (listener != null) {
            listener.onAnimationStart()
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        if (listener != null) {
            listener.onAnimationEnd()
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        if (listener != null) {
            listener.onAnimationCancel()
        }
    }
}
