/*
 * ListView adapter over its own copy of the items. getView asks the subclass for a layout id, gets
 * a ViewHelper (the one tagged on convertView when its layout matches, else a new inflation), lets
 * the subclass bind it, and returns its root view.
 */
package org.dravenex.szmjtv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;


    /**
     * The id may vary by position or item; when it differs from the recycled row's layout, that
     * row is not reused and a new view is inflated.
     */
    abstract public int getLayoutId(int position, View convertView,  T item);
    abstract public void bindView( ViewHelper binding, T item);



    public CommonBaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
    }


    /**
     * Copies the list so later changes to data are not seen; a null data throws.
     */
    public final void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning whenever setData reorders or replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper binding = createViewHolder(position, convertView, parent, getItem(position));
        bindView(binding, getItem(position));
        return binding.getItemView();
    }

    private ViewHelper createViewHolder(int position, View convertView, ViewGroup parent, T item) {
        int layoutId = getLayoutId(position, convertView, item);

        return ViewHelper.factory.obtain(context, convertView, parent, layoutId, position);
    }

}
