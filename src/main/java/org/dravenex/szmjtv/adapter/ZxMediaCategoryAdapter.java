/*
 * Adapter for named category entries that shows each entry's name in the title view of one fixed
 * layout.
 */
package org.dravenex.szmjtv.adapter;

import android.content.Context;

import java.util.List;

import org.dravenex.player.R;
import org.dravenex.szmjtv.bean.NamedPosition;

public final class ZxMediaCategoryAdapter extends CommonRecyclerViewAdapter<NamedPosition> {



    /**
     * Copies data into the adapter at construction; a null list throws from setData.
     */
    public ZxMediaCategoryAdapter(Context context, List<NamedPosition> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_zx_video_category;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder helper, NamedPosition item, int position) {
        helper.getBinding().setText(R.id.title, item.getName() );
    }


}
