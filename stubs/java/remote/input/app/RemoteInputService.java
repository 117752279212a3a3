// Stand-in for the unavailable remote-input library (remote.input.app), written for this project.
package remote.input.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.tvremoteime.server.RemoteServer;

import java.io.IOException;

/** Runs the remote-input {@link RemoteServer} while the service is alive. */
public class RemoteInputService extends Service {

    private static final String TAG = "RemoteInputService";

    private RemoteServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new RemoteServer(RemoteServer.SERVER_PORT);
        try {
            server.start();
        } catch (IOException e) {
            Log.e(TAG, "remote input server not started", e);
            server = null;
        }
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
