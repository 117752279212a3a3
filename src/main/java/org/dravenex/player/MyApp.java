/*
 * Android application class that, on start, stores the application context for static access and
 * builds an HTTP user agent from the app's English name. It then sets the screen adapter's design
 * width to 1280, runs app initialization and sets up crash handling. The user agent feeds the
 * ExoPlayer data-source factories, so createDataSourceFactory has a usable agent only after
 * onCreate has run. onTerminate releases the screen adapter.
 */
package org.dravenex.player;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import org.dravenex.szmjtv.screen.ScreenAdapter;
import org.dravenex.app.util.AppInitializer;
import org.dravenex.app.util.CrashHandler;
import org.dravenex.app.util.Logger;

public final class MyApp extends MultiDexApplication  {

    private static final float DESIGN_WIDTH = 1280f;

    public static final class Companion {
        private Companion() {
        }

        public Context getContext() {
            // Returns null until onCreate has set appContext.
            return getAppContext();
        }
    }

    public static Context appContext;

    private String userAgent;

    public static final Companion Companion = new Companion();

    public static final Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run by the later steps can already read it through
        // getAppContext.
        appContext = getApplicationContext();
        userAgent = Util.getUserAgent(this, getString(R.string.app_name_en));
        ScreenAdapter.Companion manager = ScreenAdapter.Companion;
        manager.getInstance().setDesignWidth(DESIGN_WIDTH);

        AppInitializer.INSTANCE.init();

        CrashHandler.Companion.getInstance(this);
        // Logs the size in inches that ScreenAdapter reports for a 1280 by 720 pixel screen.
        Logger.INSTANCE.log("@#@!", "预览screen size = " + manager.getScreenSizeInches(1280, 720) + " 英寸");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ScreenAdapter.Companion.getInstance().release();
    }

    private final HttpDataSource.Factory createHttpDataSourceFactory() {
        // Uses 8000 ms connect and read timeouts, and true allows redirects that switch between
        // HTTP and HTTPS.
        return new DefaultHttpDataSourceFactory(this.userAgent, 8000, 8000, true);
    }

    public final DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
    // Wrapping the HTTP factory lets ExoPlayer's default factory also open non-HTTP URIs, such as
    // local files and assets.
    return new DefaultDataSourceFactory(this, createHttpDataSourceFactory());
    }

    public final boolean isDebugEnabled() {
        return false;
    }

}
