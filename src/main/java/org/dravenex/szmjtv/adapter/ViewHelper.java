/*
 * Wraps one inflated row and sets text, visibility and images on its children by id, caching
 * lookups. The root carries the helper as a tag, letting obtain reuse it for a recycled
 * convertView with the same layout id. Setters return the helper for chaining and do nothing when
 * the id is not found.
 */
package org.dravenex.szmjtv.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import org.dravenex.player.R;
import org.dravenex.app.util.Logger;

public final class ViewHelper {

    public static final ViewHelperFactory factory = new ViewHelperFactory();

    private final Context context;
    private final SparseArray<View> views;
    private final int layoutId;
    private Dialog dialog;
    private View itemView;

    public final int getLayoutId() {
        return layoutId;
    }
    public final View getItemView() {
        return itemView;
    }

    private ViewHelper(Context context, ViewGroup parent, @LayoutRes int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        // attachToRoot false lets the parent's layout params apply while the caller decides where
        // the view is added.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.setTag(R.id.tag_view_hold, this);
        this.itemView = view;
    }


    /**
     * A cache hit returns at once; a miss searches the item view, then the dialog if set. A null
     * result is stored too, but SparseArray get returns null for it, so the search repeats next
     * call. The cast is unchecked: an id naming a view of another type throws ClassCastException
     * in the caller.
     */
    private <T extends View> T findView(int viewId) {

        View view = views.get(viewId);

        if (view == null) {
            view = itemView.findViewById(viewId);

            if (view == null && dialog != null) {
                view = dialog.findViewById(viewId);
            }

            views.put(viewId, view);
        }

        return (T) view;
    }


    public final ViewHelper setText(int viewId, String text) {
        TextView view = this.findView(viewId);
        if (view != null) {
            view.setText(text);
        }

        return this;
    }

    public final ViewHelper setVisibility(int viewId, int visibility) {
        View view = this.findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }

        return this;
    }


    public final ViewHelper setImageUrl(int viewId, String url) {
        Logger.INSTANCE.debug(" * imageUlr = " + url);

        ImageView view = this.findView(viewId);
        if (view != null) {


            // Glide shows the placeholder drawable while loading and cross-fades to the image on
            // arrival.
            Glide.with(context)
                    .load(url).apply(
                            new RequestOptions().placeholder(
                                    R.drawable.loctuses))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        }

        return this;
    }
    
    
    
    
    
    public static final class ViewHelperFactory {
        private ViewHelperFactory() {
        }
        
        public final ViewHelper obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            // A convertView without this tag gives null and falls through to a new inflation.
            ViewHelper binding = (convertView != null) ? (ViewHelper) convertView.getTag(R.id.tag_view_hold) : null;
            
            return (binding != null && binding.getLayoutId() == layoutId)  ? binding.setPosition(position) : new ViewHelper(context, parent, layoutId, position);
        }
    
        @NonNull
        public final ViewHelper create(Context context, ViewGroup parent, int layoutId) {
            return factory.obtain(context, null, parent, layoutId, 0);
        }
    }

    public final ViewHelper setPosition(int position) {
        return this;
    }
}
