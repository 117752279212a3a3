// Stand-in for the unavailable remote-input server (com.android.tvremoteime), written for this project
// on NanoHTTPD.
package com.android.tvremoteime.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.KeyEvent;

import org.dravenex.szmjtv.model.IntPair;
import org.dravenex.szmjtv.model.Message;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves one page at "/" with a text box and send / delete / clear buttons. A sent text is posted
 * on the default EventBus as {@code Message(Base64 of its UTF-8 bytes)}, delete as
 * {@code IntPair(KEYCODE_DEL, ACTION_DOWN)} and clear as {@code IntPair(KEY_CLEAR, ACTION_DOWN)}.
 */
public class RemoteServer extends NanoHTTPD {

    public static final int SERVER_PORT = 9978;
    /** Key code that clears the focused field. */
    public static final int KEY_CLEAR = 65536;

    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>Remote input</title></head><body>"
            + "<form method=\"post\" action=\"/\" accept-charset=\"utf-8\">"
            + "<p><input type=\"text\" name=\"text\" autofocus></p>"
            + "<p><button type=\"submit\" name=\"action\" value=\"text\">Send</button> "
            + "<button type=\"submit\" name=\"action\" value=\"delete\">Delete</button> "
            + "<button type=\"submit\" name=\"action\" value=\"clear\">Clear</button></p>"
            + "</form></body></html>";

    public RemoteServer(int port) {
        super(port);
    }

    /** "http://&lt;Wi-Fi IPv4&gt;:&lt;port&gt;/", or "http://0.0.0.0:&lt;port&gt;/" when there is no Wi-Fi address. */
    public static String getServerAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.US, "http://%d.%d.%d.%d:%d/",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff, SERVER_PORT);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!"/".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        if (Method.POST.equals(session.getMethod())) {
            try {
                session.parseBody(new HashMap<>());
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad request");
            }
            handle(session.getParameters());
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", PAGE);
    }

    private static void handle(Map<String, List<String>> params) {
        String action = first(params, "action");
        if ("delete".equals(action)) {
            EventBus.getDefault().post(new IntPair(KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_DOWN));
        } else if ("clear".equals(action)) {
            EventBus.getDefault().post(new IntPair(KEY_CLEAR, KeyEvent.ACTION_DOWN));
        } else {
            String text = first(params, "text");
            if (text != null && !text.isEmpty()) {
                String encoded = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                EventBus.getDefault().post(new Message(encoded));
            }
        }
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
