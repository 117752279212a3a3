/*
 * Forwards each ValueAnimator frame update to an AnimatorCompat UpdateListener without the
 * animation argument; null does nothing.
 */
package org.dravenex.szmjtv.tablayout

import android.animation.ValueAnimator

class AnimatorUpdateWrapper(private val listener: AnimatorCompat.AnimatorBase.UpdateListener?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (listener != null) {
            listener.onAnimationUpdate()
        }
    }
}
