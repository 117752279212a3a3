/*
 * Adapter for Xtr items that shows each item's channel name in the title view.
 */
package org.dravenex.szmjtv.adapter;

import android.content.Context;

import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.szzd.Xtr;

/**
 * Channel list adapter; compactLayout picks the compact menu row or the web row layout.
 */
public final class XtrAdapter extends CommonRecyclerViewAdapter<Xtr> {

    /**
     * Final and set only in the constructor, so all rows of one adapter share one layout id.
     */
    private final boolean compactLayout;

    public XtrAdapter(Context context, boolean compactLayout) {
        super(context);
        this.compactLayout = compactLayout;
    }

    @Override
    public int getLayoutId(int viewType) {
        return compactLayout ? R.layout.item_list_menu : R.layout.item_xtr_web;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder helper, Xtr item, int position) {
        helper.getBinding().setText(R.id.title, item.getChannel() );
    }
}
