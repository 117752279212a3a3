/*
 * Runs XtrZb1PlayerActivity, the live channel player, under Robolectric against the test backend.
 * Before each test the program data is loaded, and each intent is built from a channel's Xtr entry
 * and one of its playlist buttons. The tests check which playlist name is fetched, the schedule
 * labels at chosen clock times, the move to the next path after a source error, and a channel
 * change through a new intent. They also check that repeated errors start only one path-fetch
 * thread, which ends when the screen is destroyed. The clock is faked by shifting the default time
 * zone, and the real zone is put back after each test.
 */
package org.dravenex.szmjtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.dravenex.player.AppDataStore;
import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.MediaSource;
import org.dravenex.szmjtv.bean.szzd.Xtr;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Codecs;
import org.dravenex.testsupport.Loop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XtrZb1PlayerActivityTest extends BackendTest {

    /**
     * This is taken when the test instance is built, before any setClock call, so it holds the
     * real zone: every setClock call works from it, and restoreTimeZone puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void loadProgramData() {
        Codecs.registerSampleDecoders();
        Backend.loadProgramData(backend.address());
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** The intent XtrZbFragment sends for a channel and one of its playlist buttons. */
    private static Intent intent(String channel, int button) {
        // Takes the first Xtr with this channel name; get() throws if there is none, and
        // get(button) throws if the playlist has fewer buttons.
        Xtr xtr = AppDataStore.INSTANCE.getSzzdData().getXtr().stream()
                .filter(x -> channel.equals(x.getChannel())).findFirst().get();
        return XtrZb1PlayerActivity.PlayerLauncher.createIntent(
                RuntimeEnvironment.getApplication(), xtr.getChannel(), xtr.getPlaylist().get(button).getName());
    }

    private static XtrZb1PlayerActivity play(String channel, int button) {
        return Robolectric.buildActivity(XtrZb1PlayerActivity.class, intent(channel, button)).setup().get();
    }

    /** The threads running the player's path fetch loop. */
    private static long fetchThreads() {
        // A thread counts once however many matching frames its stack holds, so the result is the
        // number of threads, not frames.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().equals(XtrZb1PlayerActivity.class.getName())
                        && frame.getMethodName().startsWith("fetchPath$lambda"))).count();
    }

    /** Moves the device's time zone so that its clock shows this time on the stand-in's today. */
    private void setClock(int hour, int minute) {
        ZonedDateTime now = ZonedDateTime.now(zone.toZoneId());
        // The shift is the gap in minutes between the wanted and the real time of day, added to
        // the real offset. For example, at 09:00 in a +1 h zone, asking for 12:10 gives 730 − 540
        // = 190 minutes. The new offset is then 3,600,000 + 11,400,000 = 15,000,000 ms. Because
        // both times fall on the same day, the date stays today's.
        int shift = (hour * 60 + minute) - (now.getHour() * 60 + now.getMinute());
        TimeZone.setDefault(new SimpleTimeZone(now.getOffset().getTotalSeconds() * 1000 + shift * 60_000, "Test"));
    }

    @Test
    public void liveChannelPlaysItsHashedPlaylistAndBackTwiceLeaves() {
        XtrZb1PlayerActivity activity = play("美东台", 0);
        Loop.until(() -> activity.findViewById(R.id.shutter).getVisibility() == View.GONE);
        // Button 0 fetches the playlist under a hashed name and then its first segment, live0.ts.
        assertTrue(backend.requested("/live_[0-9a-f]{8}\\.m3u8"));
        assertTrue(backend.requested("/live0\\.ts"));
        assertEquals("美东台", ((TextView) activity.findViewById(R.id.tvDisplayName)).getText().toString());

        activity.onBackPressed();
        assertEquals("再按一次返回键退出播放窗口！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scheduleShowsTheCurrentAndNextProgrammeUpToTheOneRunningPastMidnight() {
        // At 12:10 the noon news is on and the culture lecture comes next.
        setClock(12, 10);
        XtrZb1PlayerActivity noon = play("美东台", 1);
        TextView programme = noon.findViewById(R.id.tvProgramName);
        // The programme label fills in only after the schedule has arrived, so the test waits for
        // any text before comparing.
        Loop.until(() -> programme.length() > 0);
        assertEquals("午间新闻", programme.getText().toString());
        assertEquals("下一节目：文化讲堂", ((TextView) noon.findViewById(R.id.tvNextProgramName)).getText().toString());

        // 23:30: today's last programme started at 23:00 and runs until tomorrow's first at 01:00.
        setClock(23, 30);
        XtrZb1PlayerActivity late = play("美东台", 1);
        TextView lateProgramme = late.findViewById(R.id.tvProgramName);
        Loop.until(() -> lateProgramme.length() > 0);
        assertEquals("深夜剧场", lateProgramme.getText().toString());
        assertEquals("下一节目：海洋纪录片", ((TextView) late.findViewById(R.id.tvNextProgramName)).getText().toString());
        assertEquals("23:00", ((TextView) late.findViewById(R.id.tvCurrentTime)).getText().toString());
        assertEquals("01:00", ((TextView) late.findViewById(R.id.tvEndTime)).getText().toString());
        // The bar shows how much of the programme has run: 30 of 120 minutes is a quarter, and 250
        // to 259 is a quarter of 1000 with about a minute of slack for time passing during the
        // test.
        int progress = ((SeekBar) late.findViewById(R.id.videoProgress)).getProgress();
        assertTrue("progress " + progress, progress >= 250 && progress < 260);
    }

    @Test
    public void secondSourceErrorDropsThePathAndTakesTheNext() {
        // The second path reaches the same backend under another host name, so requests through
        // the two paths differ in the log.
        Backend.loadProgramData(backend.address(), "https://localhost:" + backend.port);
        XtrZb1PlayerActivity activity = play("亚太台", 1);
        Loop.until(() -> activity.getMediaSource() != null);
        MediaSource first = activity.getMediaSource();

        // the missing playlist is asked for through the first path, then through the next one
        Loop.until(() -> backend.pathsAskedFor("gone", "m3u8") == 2);
        // Only the first attempt toast is allowed; the failing path is dropped after one error
        // instead of being tried again.
        assertTrue(ShadowToast.showedToast("正在做第1次加载努力，请稍候..."));
        assertFalse(ShadowToast.showedToast("正在做第2次加载努力，请稍候..."));
        Loop.until(() -> !first.equals(activity.getMediaSource()));
    }

    @Test
    public void aRelaunchWithAnotherChannelPlaysThatChannel() {
        ActivityController<XtrZb1PlayerActivity> controller =
                Robolectric.buildActivity(XtrZb1PlayerActivity.class, intent("美东台", 1)).setup();
        // Button 1 of this channel is fetched under the plain playlist name, and no hashed name is
        // requested before the relaunch. So the hashed request awaited below can only come from
        // the new channel.
        Loop.until(() -> backend.requested("/live\\.m3u8"));
        assertFalse(backend.requested("/live_[0-9a-f]{8}\\.m3u8"));

        // singleTask: the running screen gets the new channel and resolution
        controller.pause().newIntent(intent("美西台", 1)).resume();
        Loop.until(() -> backend.requested("/live_[0-9a-f]{8}\\.m3u8"));
        assertEquals("美西台", ((TextView) controller.get().findViewById(R.id.tvDisplayName)).getText().toString());
    }

    @Test
    public void errorsWhileAPathIsFetchedStartNoSecondFetchAndClosingTheScreenEndsIt() throws Exception {
        ServerSocket[] silent = new ServerSocket[3];
        String[] addresses = new String[silent.length];
        for (int i = 0; i < silent.length; i++) {
            // Each socket takes a free port on loopback and never accepts, so connections queue in
            // its backlog of 10 and get no reply; a discovery aimed at these addresses waits
            // instead of failing.
            silent[i] = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            addresses[i] = "https://127.0.0.1:" + silent[i].getLocalPort();
        }
        try {
            // the only path fails; the discovery that follows waits on addresses that never answer
            Backend.saveRecord(addresses);
            // Marking the one current path as failed sets off the discovery over the three silent
            // addresses, so a fetch is still waiting when the activity starts.
            PathHelper.getInstance().markFailed(PathHelper.getInstance().obtainMediaSource());
            ActivityController<XtrZb1PlayerActivity> controller =
                    Robolectric.buildActivity(XtrZb1PlayerActivity.class, intent("美东台", 1)).setup();
            ExoPlaybackException error = ExoPlaybackException.createForSource(new IOException("no data"));
            // Four source errors arrive while that fetch waits; afterwards exactly one fetch
            // thread must exist.
            for (int i = 0; i < 4; i++) controller.get().onPlayerError(error);
            // This gives any extra fetch thread time to start before the count is taken.
            Thread.sleep(300);
            assertEquals(1, fetchThreads());

            controller.pause().stop().destroy();
            long end = System.currentTimeMillis() + 1500;
            while (fetchThreads() > 0 && System.currentTimeMillis() < end) Thread.sleep(50);
            assertEquals(0, fetchThreads());
        } finally {
            // The sockets are closed even when an assertion fails, which frees the ports and ends
            // any connection still waiting.
            for (ServerSocket socket : silent) socket.close();
        }
    }
}
