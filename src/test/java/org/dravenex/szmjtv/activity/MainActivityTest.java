/*
 * Starts MainActivity after saving an address record and waiting until PathHelper's state reaches
 * 115 or more, then checks what the screen shows and how the D-pad moves focus. One test checks
 * the six tabs, the three-entry channel list, a request to the backend and the scaling to a
 * 1280-unit design width. Another walks focus from the tabs into the channels and resolution
 * buttons, then across tabs. The last records only an unreachable address and expects the failure
 * message with the loading view shown.
 */
package org.dravenex.szmjtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dravenex.player.R;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {


    /**
     * The record is saved before init so that the path search reads it. The activity is built only
     * after the search has reached state 115. windowFocusChanged(true) gives the window focus, so
     * its views can hold focus for the D-pad tests.
     */
    private static MainActivity startWithRecord(String... addresses) {
        Backend.saveRecord(addresses);
        PathHelper paths = PathHelper.getInstance();
        paths.init();
        Loop.until(() -> paths.getState() >= 115);
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void startShowsSixTabsOverTheLiveChannelList() {
        MainActivity activity = startWithRecord(backend.address(), "https://127.0.0.1:1");
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Loop.until(() -> tabs.getTabCount() == 6);
        RecyclerView channels = activity.findViewById(R.id.rvXtrChannel);
        Loop.until(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0);
        assertEquals(3, channels.getAdapter().getItemCount());
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("GET /?")));
        // the layouts are designed 1280 units wide and scaled to the screen
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: at 1920 pixels wide the density must be 1.5.
        assertEquals(metrics.widthPixels / 1280f, metrics.density, 0.001f);
    }

    @Test
    public void dpadRunsFromTheTabBarIntoTheResolutionButtonsAndAcrossTabs() {
        MainActivity activity = startWithRecord(backend.address(), "https://127.0.0.1:1");
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Loop.until(() -> activity.findViewById(R.id.rvXtrChannel) != null);
        RecyclerView channels = activity.findViewById(R.id.rvXtrChannel);
        Loop.until(() -> channels.getChildCount() > 0);
        View window = activity.getWindow().getDecorView();
        // Focus starts in the tab row, and the first DOWN moves it into the channel list.
        assertTrue(tabs.hasFocus());
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(channels.hasFocus());
        // down to the third channel: the guide, not the buttons, lies to its right
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btnResolution1, window.findFocus().getId());
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        // the channel has two playlist entries: the second button is the last that takes the focus
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btnResolution2, window.findFocus().getId());
        // UP returns focus to the tab row. TvTabLayout hands it to the selected tab, so one RIGHT
        // then moves to and selects tab 1.
        press(window, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(tabs.hasFocus());
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, tabs.getSelectedIndex());
        // Selecting tab 1 shows the media category list in place of the channels; LEFT back to tab
        // 0 brings the channels back.
        assertTrue(activity.findViewById(R.id.rvZxMediaCategory).isShown());
        assertFalse(channels.isShown());
        press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(channels.isShown());
    }

    /** Sends a key press as the window gets it, so keys MainActivity leaves go to the focus search. */
    private static void press(View window, int keyCode) {
        // Both the down and the up event go through the view root, then the main looper is idled
        // so focus changes and posted work settle before the next assertion.
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noReachablePathLeavesTheFailureMessage() {
        // The only recorded address is unreachable, so no path can be found.
        MainActivity activity = startWithRecord("https://127.0.0.1:1");
        TextView message = activity.findViewById(R.id.tvMsg);
        Loop.until(() -> message.getText().toString().contains("没有找到可用的通道"));
        // The loading view stays visible, since it holds the failure message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incLoading).getVisibility());
    }
}
