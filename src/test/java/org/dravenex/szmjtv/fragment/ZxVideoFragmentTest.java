package org.dravenex.szmjtv.fragment;

import static org.dravenex.szmjtv.fragment.MainScreen.click;
import static org.dravenex.szmjtv.fragment.MainScreen.focus;
import static org.dravenex.szmjtv.fragment.MainScreen.item;
import static org.dravenex.szmjtv.fragment.MainScreen.list;
import static org.dravenex.szmjtv.fragment.MainScreen.nextStarted;
import static org.dravenex.szmjtv.fragment.MainScreen.press;
import static org.dravenex.szmjtv.fragment.MainScreen.title;
import static org.dravenex.szmjtv.fragment.MainScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.activity.MediaPlayerActivity;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.Loop;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The video tab (tab 2): the zxvideo groups of the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TV)
public class ZxVideoFragmentTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.close();
    }

    @Test
    public void eachCategoryMovesTheListToItsFirstItem() {
        MainActivity activity = MainScreen.start(backend, 2);
        RecyclerView categories = list(activity, R.id.rvZxMediaCategory);
        RecyclerView media = list(activity, R.id.rvZxMedia);
        List<String> names = titles(categories);
        assertEquals(Arrays.asList("纪录片", "短片"), names);
        assertEquals(3, media.getAdapter().getItemCount());

        String[] firstItems = {"纪录片 上集", "短片 城市一角"};
        int[] firstPositions = {0, 2};
        for (int c = 1; c >= 0; c--) {
            focus(item(categories, c));
            Loop.until(() -> media.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            View selected = media.getFocusedChild();
            assertTrue(selected.getTop() >= 0 && selected.getBottom() <= media.getHeight());
            assertEquals(firstPositions[c], media.getChildAdapterPosition(selected));
            assertEquals(firstItems[c], title(selected));
            assertEquals(View.VISIBLE, selected.findViewById(R.id.llCategory).getVisibility());
            assertEquals(names.get(c), ((TextView) selected.findViewById(R.id.category)).getText().toString());
        }
    }

    @Test
    public void clickingAnItemPlaysItWithItsTitleSplit() {
        MainActivity activity = MainScreen.start(backend, 2);
        RecyclerView media = list(activity, R.id.rvZxMedia);

        click(item(media, 2));

        Intent intent = nextStarted(activity);
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO, intent.getSerializableExtra("MEDIA_TYPE"));
        // "短片 城市一角" has no subtitle: it is split at its space
        assertEquals("短片", intent.getStringExtra("MEDIA_TITLE"));
        assertEquals("城市一角", intent.getStringExtra("MEDIA_SUBTITLE"));
        assertEquals("/live.m3u8", intent.getStringExtra("MEDIA_URL"));
    }

    @Test
    public void withoutAPathAClickOnlyShowsTheNoPathToast() {
        MainActivity activity = MainScreen.start(backend, 2);
        RecyclerView media = list(activity, R.id.rvZxMedia);
        MainScreen.dropPaths();

        click(item(media, 0));

        assertEquals("暂未获得有效播放通道，不能播放。请稍等片刻或换个时间再使用。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }
}
