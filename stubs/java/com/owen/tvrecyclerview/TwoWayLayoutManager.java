// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Base of the library's linear layout managers. */
public abstract class TwoWayLayoutManager extends LinearLayoutManager {

    public TwoWayLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }
}
