package org.dravenex.szmjtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dravenex.player.R;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.Loop;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.close();
    }

    private static MainActivity startWithRecord(String... addresses) {
        Backend.saveRecord(addresses);
        PathHelper paths = PathHelper.getInstance();
        paths.init();
        Loop.until(() -> paths.getState() >= 115);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
    }

    @Test
    public void noReachablePathLeavesTheFailureMessage() {
        MainActivity activity = startWithRecord("https://127.0.0.1:1");
        TextView message = activity.findViewById(R.id.tvMsg);
        Loop.until(() -> message.getText().toString().contains("没有找到可用的通道"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incLoading).getVisibility());
    }
}
