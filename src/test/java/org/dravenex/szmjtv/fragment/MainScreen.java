package org.dravenex.szmjtv.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.dravenex.player.R;
import org.dravenex.szmjtv.activity.MainActivity;
import org.dravenex.szmjtv.database.ChannelSelectionDaoProvider;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.tablayout.TvTabLayout;
import org.dravenex.testsupport.Backend;
import org.dravenex.testsupport.Loop;
import org.robolectric.Robolectric;

/** Starts MainActivity against the backend stand-in and works its tabs as the remote would. */
final class MainScreen {

    /** A 1280x720 landscape screen, the size the app's layouts are designed for. */
    static final String TV = "w1280dp-h720dp-land";

    private MainScreen() {
    }

    /**
     * Opens the app's channel database afresh (as a new process does: Robolectric closes the one a
     * former test opened), points the paths at the stand-in and starts the main screen on tab.
     */
    static MainActivity start(Backend backend, int tab) {
        ChannelSelectionDaoProvider.setInstance(null);
        Backend.saveRecord(backend.address());
        PathHelper paths = PathHelper.getInstance();
        paths.init();
        Loop.until(() -> paths.getState() >= 115);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Loop.until(() -> tabs.getTabCount() == 6);
        tabs.selectTab(tab);
        Loop.until(() -> true);
        return activity;
    }

    /** Leaves the app with no usable path: the record names only an address where nothing listens. */
    static void dropPaths() {
        Backend.saveRecord("https://127.0.0.1:1");
        PathHelper paths = PathHelper.getInstance();
        paths.init();
        Loop.until(() -> paths.getState() == 121);
    }

    /** The list of the given id in the shown tab (hidden tabs keep their views). */
    static RecyclerView list(MainActivity activity, int id) {
        View content = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible()).findFirst().orElseThrow().getView();
        RecyclerView list = content.findViewById(id);
        Loop.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static View item(RecyclerView list, int position) {
        Loop.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View item) {
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(title(item(list, i)));
        return titles;
    }

    /** Moves the remote's focus onto an item, as the D-pad does. */
    static void focus(View item) {
        item.requestFocus();
        Loop.until(() -> true);
    }

    static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Loop.until(() -> true);
    }

    static void click(View view) {
        view.performClick();
        Loop.until(() -> true);
    }

    static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
