/*
 * Tests the statement form on tab 3 of MainActivity against the test backend. They cover field
 * validation, submitting and querying a statement, the query dialog's input checks, and text that
 * a phone posts to RemoteInputService's HTTP server. Every test starts once a discovery over the
 * backend's address has ended and the form's tab is selected, and the activity is destroyed
 * afterwards. What reached the backend is judged by counting POST entries in its request log.
 * Dialog views are found among ShadowDialog's shown dialogs, newest first.
 */
package org.dravenex.szmjtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.BackendTest;
import org.dravenex.testsupport.Loop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import remote.input.app.RemoteInputService;

/** The statement form (tab 3 of MainActivity) against the backend stand-in, and typing from a phone. */
@RunWith(RobolectricTestRunner.class)
public class IWantToStFragmentTest extends BackendTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openTheForm() {
        Backend.saveRecord(backend.address());
        PathHelper paths = PathHelper.getInstance();
        paths.init();
        // The form talks to the backend through the current path, so the activity is built only
        // after discovery has reached 115 or beyond.
        Loop.until(() -> paths.getState() >= 115);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Loop.until(() -> tabs.getTabCount() == 6);
        tabs.selectTab(3);
        // Running the pending main-thread tasks gives the selected tab's fragment its views before
        // a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeTheActivity() {
        controller.pause().stop().destroy();
    }

    @Test
    public void validationStopsAtTheFirstEmptyFieldAndSendsNothing() throws Exception {
        long posts = posts();
        String[] toasts = {"三退姓名还未输入！", "三退标题还未输入！", "三退人数还未输入！", "三退正文的内容还未输入！"};
        int[] fields = {R.id.edtStName, R.id.edtStTitle, R.id.edtStNum, R.id.edtStContent};
        // Each submit press must stop at the first empty field, in the order name, title, count,
        // content, and filling that field with "1" moves the next press on to the next field.
        // After the loop all four fields are filled, but submit is not pressed again, so no POST
        // is expected.
        for (int i = 0; i < fields.length; i++) {
            click(R.id.btnSubmit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            this.<EditText>view(fields[i]).setText("1");
        }
        // Half a second lets any stray request reach the backend before the counts are compared.
        Thread.sleep(500);
        assertEquals(posts, posts());
    }

    @Test
    public void submitThenQueryRoundTripThroughTheBackend() {
        long posts = posts();
        this.<EditText>view(R.id.edtStName).setText("张三");
        this.<EditText>view(R.id.edtStTitle).setText("声明");
        this.<EditText>view(R.id.edtStNum).setText("3");
        // The content holds spaces, =, :, #, ! and quotes, which a form body has to escape, so a
        // successful round trip shows they survive.
        this.<EditText>view(R.id.edtStContent).setText("正文 a=b: #1! 他说\"退\"");
        click(R.id.btnSubmit);
        TextView number = awaitDialogView(R.id.tvStNumInfo);
        String queryNo = number.getText().toString();
        // The query number shown in the dialog is eight digits long, and it is used below to query
        // the same statement.
        assertTrue(queryNo, queryNo.matches("\\d{8}"));
        // A successful submit clears the fields and adds exactly one POST.
        assertEquals("", this.<EditText>view(R.id.edtStName).getText().toString());
        assertEquals("", this.<EditText>view(R.id.edtStContent).getText().toString());
        assertEquals(posts + 1, posts());
        assertNull("progress dialog closed", findDialogView(R.id.tvProgressInfo));

        query(queryNo);
        // Querying a known number brings up the certificate image.
        ImageView certificate = awaitDialogView(R.id.ivStzs);
        assertNotNull(certificate.getDrawable());
        assertNull("progress dialog closed", findDialogView(R.id.tvProgressInfo));

        // An unknown number leads to a message dialog whose text mentions that the number does not
        // exist, so android.R.id.message is looked up.
        query("12345");
        Loop.until(() -> {
            TextView message = findDialogView(android.R.id.message);
            return message != null && message.getText().toString().contains("查询号码不存在");
        });
    }

    @Test
    public void queryDialogRefusesEmptyAndNonDigitInput() throws Exception {
        long posts = posts();
        // Input made only of spaces counts as empty and is refused before any digit check.
        query("  ");
        assertEquals("输入为空值！请从新输入。", ShadowToast.getTextOfLatestToast());
        query("12a4");
        assertEquals("输入不符合要求，查询密码为纯数字序列！请从新输入。", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(posts, posts());
    }

    @Test
    public void remoteTextDeleteAndClearReachTheFocusedField() throws Exception {
        // MainActivity starts RemoteInputService by itself. The test takes that intent, checks
        // that the manifest declares the service, and runs it with startId 1.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RemoteInputService.class.getName(), started.getComponent().getClassName());
        assertNotNull("declared in the manifest", activity.getPackageManager().resolveService(started, 0));
        ServiceController<RemoteInputService> service =
                Robolectric.buildService(RemoteInputService.class, started).create().startCommand(0, 1);
        try {
            EditText title = view(R.id.edtStTitle);
            // Focus decides which field receives remote text.
            assertTrue(title.requestFocus());
            // The text is URL-encoded as UTF-8 because the body is sent as a form.
            send("action=text&text=" + URLEncoder.encode("三退ab", "UTF-8"));
            Loop.until(() -> title.getText().toString().equals("三退ab"));
            // delete removes one character from the end, so 三退ab becomes 三退a.
            send("action=delete");
            Loop.until(() -> title.getText().toString().equals("三退a"));
            send("action=clear");
            Loop.until(() -> title.getText().toString().isEmpty());
            // The name field stays empty, which shows that only the focused field received the
            // input.
            assertEquals("", this.<EditText>view(R.id.edtStName).getText().toString());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void imeLinkShowsTheServerAddressOnlyWithWifi() throws Exception {
        TextView link = view(R.id.tvImeLink);
        // Without Wi-Fi connection info, the link shows the unavailable text and the QR code is
        // hidden.
        assertEquals(activity.getString(R.string.i_want_to_st_2_ime_link_unavailable), link.getText().toString());
        assertEquals(View.GONE, view(R.id.ivQcImeLink).getVisibility());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Switching to another tab and back makes the form read the new Wi-Fi address; the link
        // then advertises port 9978, the port that send posts to.
        tabs.selectTab(4);
        tabs.selectTab(3);
        assertEquals(activity.getString(R.string.i_want_to_st_2_ime_link_available, "http://192.168.1.23:9978/"),
                link.getText().toString());
        ImageView qr = view(R.id.ivQcImeLink);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(qr.getDrawable());
    }

    private static long posts() {
        // Counts the entries in the request log that contain " POST "; the tests compare counts
        // taken before and after, so requests made during setup do not matter.
        return backend.requests().stream().filter(r -> r.contains(" POST ")).count();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling the main looper runs what the click posted, so toasts and dialogs already exist
        // when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the query dialog with the real button, types the code and presses its OK button. */
    private void query(String code) {
        click(R.id.btnQuery);
        // Takes the newest showing dialog that has edtContent; if the click opened none, this is
        // null and setText throws.
        EditText input = findDialogView(R.id.edtContent);
        input.setText(code);
        ((AlertDialog) dialogOf(input)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T awaitDialogView(int id) {
        Loop.until(() -> findDialogView(id) != null);
        // The lookup runs again after the wait because the lambda cannot hand its result back.
        return findDialogView(id);
    }

    /** The view with this id in the newest showing dialog that has one. */
    private static <T extends View> T findDialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking from the end of the list lets a newer dialog win over an older one with the same
        // id; dialogs that are no longer showing are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        return null;
    }

    private static Dialog dialogOf(View view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A view belongs to a dialog when its root view is that dialog window's decor view.
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == view.getRootView()) return dialog;
        }
        throw new AssertionError("no dialog holds the view");
    }

    /** Posts the remote input page's form to the server, as the phone's browser does. */
    private static void send(String form) throws Exception {
        // Loopback port 9978, the same port the link text gives the phone.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9978/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any code other than 200 fails the test, so each remote command must be accepted before
        // its effect on the field is awaited.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
