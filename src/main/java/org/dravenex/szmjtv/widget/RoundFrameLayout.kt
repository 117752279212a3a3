/*
 * Clips the frame and everything drawn inside it to a rectangle with 6 dp corners, using an
 * outline provider with outline clipping turned on.
 */
package org.dravenex.szmjtv.widget

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * A FrameLayout whose background and children are clipped to rounded corners.
 */
class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Below Lollipop nothing is clipped. The radius is fixed at construction, while the
        // outline reads the view's current width and height each time it is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val radius = CORNER_RADIUS_DP * resources.displayMetrics.density
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            clipToOutline = true
        }
    }

    private companion object {
        const val CORNER_RADIUS_DP = 6f
    }
}
