/*
 * RecyclerView adapter over its own list; each holder is built from the subclass's layout id for
 * the view type, and binding passes the holder, item and position to the subclass.
 */
package org.dravenex.szmjtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    private Context context;

    private List<T> items;

    abstract public int getLayoutId(int viewType);
    abstract public void bindItem(CommonRecyclerViewHolder binding, T item, int position);





    public CommonRecyclerViewAdapter(Context context) {
        this.context = context;
        LayoutInflater.from(context);
        this.items = new ArrayList<T>();
    }

    public CommonRecyclerViewAdapter(Context context, List<T> data) {
        this(context);
        setData(data);
    }

    /**
     * Copies data in (a null list throws) but, unlike the list adapter, does not call
     * notifyDataSetChanged, so a list already on screen redraws only when the caller notifies it.
     */
    public final void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // getItemViewType is not overridden here, so viewType is 0 unless a subclass overrides it.
        return CommonRecyclerViewHolder.factory.create(context, viewGroup, getLayoutId(viewType));
    }

}
