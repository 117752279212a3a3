/*
 * Runs the same five checks on the audio tab (1) and the video tab (2). Each parameter row gives
 * the tab's category names, its item count, the position and title of each category's first item,
 * and one item to click with the type, title, subtitle and URL that its player intent must carry.
 * Categories and items are two lists: focusing a category scrolls the item list, and a right press
 * moves the focus into the items. Several tests therefore wait until the item list's scroll state
 * is idle before reading it.
 */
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
import java.util.Collection;
import java.util.List;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.activity.MediaPlayerActivity;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio tab (tab 1: the mhradio, soh and zxaudio groups of the stand-in's data) and the video
 * tab (tab 2: the zxvideo groups), ZxAudioFragment and ZxVideoFragment.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TV)
public class ZxMediaTabsTest extends BackendTest {

    /**
     * The fields of each row follow the constructor's parameter order; the first field names the
     * run.
     */
    @Parameters(name = "tab {0}")
    public static Collection<Object[]> tabs() {
        // In the first row, the first positions 0, 2, 5 and 8 out of 9 items give category sizes
        // of 2, 3, 3 and 1; the clicked position 5 is the first item of the third category.
        return Arrays.asList(
                new Object[] {1, Arrays.asList("明慧广播", "希望之声", "讲座", "有声读物"), 9,
                        new String[] {"明慧广播 每日播报", "希望之声 整点新闻", "【讲座】 第一讲 开篇", "《有声读物》（连载） 第一集"},
                        new int[] {0, 2, 5, 8},
                        // "【讲座】第一讲 开篇" has no subtitle: it is split after its closing bracket
                        5, MediaPlayerActivity.MediaType.MEDIA_TYPE_AUDIO, "【讲座】", "第一讲 开篇", "/silence.mp3"},
                new Object[] {2, Arrays.asList("纪录片", "短片"), 3,
                        new String[] {"纪录片 上集", "短片 城市一角"},
                        new int[] {0, 2},
                        // "短片 城市一角" has no subtitle: it is split at its space
                        2, MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO, "短片", "城市一角", "/live.m3u8"});
    }

    /**
     * Passed to MainScreen.start as the tab index.
     */
    private final int tab;
    private final List<String> categoryNames;
    private final int itemCount;
    private final String[] firstItems;
    private final int[] firstPositions;
    /**
     * Adapter position of the item whose player intent is checked.
     */
    private final int clicked;
    private final MediaPlayerActivity.MediaType type;
    private final String title;
    private final String subtitle;
    private final String url;

    public ZxMediaTabsTest(int tab, List<String> categoryNames, int itemCount, String[] firstItems, int[] firstPositions,
            int clicked, MediaPlayerActivity.MediaType type, String title, String subtitle, String url) {
        this.tab = tab;
        this.categoryNames = categoryNames;
        this.itemCount = itemCount;
        this.firstItems = firstItems;
        this.firstPositions = firstPositions;
        this.clicked = clicked;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }


    @Test
    public void eachCategoryMovesTheListToItsFirstItem() {
        MainActivity activity = MainScreen.start(backend, tab);
        RecyclerView categories = list(activity, R.id.rvZxMediaCategory);
        RecyclerView media = list(activity, R.id.rvZxMedia);
        List<String> names = titles(categories);
        assertEquals(categoryNames, names);
        assertEquals(itemCount, media.getAdapter().getItemCount());

        // Walks from the last category to the first, so every step after the first scrolls the
        // list back to an earlier item.
        for (int c = names.size() - 1; c >= 0; c--) {
            focus(item(categories, c));
            // The press waits for the list to stop, so the checks below run on the settled layout.
            Loop.until(() -> media.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            View selected = media.getFocusedChild();
            // The focused item must lie fully inside the list's bounds, not partly scrolled off.
            assertTrue(selected.getTop() >= 0 && selected.getBottom() <= media.getHeight());
            assertEquals(firstPositions[c], media.getChildAdapterPosition(selected));
            assertEquals(firstItems[c], title(selected));
            // Only a category's first item shows the header, and the header carries that
            // category's name.
            assertEquals(View.VISIBLE, selected.findViewById(R.id.llCategory).getVisibility());
            assertEquals(names.get(c), ((TextView) selected.findViewById(R.id.category)).getText().toString());
        }
    }

    @Test
    public void clickingAnItemPlaysItWithItsTitleSplit() {
        MainActivity activity = MainScreen.start(backend, tab);
        RecyclerView media = list(activity, R.id.rvZxMedia);

        click(item(media, clicked));

        Intent intent = nextStarted(activity);
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The media type is an enum sent as a serializable extra.
        assertEquals(type, intent.getSerializableExtra("MEDIA_TYPE"));
        assertEquals(title, intent.getStringExtra("MEDIA_TITLE"));
        assertEquals(subtitle, intent.getStringExtra("MEDIA_SUBTITLE"));
        assertEquals(url, intent.getStringExtra("MEDIA_URL"));
    }

    @Test
    public void withoutAPathAClickOnlyShowsTheNoPathToast() {
        MainActivity activity = MainScreen.start(backend, tab);
        RecyclerView media = list(activity, R.id.rvZxMedia);
        // Paths are dropped after the tab has loaded, so only the click meets the missing path.
        MainScreen.dropPaths();

        click(item(media, 0));

        // This text differs from the live tab's no-path toast.
        assertEquals("暂未获得有效播放通道，不能播放。请稍等片刻或换个时间再使用。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void rightPressedWhileTheListStillMovesSelectsTheCategorysFirstItem() {
        MainActivity activity = MainScreen.start(backend, tab);
        RecyclerView categories = list(activity, R.id.rvZxMediaCategory);
        RecyclerView media = list(activity, R.id.rvZxMedia);
        int last = categoryNames.size() - 1;

        // the remote moves to the category and on at once, while the list still moves
        item(categories, last).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The wait comes only after the press: the focus must still end on the last category's
        // first item, for example position 8 on tab 1.
        Loop.until(() -> media.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(firstPositions[last], media.getChildAdapterPosition(media.getFocusedChild()));
    }

    @Test
    public void aClickedItemIsActivatedInItsOwnListOnceTheListStops() {
        MainActivity activity = MainScreen.start(backend, tab);
        RecyclerView categories = list(activity, R.id.rvZxMediaCategory);
        RecyclerView media = list(activity, R.id.rvZxMedia);

        click(item(media, clicked));
        // another category moves the list; when it stops the clicked item is highlighted again
        focus(item(categories, categoryNames.size() - 1));
        Loop.until(() -> media.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // The item is looked up again after the scroll, because the earlier view may have been
        // recycled.
        assertTrue(item(media, clicked).isActivated());
    }
}
