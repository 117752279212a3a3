/*
 * Adapter for ItemBean rows that shows each row's position number in the title view, not any field
 * of the item.
 */
package org.dravenex.szmjtv.adapter;

import android.content.Context;

import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.ItemBean;

public final class ListAdapter extends CommonRecyclerViewAdapter<ItemBean> {

    private boolean compactLayout;


    /**
     * Protected on a final class, so only code in this package can create one.
     */
    protected ListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return compactLayout ? R.layout.item_list_menu : R.layout.item2;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder helper, ItemBean item, int position) {
        helper.getBinding().setText(R.id.title, String.valueOf(position));
    }


}
