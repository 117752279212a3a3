/*
 * Binds MediaListItem rows into grid cells and uses one layout for every view type. For each item
 * it writes the title and subtitle, chooses an image address, shows or hides the category strip,
 * and fixes the cell's span in the metro grid. The image is only set when AppDataStore has a
 * current item with a url.
 */
package org.dravenex.szmjtv.adapter

import android.content.Context
import android.view.View
import com.owen.tvrecyclerview.widget.MetroGridLayoutManager
import org.dravenex.player.AppDataStore
import org.dravenex.player.R
import org.dravenex.szmjtv.bean.MediaListItem
import org.dravenex.app.util.UrlHelper

class ZxMediaAdapter(context: Context) :
    CommonRecyclerViewAdapter<MediaListItem>(context) {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zx_media
    }

    override fun bindItem(helper: CommonRecyclerViewHolder, item: MediaListItem, position: Int) {
        val binding = helper.binding
        binding.setText(R.id.title, "${item.title} ${item.subTitle}")

        // Relative image paths are resolved against the current item's url
        AppDataStore.INSTANCE.currentItem?.url?.let { url ->
            val img = if (item.image.startsWith("http") || item.image.startsWith("android.resource://"))
                item.image
            else
                UrlHelper.getUsableUrl(path = url, urlPart = item.image)
            binding.setImageUrl(R.id.image, img)
        }

        if (item.showCategory) {
            binding.setVisibility(R.id.llCategory, View.VISIBLE)
            binding.setText(R.id.category, item.keyWord)
        } else
            binding.setVisibility(R.id.llCategory, View.GONE)

        // The cast expects MetroGridLayoutManager params, so any other layout manager throws
        // ClassCastException here.
        val lp = helper.itemView.layoutParams as MetroGridLayoutManager.LayoutParams
        lp.sectionIndex = 0
        // Every cell gets the same 12-row by 15-column span in section 0.
        lp.rowSpan = 12
        lp.colSpan = 15
        helper.itemView.layoutParams = lp

    }
}
