// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview.widget;

import android.view.View;

/** An {@link TvRecyclerView.OnItemListener} whose callbacks do nothing; override the ones needed. */
public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
