/*
 * Checks the two string ciphers and the saved record that stores their output. The first test
 * expects decryption to return an empty string for input it cannot read, for the wrong key and for
 * cipher text with a changed last digit. It also expects each cipher to give back what it
 * encrypted, non-ASCII text included. The second test writes a HistoryState and reads it into a
 * fresh one, checking the lists, the address count and when the record counts as ready.
 */
package org.dravenex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherAndRecordTest {

    @Test
    public void hiddenStringsComeOutEmptyAndTheAppsOwnDataRoundTrips() {
        // a hidden string of the code (the data suffix in HttpUtils) and text that is no cipher text
        assertEquals("", AppUtils.INSTANCE.decryptData("c465932e79c89688ce9891f4cd81c33d0503b95ae6c107ac06025fa955"));
        assertEquals("", UrlResolver.INSTANCE.decrypt("key", "not hex"));

        String sealed = UrlResolver.INSTANCE.encrypt("key", "https://127.0.0.1:8443");
        assertEquals("https://127.0.0.1:8443", UrlResolver.INSTANCE.decrypt("key", sealed));
        assertEquals("", UrlResolver.INSTANCE.decrypt("other key", sealed));
        // Only the last hex digit changes, between 0 and 1. The test requires even that single
        // change to be rejected.
        String tampered = sealed.substring(0, sealed.length() - 1) + (sealed.endsWith("0") ? "1" : "0");
        assertEquals("", UrlResolver.INSTANCE.decrypt("key", tampered));

        assertEquals("路径 https://a.b:1", AppUtils.INSTANCE.decryptData(AppUtils.INSTANCE.encryptData("路径 https://a.b:1")));
    }

    @Test
    public void theSavedRecordLoadsBackThroughItsEncryption() {
        HistoryState saved = new HistoryState();
        saved.setDate(new Date());
        String a = AppUtils.INSTANCE.encryptData("https://127.0.0.1:1");
        String c = AppUtils.INSTANCE.encryptData("https://10.0.0.1:2");
        // Each list entry is encrypted, and the matching url field holds the same entries joined
        // by | and encrypted once more.
        saved.setUrlsA(Arrays.asList(a, a, a));
        saved.setUrl1(AppUtils.INSTANCE.encryptData(a + "|" + a + "|" + a));
        saved.setUrlsC(Arrays.asList(c, c));
        saved.setUrl3(AppUtils.INSTANCE.encryptData(c + "|" + c));

        HistoryState loaded = new HistoryState();
        // The setters on saved must persist, because this separate instance only sees the values
        // through load.
        loaded.load();
        assertEquals(Arrays.asList(a, a, a), loaded.getUrlsA());
        assertEquals(Arrays.asList(c, c), loaded.getUrlsC());
        // 3 + 2 = 5 addresses. With two entries in the C list the record is not ready; with a
        // third it is.
        assertEquals(5, loaded.getCountUrls());
        assertFalse(loaded.isReady());

        saved.setUrlsC(Arrays.asList(c, c, c));
        saved.setUrl3(AppUtils.INSTANCE.encryptData(c + "|" + c + "|" + c));
        loaded.load();
        assertTrue(loaded.isReady());
    }
}
