// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.tvrecyclerview.R;

/**
 * A RecyclerView for remote-control use: it reports which item gains focus and which is clicked,
 * keeps one item activated, and can move focus to an item. Its layout manager is named by the
 * {@code tv_layoutManager} attribute ("ListLayoutManager" or "MetroGridLayoutManager", the latter
 * with its lane count in {@code tv_laneCountsStr}), oriented by {@code android:orientation}.
 */
public class TvRecyclerView extends RecyclerView {

    /** Item callbacks: focus leaving an item, focus reaching an item, and a click on an item. */
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener itemListener;
    private ItemDecoration spacingDecoration;
    private int selectedPosition = NO_POSITION;
    private int activatedPosition = NO_POSITION;
    private int pendingSelection = NO_POSITION;

    public TvRecyclerView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvRecyclerView, defStyle, 0);
        String manager = a.getString(R.styleable.TvRecyclerView_tv_layoutManager);
        String lanes = a.getString(R.styleable.TvRecyclerView_tv_laneCountsStr);
        int orientation = a.getInt(R.styleable.TvRecyclerView_android_orientation, VERTICAL);
        a.recycle();
        if ("ListLayoutManager".equals(manager)) {
            setLayoutManager(new ListLayoutManager(context, orientation));
        } else if ("MetroGridLayoutManager".equals(manager)) {
            setLayoutManager(new MetroGridLayoutManager(context, firstLaneCount(lanes), orientation));
        }

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setFocusable(true);
                view.setActivated(activatedPosition != NO_POSITION
                        && getChildAdapterPosition(view) == activatedPosition);
                view.setOnClickListener(v -> {
                    int position = getChildAdapterPosition(v);
                    if (itemListener != null && position != NO_POSITION) {
                        itemListener.onItemClick(TvRecyclerView.this, v, position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private static int firstLaneCount(String lanes) {
        if (lanes == null) {
            return 1;
        }
        try {
            return Integer.parseInt(lanes.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    /** Puts {@code verticalSpacing} px between rows and {@code horizontalSpacing} px between columns. */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        if (spacingDecoration != null) {
            removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2,
                        horizontalSpacing - horizontalSpacing / 2, verticalSpacing - verticalSpacing / 2);
            }
        };
        addItemDecoration(spacingDecoration);
    }

    /** Marks the item at {@code position} as activated and clears the mark on the others. */
    public void setItemActivated(int position) {
        activatedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setActivated(getChildAdapterPosition(child) == position);
        }
    }

    /** Moves focus to the item at {@code position}, scrolling to it first when it is not laid out. */
    public void setSelection(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            pendingSelection = NO_POSITION;
            holder.itemView.requestFocus();
            return;
        }
        pendingSelection = position;
        scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(pendingSelection);
            pendingSelection = NO_POSITION;
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        int previousPosition = selectedPosition;
        selectedPosition = position;
        if (itemListener == null) {
            return;
        }
        if (previousPosition != NO_POSITION && previousPosition != position) {
            ViewHolder previous = findViewHolderForAdapterPosition(previousPosition);
            if (previous != null) {
                itemListener.onItemPreSelected(this, previous.itemView, previousPosition);
            }
        }
        itemListener.onItemSelected(this, child, position);
    }
}
