/*
 * Adapter for ItemBean program rows that shows each row's position number as its title.
 */
package org.dravenex.szmjtv.adapter;

import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.ItemBean;

public final class XtrProgramAdapter extends CommonRecyclerViewAdapter<ItemBean> {

    private boolean compactLayout;


    /**
     * Protected on a final class, so only same-package code can construct it.
     */
    protected XtrProgramAdapter() {
        super(null);
    }

    @Override
    public int getLayoutId(int viewType) {
        return compactLayout ? R.layout.item_list_menu : R.layout.item_xtr_program;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder helper, ItemBean item, int position) {
        helper.getBinding().setText(R.id.title, String.valueOf(position));
    }
}
