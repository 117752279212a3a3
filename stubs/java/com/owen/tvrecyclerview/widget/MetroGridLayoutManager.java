// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of {@code lanes} lanes in which each item takes {@link LayoutParams#colSpan} lanes. An
 * item's span is known once it has been bound; positions not yet seen take the last span seen
 * (1 at first), and the grid is laid out again when a bound item's span differs.
 * {@link LayoutParams#rowSpan} is kept but not applied: the item layout fixes the item's height.
 */
public class MetroGridLayoutManager extends GridLayoutManager {

    private final SparseIntArray colSpans = new SparseIntArray();
    private int lastColSpan = 1;

    public MetroGridLayoutManager(Context context, int lanes, int orientation) {
        super(context, Math.max(1, lanes), orientation, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = colSpans.get(position, lastColSpan);
                return Math.max(1, Math.min(span, getSpanCount()));
            }
        });
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (position == RecyclerView.NO_POSITION || !(lp instanceof LayoutParams)) {
                continue;
            }
            int span = ((LayoutParams) lp).colSpan;
            if (colSpans.get(position, lastColSpan) != span) {
                changed = true;
            }
            colSpans.put(position, span);
            lastColSpan = span;
        }
        if (changed) {
            postOnAnimation(this::requestLayout);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == VERTICAL
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /** Layout params of an item: its size in row and column units and its section. */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;
        public int sectionIndex;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
