/*
 * Checks PathHelper, the singleton holding the reachable paths, against record files written with
 * Backend.saveRecord. Each test runs a discovery through init, then reads getState,
 * getMediaYmCount and getPath. States above 104 mean a discovery has ended: 115 when paths were
 * found, 120 when there is neither a record nor path data, and 121 when a recorded address gave no
 * usable path. Some tests then open MainActivity or MediaPlayerActivity to see the link tab, the
 * main message and the saved record follow the paths.
 */
package org.dravenex.szmjtv.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.dravenex.app.util.AppUtils;
import org.dravenex.app.util.HistoryState;
import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.activity.MediaPlayerActivity;
import org.dravenex.szmjtv.bean.MediaSource;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Codecs;
import org.dravenex.testsupport.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PathHelperTest extends BackendTest {

    /**
     * Port 1 on loopback; placed in a record next to a reachable address, it is the one that
     * discovery drops.
     */
    private static final String DEAD = "https://127.0.0.1:1";
    private final PathHelper paths = PathHelper.getInstance();
    /**
     * Counts listener calls; discover compares the count with its value from before the run to see
     * whether the new discovery reported.
     */
    private final AtomicInteger told = new AtomicInteger();

    /** Lets the app's own discovery (MyApp) end, then runs one more until it ends (115 tells the listener). */
    private void discover() {
        // The listener is set only after this wait, so a report from the app's own discovery is
        // never counted.
        Loop.until(() -> paths.getState() > 104);
        int before = told.get();
        paths.setListener(told::incrementAndGet);
        paths.init();
        // 120 and 121 end a discovery without a listener call, so the wait also stops on them.
        Loop.until(() -> told.get() > before || paths.getState() == 120 || paths.getState() == 121);
    }

    @Test
    public void discoveryKeepsTheReachablePathAndTheLinkTabFollowsTheListener() {
        Backend.saveRecord(backend.address(), DEAD);
        discover();
        assertEquals(115, paths.getState());
        assertEquals(1, paths.getMediaYmCount());
        // Of the two recorded addresses only the reachable one is kept, and getPath holds it in
        // the form that decryptData turns back into the address.
        assertEquals(backend.address(), AppUtils.INSTANCE.decryptData(paths.getPath()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Loop.until(() -> tabs.getTabCount() == 6);
        // Tab 4 shows the link; opening it makes that tab the listener, so the later discovery
        // updates its text.
        tabs.selectTab(4);
        Loop.until(() -> true);
        TextView link = activity.findViewById(R.id.tvMyStLink);
        assertEquals("网上三退链接：" + backend.address(), link.getText().toString());

        // a later discovery finds another path: the link tab, now the listener, shows it
        String other = "https://localhost:" + backend.port;
        Backend.saveRecord(other, DEAD);
        // Only init runs here, without discover, because the listener now belongs to the link tab
        // and must not be replaced.
        paths.init();
        Loop.until(() -> link.getText().toString().equals("网上三退链接：" + other));
    }

    @Test
    public void noRecordAndNoPathDataGive120AndTheMainScreenSaysSo() {
        discover();
        assertEquals(120, paths.getState());
        assertEquals(0, paths.getMediaYmCount());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.tvMsg);
        Loop.until(() -> message.getText().toString().equals("没有获取到通道数据，请检查网络后再试。"));
    }

    @Test
    public void theNextPathBecomesCurrentAndDroppingTheLastStartsANewDiscovery() {
        Backend.saveRecord(backend.address(), "https://localhost:" + backend.port);
        discover();
        // The first discovery reported once; dropping the first path must not report, and only
        // dropping the last one starts the discovery that brings the count to 2.
        assertEquals(1, told.get());
        MediaSource first = paths.obtainMediaSource();
        paths.markFailed(first);
        MediaSource next = paths.obtainMediaSource();
        assertNotEquals(first.getUrl(), next.getUrl());
        // getPath follows the current source, so after markFailed it equals the next URL.
        assertEquals(next.getUrl(), paths.getPath());

        paths.markFailed(next);
        Loop.until(() -> told.get() == 2);
        // The new discovery read the same two-address record and kept both paths.
        assertEquals(2, paths.getMediaYmCount());
    }

    @Test
    public void aClosedPlayerSavesItsPathAndTheNextDiscoveryFindsItThere() {
        Codecs.registerSampleDecoders();
        Backend.loadProgramData(backend.address());
        Intent intent = MediaPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO, "纪录片", "", "clip.mp4");
        ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        Loop.until(() -> player.get().getMediaItem() != null);
        MediaSource path = player.get().getMediaItem();
        player.pause().stop().destroy();

        HistoryState record = new HistoryState();
        record.load();
        // The closed player's path may be saved in list A or list C; joined together, the two
        // lists hold that one URL and nothing else.
        List<String> saved = new ArrayList<>(record.getUrlsA());
        saved.addAll(record.getUrlsC());
        assertEquals(List.of(path.getUrl()), saved);
        // the next start reads that record: one path, fewer than a ready record holds, no path data
        discover();
        assertEquals(115, paths.getState());
        assertTrue(paths.getMediaYmCount() == 1 && path.getUrl().equals(paths.getPath()));
    }
}
