/*
 * Scales display metrics so that layouts measured in design units fill the screen width.
 * setDesignWidth stores the width, adapts the application's resources at once, and registers one
 * lifecycle callback that adapts each activity's resources as it is created. adapt is shared by
 * both paths and reads the stored width. Activities created before the first setDesignWidth call
 * are not adapted by the callback. release unregisters the callback.
 */
package org.dravenex.szmjtv.screen

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import org.dravenex.player.MyApp
import kotlin.math.sqrt

/**
 * Scales layouts designed [designWidth] units wide to the screen by setting the display
 * density of the application's and each activity's resources to widthPixels / designWidth.
 */
class ScreenAdapter private constructor() {

    private var designWidth = 0f
    private var callbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * A repeat call only updates the width and adapts the application resources again, because
     * callbacks stays set until release. If the app context is not an Application, the width is
     * stored but nothing is adapted or registered.
     */
    fun setDesignWidth(width: Float) {
        designWidth = width
        val app = MyApp.getAppContext() as? Application ?: return
        adapt(app.resources)
        if (callbacks == null) {
            val cb = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    adapt(activity.resources)
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            }
            app.registerActivityLifecycleCallbacks(cb)
            callbacks = cb
        }
    }

    fun release() {
        val cb = callbacks ?: return
        (MyApp.getAppContext() as? Application)?.unregisterActivityLifecycleCallbacks(cb)
        callbacks = null
    }

    /**
     * Example: a 1920-pixel-wide screen with designWidth 1280 gives density 1.5 and densityDpi 160
     * * 1.5 = 240. A system scaledDensity of 2.2 at density 2.0 gives 1.5 * 1.1 = 1.65, so the
     * user's font scale is kept. A zero or negative width leaves the metrics untouched.
     */
    private fun adapt(resources: Resources) {
        if (designWidth <= 0f) return
        val metrics = resources.displayMetrics
        val system = Resources.getSystem().displayMetrics
        val density = metrics.widthPixels / designWidth
        metrics.density = density
        metrics.scaledDensity = density * (system.scaledDensity / system.density)
        metrics.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
    }

    companion object {
        private val shared: ScreenAdapter by lazy { ScreenAdapter() }

        fun getInstance(): ScreenAdapter = shared

        /** Diagonal in inches of a [width]×[height] pixel area at the display's physical dpi. */
        fun getScreenSizeInches(width: Int, height: Int): Double {
            // Example: 1920x1080 pixels at 160 dpi on both axes is 12 by 6.75 inches, a diagonal
            // of about 13.77.
            val metrics = MyApp.getAppContext().resources.displayMetrics
            val w = width / metrics.xdpi.toDouble()
            val h = height / metrics.ydpi.toDouble()
            return sqrt(w * w + h * h)
        }
    }
}
