package org.dravenex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.Codecs;
import org.dravenex.testsupport.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command's launcher (not a test: surefire runs it only when named, -Dtest=Launch). It does
 * the host's part: starts the backend stand-in, saves the paths record naming it and one address
 * where nothing listens, starts MainActivity on a 1920x1080 TV screen and lets it run, then prints
 * what the screen shows and the stand-in's request log, and saves target/screenshot.png where
 * Robolectric's native graphics runs on this machine.
 */
@RunWith(Launch.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch")
public class Launch {

    /** Picks native graphics where Robolectric ships its library for this system. */
    public static class Runner extends RobolectricTestRunner {
        static final boolean NATIVE = Runner.class.getClassLoader().getResource(nativeDir()) != null;

        static {
            if (NATIVE) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static String nativeDir() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            return "native/" + (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux") + "/"
                    + (arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch) + "/";
        }
    }

    @Test
    public void run() throws Exception {
        try (Backend backend = Backend.start()) {
            Codecs.registerSampleDecoders();
            Backend.saveRecord(backend.address(), "https://127.0.0.1:1");
            // the app began its discovery before the record was there: it begins again on the record
            PathHelper paths = PathHelper.getInstance();
            paths.init();
            Loop.until(() -> paths.getState() >= 115);
            // a TV has no touch screen (native graphics would start in touch mode)
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
            TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
            Loop.until(() -> tabs.getTabCount() > 0);
            RecyclerView channels = activity.findViewById(R.id.rvXtrChannel);
            Loop.until(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0);
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("=== The screen (" + screen.getWidth() + "x" + screen.getHeight()
                    + "), visible texts; * has focus, > selected ===");
            print(screen, activity);
            System.out.println("=== The stand-in's request log ===");
            backend.requests().forEach(System.out::println);
            if (Runner.NATIVE) {
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("=== Screenshot saved: target/screenshot.png ===");
            } else {
                System.out.println("=== No screenshot: Robolectric has no native graphics for " + Runner.nativeDir() + " ===");
            }
        }
    }

    /** Prints each shown TextView with text, under the id of it or of its nearest parent with one. */
    private static void print(View view, MainActivity activity) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String mark = inFocus(view) ? "* " : view.isSelected() ? "> " : "  ";
            String text = ((TextView) view).getText().toString().replace("\n", " | ");
            System.out.println(mark + idName(view, activity) + ": " + (text.length() > 100 ? text.substring(0, 100) + " ..." : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), activity);
        }
    }

    /** Whether the view, or the focusable view it lies in, has the focus. */
    private static boolean inFocus(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isFocused()) return true;
            if (v.isFocusable()) return false;
        }
        return false;
    }

    private static String idName(View view, MainActivity activity) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() > 0) {
                try {
                    return activity.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException ignored) {
                    // an id without a name
                }
            }
        }
        return "?";
    }
}
