package org.dravenex.szmjtv.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder wrapping a ViewHelper: the factory inflates a layout through
 * ViewHelper.factory.create, and the holder keeps that helper so binding code can set children by
 * view id.
 */
public final class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    public static final CommonRecyclerViewHolderFactory factory = new CommonRecyclerViewHolderFactory();

    private final ViewHelper binding;

    /**
     * Private, so holders come only from the shared factory; the superclass receives the helper's
     * inflated root as the item view.
     */
    private CommonRecyclerViewHolder(ViewHelper binding) {
        super(binding.getItemView());
        this.binding = binding;
    }

    public final ViewHelper getBinding() {
        return binding;
    }

    public static final class CommonRecyclerViewHolderFactory {
        private CommonRecyclerViewHolderFactory() {
        }

        public final CommonRecyclerViewHolder create(@NonNull Context context, final ViewGroup parent, @LayoutRes int layoutId) {
            return new CommonRecyclerViewHolder(ViewHelper.factory.create(context, parent, layoutId));
        }
    }
}
