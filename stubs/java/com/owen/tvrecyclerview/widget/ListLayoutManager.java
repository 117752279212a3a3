// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview.widget;

import android.content.Context;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

/** A single-lane list. */
public class ListLayoutManager extends TwoWayLayoutManager {

    public ListLayoutManager(Context context, int orientation) {
        super(context, orientation);
    }
}
