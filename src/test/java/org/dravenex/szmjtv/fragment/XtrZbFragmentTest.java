/*
 * Drives the live tab of MainActivity under Robolectric against the backend that BackendTest
 * starts. The tests check the channel list, the program guide text, the resolution buttons and the
 * player intent that a button starts. Each test opens a new activity on tab 0 through MainScreen
 * and waits with Loop until the guide shows an expected entry before reading views by id. The
 * latest channel and resolution saved through ChannelSelectionDaoProvider carry over from one
 * activity to the next; one test relies on this and another resets the provider first. The last
 * test skips MainActivity and loads its own data into AppDataStore.
 */
package org.dravenex.szmjtv.fragment;

import static org.dravenex.szmjtv.fragment.MainScreen.click;
import static org.dravenex.szmjtv.fragment.MainScreen.focus;
import static org.dravenex.szmjtv.fragment.MainScreen.item;
import static org.dravenex.szmjtv.fragment.MainScreen.list;
import static org.dravenex.szmjtv.fragment.MainScreen.nextStarted;
import static org.dravenex.szmjtv.fragment.MainScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dravenex.player.AppDataStore;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.activity.XtrZb1PlayerActivity;
import org.dravenex.szmjtv.bean.szzd.SzzdData;
import org.dravenex.szmjtv.bean.szzd.Xtr;
import org.dravenex.szmjtv.database.ChannelSelectionDaoProvider;
import org.dravenex.szmjtv.database.ChannelSelectionModel;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The live tab (tab 0) over the stand-in's three channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TV)
public class XtrZbFragmentTest extends BackendTest {


    /**
     * The guide text is polled, not read once, so a test sees the text of the channel it just
     * chose; if expectedPart never appears, Loop.until fails after 20 seconds.
     */
    private static String guide(MainActivity activity, String expectedPart) {
        TextView guide = activity.findViewById(R.id.tvGuide);
        Loop.until(() -> guide.getText().toString().contains(expectedPart));
        return guide.getText().toString();
    }

    /** The shown buttons' texts, after checking that the others are hidden. */
    private static List<String> buttons(MainActivity activity, int shown) {
        // The four buttons in a fixed order: a shown count of 2 means the first two must be
        // VISIBLE and the last two GONE.
        int[] ids = {R.id.btnResolution1, R.id.btnResolution2, R.id.btnResolution3, R.id.btnResolution4};
        // Only shown buttons are read, so the returned list has exactly shown entries, for example
        // two texts for shown = 2.
        String[] texts = new String[shown];
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertEquals("button " + i, i < shown ? View.VISIBLE : View.GONE, button.getVisibility());
            if (i < shown) texts[i] = button.getText().toString();
        }
        return Arrays.asList(texts);
    }

    /** Today's title of the guide; in the last ten minutes of a day the guide shows tomorrow's. */
    private static String dayTitle() {
        LocalDateTime now = LocalDateTime.now();
        // At 23:55 the date moves on one day, while at 23:49 it stays, matching the guide's switch
        // to the next day's table.
        if (now.getHour() == 23 && now.getMinute() >= 50) now = now.plusDays(1);
        return now.getMonthValue() + "月" + now.getDayOfMonth() + "日节目表：";
    }

    @Test
    public void listsTheChannelsWithTheSelectedOnesGuideAndOneButtonPerPlaylistEntry() {
        // Tab 0 is the live tab; the first channel starts out selected.
        MainActivity activity = MainScreen.start(backend, 0);
        RecyclerView channels = list(activity, R.id.rvXtrChannel);
        assertEquals(Arrays.asList("美东台", "美西台", "亚太台"), titles(channels));

        String guide = guide(activity, "早间新闻");
        // The guide starts with the day title on its own line, followed by one "HH:mm name" line
        // per entry.
        assertTrue(guide, guide.startsWith(dayTitle() + "\n"));
        assertTrue(guide, guide.contains("01:00 纪录片\n06:00 早间新闻\n09:00 健康之路"));
        // An entry present in the data must not be listed for this day.
        assertFalse(guide, guide.contains("昨日回顾"));
        // the entry named by "default" carries the star
        assertEquals(Arrays.asList("*LIVE 720P", "LIVE 480P"), buttons(activity, 2));

        // The third channel has no guide entries, so the guide shows only its fixed text, and it
        // has its own two playlist entries.
        click(item(channels, 2));
        assertEquals("无节目表", guide(activity, "无节目表"));
        assertEquals(Arrays.asList("*LIVE", "ASIA BACKUP"), buttons(activity, 2));
    }

    @Test
    public void aResolutionButtonOpensTheLivePlayerOnThatChannelAndResolution() {
        MainActivity activity = MainScreen.start(backend, 0);
        click(item(list(activity, R.id.rvXtrChannel), 1));
        guide(activity, "早安美西");

        // The second button of the second channel is the one marked as default, so its text
        // carries the star.
        click(activity.findViewById(R.id.btnResolution2));

        Intent intent = nextStarted(activity);
        assertEquals(XtrZb1PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("美西台", intent.getStringExtra("XTR_CHANNEL"));
        // The resolution extra is the button text exactly as shown, star included.
        assertEquals("*LIVE 360P", intent.getStringExtra("XTR_RESOLUTION"));
    }

    @Test
    public void theLatestChannelAndItsResolutionAreRestoredByANewFragment() {
        MainActivity first = MainScreen.start(backend, 0);
        View west = item(list(first, R.id.rvXtrChannel), 1);
        focus(west);
        click(west);
        guide(first, "早安美西");
        // The click saves this channel and resolution as the latest selection.
        click(first.findViewById(R.id.btnResolution2));

        // A second activity on the same tab must restore the saved channel, not the first one.
        MainActivity second = MainScreen.start(backend, 0);
        guide(second, "早安美西");
        // The star now sits on the saved resolution instead of the playlist's default entry.
        assertEquals(Arrays.asList("LIVE 720P", "*LIVE 360P"), buttons(second, 2));
        // choosing the channel again puts the focus on its saved resolution
        click(item(list(second, R.id.rvXtrChannel), 1));
        // Focus goes to the button that matches the saved resolution, here the second one.
        assertTrue(second.findViewById(R.id.btnResolution2).isFocused());
    }

    @Test
    public void withoutAPathAResolutionButtonOnlyShowsTheNoPathToast() {
        MainActivity activity = MainScreen.start(backend, 0);
        guide(activity, "早间新闻");
        MainScreen.dropPaths();

        click(activity.findViewById(R.id.btnResolution1));

        assertEquals("没有获取到有效的通道，不能播放。请换个时间再使用。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void aSavedLatestChannelNoLongerListedFallsBackToTheFirstChannel() {
        // Resets the provider, then saves a latest channel whose name the data does not list.
        ChannelSelectionDaoProvider.setInstance(null);
        ChannelSelectionDaoProvider.Companion.getInstance().addChannel(new ChannelSelectionModel("旧频道", "LIVE", true));
        MainActivity activity = MainScreen.start(backend, 0);
        guide(activity, "早间新闻");
        // the restore of the latest channel runs 200 ms after the view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The buttons are those of the first channel, as in the first test.
        assertEquals(Arrays.asList("*LIVE 720P", "LIVE 480P"), buttons(activity, 2));

        click(activity.findViewById(R.id.btnResolution1));
        // The first button starts the first channel, which confirms that the fallback applies to
        // playback too.
        assertEquals("美东台", nextStarted(activity).getStringExtra("XTR_CHANNEL"));
    }

    @Test
    public void channelsWithoutPlaylistsOnlyShowTheDataErrorAndSurviveHidingAndShowing() {
        // A single channel built with null for its last two arguments.
        AppDataStore.INSTANCE.loadSzzdData(new SzzdData(null, null, null, null,
                Collections.singletonList(new Xtr("美东台", 0, null, null)), null, null));
        // A plain FragmentActivity hosts the fragment on its own, without MainActivity's tabs.
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager();
        XtrZbFragment fragment = XtrZbFragment.Companion.create();
        // commitNow creates the fragment synchronously, so its error toast already exists on the
        // next line.
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("新唐人节目数据错误", ShadowToast.getTextOfLatestToast());

        // Hiding and then showing must not throw after the data error.
        fragments.beginTransaction().hide(fragment).commitNow();
        fragments.beginTransaction().show(fragment).commitNow();
        // With a condition that is already true, Loop.until only runs one final idle of the main
        // looper, which carries out the tasks that are already due.
        Loop.until(() -> true);
        assertTrue(fragment.isVisible());
    }
}
