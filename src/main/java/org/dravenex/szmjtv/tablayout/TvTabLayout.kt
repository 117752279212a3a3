/*
 * Builds a horizontal row of inflated text tabs and keeps one selected, drawing a 3 dp bar along
 * the bottom under it. Focus gain and clicks both go through selectTab, which moves the selected
 * flag, moves the bar and tells the listener. During a move, the animator supplies the bar's left
 * edge and the right edge is interpolated here from the same fraction, so both ends slide
 * together. onLayout snaps the bar to the selected tab whenever no animation runs. addFocusables
 * and onRequestFocusInDescendants make focus coming from outside the row land on the selected tab.
 */
package org.dravenex.szmjtv.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import org.dravenex.player.R

/**
 * A row of focusable text tabs with an underline under the selected one. A tab is selected when it
 * gains focus or is clicked. Focus entering the row from outside lands on the selected tab.
 */
class TvTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }

    private var listener: OnTabSelectedListener? = null

    /**
     * -1 means nothing is selected yet. getChildAt(-1) returns null, so the first selectTab has no
     * old tab to clear.
     */
    var selectedIndex = -1
        private set

    val tabCount: Int
        get() = childCount

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = INDICATOR_COLOR }
    private val indicatorHeight = 3 * resources.displayMetrics.density
    private var indicatorLeft = 0
    private var indicatorRight = 0
    /**
     * The bar's right edge at the start and end of the current move; the animator carries only the
     * left edge.
     */
    private var startRight = 0
    private var endRight = 0

    private val animator: AnimatorCompat.AnimatorBase = TabLayoutAnimator()

    init {
        orientation = HORIZONTAL
        animator.setDuration(ANIMATION_DURATION)
        animator.setInterpolator(DecelerateInterpolator())
        animator.addUpdateListener(object : AnimatorCompat.AnimatorBase.UpdateListener {
            override fun onAnimationUpdate() {
                val fraction = animator.getAnimatedFraction()
                indicatorLeft = animator.getAnimatedValue()
                // Example: a move from a tab at 0..100 to one at 100..250 gives, at fraction 0.5,
                // right = 100 + 150 * 0.5 = 175.
                indicatorRight = startRight + ((endRight - startRight) * fraction).toInt()
                invalidate()
            }
        })
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    fun addTab(text: CharSequence) {
        val tab = LayoutInflater.from(context).inflate(R.layout.tab_layout_tab_text, this, false) as TextView
        // Taken before addView, so each tab's listeners select the position the tab was added at.
        val index = childCount
        tab.text = text
        tab.isFocusable = true
        tab.setOnClickListener { selectTab(index) }
        // A D-pad move between tabs therefore selects the new tab without a click.
        tab.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) selectTab(index) }
        addView(tab)
    }

    /** Marks the tab at [index] as selected, moves the underline to it and tells the listener. */
    fun selectTab(index: Int) {
        // Reselecting the current tab does nothing, so a focused tab that is then clicked does not
        // notify the listener twice. An out-of-range index is also ignored.
        if (index == selectedIndex || index < 0 || index >= childCount) return
        getChildAt(selectedIndex)?.isSelected = false
        selectedIndex = index
        val tab = getChildAt(index)
        tab.isSelected = true
        moveIndicator(tab)
        listener?.onTabSelected(index)
    }

    private fun moveIndicator(tab: View) {
        animator.cancel()
        // Before the first layout the tab has no width. If no bar is drawn yet there is nothing to
        // slide from. In either case the bar jumps straight to the tab.
        if (tab.width == 0 || indicatorRight <= indicatorLeft) {
            indicatorLeft = tab.left
            indicatorRight = tab.right
            invalidate()
            return
        }
        startRight = indicatorRight
        endRight = tab.right
        animator.setIntValues(indicatorLeft, tab.left)
        animator.start()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Layout can shift the tabs. Outside an animation the bar follows the selected tab's new
        // bounds, while a running move keeps its own course.
        val tab = getChildAt(selectedIndex) ?: return
        if (!animator.isRunning()) {
            indicatorLeft = tab.left
            indicatorRight = tab.right
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Nothing is drawn until the bar has positive width, as is the case before any selection.
        if (indicatorRight > indicatorLeft) {
            canvas.drawRect(
                indicatorLeft.toFloat(), height - indicatorHeight,
                indicatorRight.toFloat(), height.toFloat(), indicatorPaint
            )
        }
    }

    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        val tab = getChildAt(selectedIndex)
        // While focus is outside the row, only the selected tab is offered, so a focus search
        // entering the row can land on no other tab. Once focus is inside, every tab is offered so
        // the D-pad moves between them.
        if (!hasFocus() && tab != null && tab.isFocusable) {
            views.add(tab)
        } else {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // With no selected tab, the default descendant search picks the target.
        val tab = getChildAt(selectedIndex) ?: return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        return tab.requestFocus(direction, previouslyFocusedRect)
    }

    private companion object {
        const val ANIMATION_DURATION = 200L
        const val INDICATOR_COLOR = 0xFFFFA000.toInt()
    }
}
