/*
 * Runs MediaPlayerActivity under Robolectric against the test backend. The tests check that video
 * and audio list items are fetched under a plain or per-path hashed file name, that the titles,
 * artwork and back handling behave, that a failing path gives way to the next one, and that a new
 * intent reaches the running screen. Each test loads program data that points at the backend and
 * builds the intent the way the list fragments do. It then waits with Loop.until on what the
 * backend logged or on what the views show.
 */
package org.dravenex.szmjtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;
import java.util.List;

import kotlin.Pair;

import org.dravenex.player.AppDataStore;
import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.MediaListItem;
import org.dravenex.szmjtv.bean.MediaSource;
import org.dravenex.szmjtv.bean.szzd.SzzdData;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Codecs;
import org.dravenex.testsupport.Loop;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest extends BackendTest {


    @Before
    public void registerDecoders() {
        // Runs before every test so the player can decode the sample media the backend serves; the
        // video test's non-null video format depends on it.
        Codecs.registerSampleDecoders();
    }

    /** The intent ZxVideoFragment / ZxAudioFragment send for a list item. */
    private static Intent intent(MediaPlayerActivity.MediaType type, String title, String subtitle, String url) {
        // The title and subtitle go through splitTitlePair first, so the activity gets the same
        // split the fragments would pass, not the raw pair.
        Pair<String, String> titles = SzzdData.Companion.splitTitlePair(new Pair<>(title, subtitle));
        return MediaPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), type,
                titles.getFirst(), titles.getSecond(), url);
    }

    private static MediaPlayerActivity play(MediaPlayerActivity.MediaType type, String title, String subtitle, String url) {
        // setup() takes the activity through create, start and resume, so the returned screen has
        // already begun loading its source.
        return Robolectric.buildActivity(MediaPlayerActivity.class, intent(type, title, subtitle, url)).setup().get();
    }

    private static MediaPlayerActivity play(MediaPlayerActivity.MediaType type, MediaListItem item) {
        return play(type, item.getTitle(), item.getSubTitle(), item.getUrl());
    }

    private static MediaListItem item(List<MediaListItem> items, String url, String title) {
        // Takes the first item whose URL matches exactly and whose title starts with the given
        // prefix; if none matches, get() throws NoSuchElementException and the test fails here
        // rather than playing another item.
        return items.stream().filter(i -> i.getUrl().equals(url) && i.getTitle().startsWith(title)).findFirst().get();
    }

    @Test
    public void videoItemPlaysTheHashedFileOfTheCurrentPathAndBackTwiceLeaves() {
        Backend.loadProgramData(backend.address());
        MediaPlayerActivity activity = play(MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO,
                item(AppDataStore.INSTANCE.getVideoBeans(), "clip.mp4", "纪录片"));
        PlayerView playerView = activity.findViewById(R.id.playerView);
        // The checks below run only after the activity has hidden its shutter view, so the log and
        // the video format are read once playback is under way.
        Loop.until(() -> activity.findViewById(R.id.shutter).getVisibility() == View.GONE);
        // The file is asked for as clip_ plus eight hex digits, not as clip.mp4; that name differs
        // per path, which the failing-path test relies on.
        assertTrue(backend.requested("/clip_[0-9a-f]{8}\\.mp4"));
        assertNotNull(((SimpleExoPlayer) playerView.getPlayer()).getVideoFormat());
        assertEquals(View.GONE, activity.findViewById(R.id.tvTitle).getVisibility());

        // The first back press only shows the toast and keeps the screen open; the second one
        // finishes it.
        activity.onBackPressed();
        assertEquals("再按一次返回键退出播放窗口！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioItemShowsItsTitlesAndChangesTheArtworkEveryMinute() {
        Backend.loadProgramData(backend.address());
        MediaPlayerActivity activity = play(MediaPlayerActivity.MediaType.MEDIA_TYPE_AUDIO,
                item(AppDataStore.INSTANCE.getAudioBeans(), "/silence.mp3", "【讲座】"));
        TextView title = activity.findViewById(R.id.tvTitle);
        TextView subtitle = activity.findViewById(R.id.tvSubTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("【讲座】", title.getText().toString());
        assertEquals("第一讲 开篇", subtitle.getText().toString());
        // This item's URL starts with a slash, and the plain name is expected here, unlike the
        // relaunch test's silence.mp3, which is fetched under a hashed name.
        Loop.until(() -> backend.requested("/silence\\.mp3"));

        PlayerView playerView = activity.findViewById(R.id.playerView);
        // There is no artwork at the start; moving the main looper 61 seconds on, just past one
        // minute, lets the first artwork change run and also sets the shutter background.
        assertNull(playerView.getDefaultArtwork());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull(playerView.getDefaultArtwork());
        assertNotNull(activity.findViewById(R.id.shutter).getBackground());
    }

    @Test
    public void secondSourceErrorDropsThePathAndTakesTheNext() {
        // The second path reaches the same backend under another host name, so the log can tell
        // requests made through each path apart.
        Backend.loadProgramData(backend.address(), "https://localhost:" + backend.port);
        MediaPlayerActivity activity = play(MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO, "不存在的片子", "", "gone.mp4");
        // getMediaItem() is the path the player uses; it stays null until the activity has picked
        // one, so the first value is saved only after this wait.
        Loop.until(() -> activity.getMediaItem() != null);
        MediaSource first = activity.getMediaItem();

        // The hashed name depends on the path, so the stand-in's log tells the two paths apart:
        // the missing file is asked for through the first path, then through the next one.
        Loop.until(() -> backend.pathsAskedFor("gone", "mp4") == 2);
        // Only the first loading-attempt toast may appear: after the error the path is dropped and
        // the next one is used, without a second attempt on the first.
        assertTrue(ShadowToast.showedToast("正在做第1次加载努力，请稍候..."));
        assertFalse(ShadowToast.showedToast("正在做第2次加载努力，请稍候..."));
        // The source finally differs from the first one, which shows the activity moved on to the
        // next path.
        Loop.until(() -> !first.equals(activity.getMediaItem()));
    }

    @Test
    public void aRelaunchWithAnotherItemPlaysThatItem() {
        Backend.loadProgramData(backend.address());
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class,
                intent(MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO, "纪录片", "上集", "clip.mp4")).setup();
        Loop.until(() -> backend.requested("/clip_[0-9a-f]{8}\\.mp4"));

        // singleTask: the running screen gets the new item
        controller.pause().newIntent(intent(MediaPlayerActivity.MediaType.MEDIA_TYPE_AUDIO, "讲座", "第二讲", "silence.mp3")).resume();
        Loop.until(() -> backend.requested("/silence_[0-9a-f]{8}\\.mp3"));
        assertEquals("第二讲", ((TextView) controller.get().findViewById(R.id.tvSubTitle)).getText().toString());
    }
}
