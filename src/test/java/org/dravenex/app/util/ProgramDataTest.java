/*
 * Drives dispatchSzzdV1Json with the encrypted address of the local backend from BackendTest. A
 * real answer must succeed and fill AppDataStore with 3 Xtr entries, 4 audio items and 2 video
 * items, after a GET whose query is eight lowercase hex digits. An answer that is an image must
 * fail with the unzip error. An empty path must fail at once without sending a request.
 */
package org.dravenex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.Pair;

import org.dravenex.player.AppDataStore;
import org.dravenex.testsupport.BackendTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramDataTest extends BackendTest {


    @Test
    public void programDataIsReSplicedUnzippedAndParsedIntoTheStore() {
        Pair<Boolean, String> result = HttpUtils.INSTANCE.dispatchSzzdV1Json(AppUtils.INSTANCE.encryptData(backend.address()));

        // The second value carries the failure text, so it becomes the assertion message if the
        // call fails.
        assertTrue(result.getSecond(), result.getFirst());
        AppDataStore store = AppDataStore.INSTANCE;
        assertTrue(store.isDataValid());
        assertEquals(3, store.getSzzdData().getXtr().size());
        assertEquals(4, store.getAudioItems().size());
        assertEquals(2, store.getVideoItems().size());
        assertTrue(backend.requests().stream().anyMatch(r -> r.matches(".* GET /\\?[0-9a-f]{8}")));
    }

    @Test
    public void anAnswerThatIsNotProgramDataFailsAtTheUnzip() {
        Pair<Boolean, String> result =
                HttpUtils.INSTANCE.dispatchSzzdV1Json(AppUtils.INSTANCE.encryptData(backend.address() + "/cover.png"));

        assertFalse(result.getFirst());
        assertEquals("E02_解压后内容空", result.getSecond());
    }

    @Test
    public void anEmptyPathFailsWithoutARequest() {
        int before = backend.requests().size();

        // The empty path is passed as is, not encrypted; the unchanged request count shows the
        // check comes before any network use.
        assertEquals("E00_通道空", HttpUtils.INSTANCE.dispatchSzzdV1Json("").getSecond());
        assertEquals(before, backend.requests().size());
    }
}
