/*
 * Shows audio content as two linked TV lists: a category column and a media grid, both filled at
 * construction from AppDataStore, where each category carries the media index it starts at.
 * Selecting or clicking a category scrolls the media list to that index through
 * scrollRecyclerToPosition. When the target is off screen, that method starts a smooth scroll and
 * sets pendingScroll, and the media list's scroll listener finishes the alignment once scrolling
 * goes idle. A click on a clipped item scrolls it into view first and sets a pending flag, and the
 * matching scroll listener re-highlights the stored position on idle. Clicking a media item opens
 * MediaPlayerActivity as audio unless PathHelper's getMediaYmCount is zero, and resuming or
 * unhiding re-highlights the stored item of the focused list.
 */
package org.dravenex.szmjtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.tvrecyclerview.utils.DensityUtil;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

import org.dravenex.player.AppDataStore;
import org.dravenex.szmjtv.activity.MediaPlayerActivity;
import org.dravenex.szmjtv.adapter.ZxMediaAdapter;
import org.dravenex.szmjtv.adapter.ZxMediaCategoryAdapter;
import org.dravenex.szmjtv.bean.MediaListItem;
import org.dravenex.szmjtv.bean.NamedPosition;
import org.dravenex.szmjtv.bean.szzd.SzzdData;
import org.dravenex.szmjtv.databinding.FragmentZxAudioBinding;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.focus.FocusController;
import org.dravenex.app.util.Logger;
import org.dravenex.szmjtv.util.support.ToastUtil;

public final class ZxAudioFragment extends BaseFragment {
    private FragmentZxAudioBinding binding;
    private ZxMediaCategoryAdapter categoryAdapter;
    private ZxMediaAdapter mediaAdapter;
    /**
     * Starts at 0, so selecting category 0 first does not scroll the media list, because the
     * position is unchanged.
     */
    private int selectedCategoryPosition;
    /**
     * Adapter index in rvZxMedia of the last selected or clicked media item; updateFocusHighlight
     * resets it to 0 when out of range.
     */
    private int selectedMediaPosition;
    /**
     * Read when the media list goes idle while a media click is pending: when true,
     * selectFirstVideoOfCategory runs instead of focusItem, and that method clears it only after
     * finding the item's holder.
     */
    private volatile boolean firstVideoSelectPending;

    /**
     * Each entry's getPosition() is used as an adapter index in the media list, marking where that
     * category's items start.
     */
    private List<NamedPosition> categories;
    private List<MediaListItem> mediaList;

    /**
     * Set by a category click and cleared by the next category onItemSelected; while set, every
     * idle state of the category list re-highlights selectedCategoryPosition.
     */
    private boolean categoryClickPending;
    /**
     * Set by a media click and cleared by the next media onItemSelected or by
     * selectFirstVideoOfCategory; while set, idle states of the media list re-highlight.
     */
    private boolean mediaClickPending;

    /**
     * Media index that scrollRecyclerToPosition could not reach in one step; pendingScroll tells
     * the media list's idle callback to finish the move.
     */
    private int scrollTargetPosition;
    private boolean pendingScroll;


    /**
     * Fills new lists with addAll, so later additions to or removals from the lists the store
     * returns do not change these.
     */
    public ZxAudioFragment() {
        categories = new ArrayList<>();
        categories.addAll(AppDataStore.INSTANCE.getAudioItems());

        mediaList = new ArrayList<>();
        mediaList.addAll(AppDataStore.INSTANCE.getAudioBeans());
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Uses the no-argument constructor, so the fragment takes whatever AppDataStore holds at
         * that moment.
         */
        public final ZxAudioFragment newInstance() {
            return new ZxAudioFragment();
        }

        private Companion() {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without audio data setupViews is skipped, so neither list gets an adapter or listeners,
        // and categoryAdapter and mediaAdapter stay null.
        if (!AppDataStore.INSTANCE.hasAudioData()) {
            return;
        }

        setupViews();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The binding is read by setupViews and every later method, so it must be inflated here
        // before onViewCreated runs setupViews.
        binding = FragmentZxAudioBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    private void setupViews() {
        binding.rvZxMediaCategory.setSpacingWithMargins(14, 0);

        categoryAdapter = new ZxMediaCategoryAdapter(requireContext(), categories);
        binding.rvZxMediaCategory.setAdapter(categoryAdapter);

        mediaAdapter = new ZxMediaAdapter(requireContext());
        // Media adapter positions match mediaList indices, which playMedia and the category start
        // indices rely on.
        mediaAdapter.setData(mediaList);

        binding.rvZxMedia.setSpacingWithMargins(15, 15);
        binding.rvZxMedia.setAdapter(mediaAdapter);

        // Dragging hides the focus frame; going idle after a category click re-highlights the
        // clicked category, which covers a clipped item that onItemClick smooth-scrolled into
        // view.
        binding.rvZxMediaCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.INSTANCE.log("onScrollStateChanged: " + newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        FocusController focusHandler = ZxAudioFragment.this.getFocusHandler();
                        if (focusHandler != null) {
                            focusHandler.setVisible(false);
                        }
                    }
                } else if (categoryClickPending) {
                    ZxAudioFragment.this.focusItem(recyclerView, selectedCategoryPosition);
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.INSTANCE.log("onScrolled: ");
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        binding.rvZxMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.INSTANCE.log("onScrollStateChanged: " + newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        FocusController focusHandler = ZxAudioFragment.this.getFocusHandler();
                        if (focusHandler != null) {
                            focusHandler.setVisible(false);
                        }
                    }
                } else {
                    // Jumps to the stored target, then runs scrollRecyclerToPosition again. That
                    // call either aligns the item, if it is among the current children, or starts
                    // another smooth scroll and sets pendingScroll, so the next idle repeats.
                    if (pendingScroll) {
                        pendingScroll = false;

                        binding.rvZxMedia.scrollToPosition(scrollTargetPosition);

                        ZxAudioFragment.this.scrollRecyclerToPosition(recyclerView, ZxAudioFragment.this.scrollTargetPosition);
                    }
                    // After a media click, idle runs selectFirstVideoOfCategory when
                    // firstVideoSelectPending is set; otherwise it re-highlights
                    // selectedMediaPosition.
                    if (mediaClickPending) {
                        if(firstVideoSelectPending) {
                            Logger.INSTANCE.log("onScrollStateChanged-->selectFirstVideoByCategory");
                            selectFirstVideoOfCategory();
                        } else {
                            focusItem(recyclerView, selectedMediaPosition);
                        }
                    }


                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.INSTANCE.log("onScrolled: ");
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        binding.rvZxMediaCategory.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log("rvZxVideoCategory.onItemSelected::" + position);
                // Clears the pending click, so later idle states of the category list stop
                // re-highlighting it.
                categoryClickPending = false;

                // Only a change of category moves the media list, to the index where that category
                // starts: moving from category 0 to a category whose start is 35 calls
                // scrollRecyclerToPosition(rvZxMedia, 35).
                if (selectedCategoryPosition != position) {
                    selectedCategoryPosition = position;

                    int videoIdx = categories.get(position).getPosition();
                    scrollRecyclerToPosition(binding.rvZxMedia, videoIdx);
                }

                applyFocus(itemView, 1.1f, 10.0f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                categoryClickPending = true;

                // A clipped item is smooth-scrolled into view instead of being highlighted now;
                // the category scroll listener highlights it once idle because
                // categoryClickPending is set.
                boolean viewHidden = isViewPartiallyHidden(parent, itemView);
                if (!viewHidden) {
                    parent.setItemActivated(position);
                    applyFocus(itemView, 1.1f, DensityUtil.dip2px(ZxAudioFragment.this.getContext(), 10.0f));
                } else {
                    parent.smoothScrollToPosition(position);
                }

                // Repeats the category-change step of onItemSelected, so a click on a new category
                // also moves the media list.
                if (selectedCategoryPosition != position) {
                    selectedCategoryPosition = position;

                    int videoIdx = categories.get(position).getPosition();
                    scrollRecyclerToPosition(binding.rvZxMedia, videoIdx);
                }
            }
        });

        binding.rvZxMedia.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log("rvZxVideo.onItemSelected::" + position);
                mediaClickPending = false;

                // Stores the index that focusItem and updateFocusHighlight restore later.
                selectedMediaPosition = position;
                applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10.0f));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log( "rvZxVideo.onItemClick::" + position);
                mediaClickPending = true;

                selectedMediaPosition = position;
                // A clipped item is scrolled into view first and highlighted by the media scroll
                // listener on idle; the playback check below runs either way.
                boolean viewHidden = isViewPartiallyHidden(parent, itemView);
                if (!viewHidden) {
                    applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10.0f));
                } else {
                    parent.smoothScrollToPosition(position);
                }

                PathHelper current = PathHelper.Companion.getInstance();
                // A count of zero shows a toast saying no playback channel is available yet,
                // instead of starting the player; the toast is skipped when the fragment has no
                // activity.
                if (current.getMediaYmCount() == 0) {
                    FragmentActivity activity = ZxAudioFragment.this.getActivity();

                    if (null != activity) {

                        ToastUtil.show(activity,
                                "暂未获得有效播放通道，不能播放。请稍等片刻或换个时间再使用。",
                                true);
                    }

                } else {
                    playMedia(position);
                }

            }
        });

        binding.rvZxMedia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                Logger.INSTANCE.log("rvZxVideo.setOnFocusChangeListener()-hasFocus: " + hasFocus);
                // A loss of focus is ignored while the category list holds focus, so moving
                // between the two lists does not hide the focus frame; otherwise the frame's
                // visibility follows this list's focus.
                if (binding.rvZxMediaCategory.hasFocus() && !hasFocus) {
                    return;
                }
                FocusController focusHandler = ZxAudioFragment.this.getFocusHandler();
                if (focusHandler != null) {
                    focusHandler.setVisible(hasFocus);
                }
            }
        });

        binding.rvZxMediaCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                Logger.INSTANCE.log("rvZxVideoCategory.setOnFocusChangeListener()-hasFocus: " + hasFocus);
                // Mirror of the media list's listener: losses of focus are ignored while the media
                // list holds focus.
                if (binding.rvZxMedia.hasFocus() && !hasFocus) {
                    return;
                }
                FocusController focusHandler = ZxAudioFragment.this.getFocusHandler();
                if (focusHandler != null) {
                    focusHandler.setVisible(hasFocus);
                }
            }
        });
    }

    /**
     * Calls applyFocus with 1.0f on the stored item of whichever list has focus, then hides the
     * focus frame; when neither list has focus, only the frame is hidden. An out-of-range index
     * falls back to 0, so selectedCategoryPosition 7 with 5 categories becomes 0.
     */
    private void updateFocusHighlight() {
        if (binding.rvZxMediaCategory.hasFocus()) {
            if (selectedCategoryPosition < 0) {
                selectedCategoryPosition = 0;
            } else {
                if (selectedCategoryPosition >= categoryAdapter.getItemCount()) {
                    selectedCategoryPosition = 0;
                }
            }

            // The holder is null when the item is not laid out; then only the frame is hidden.
            RecyclerView.ViewHolder holder = binding.rvZxMediaCategory.findViewHolderForAdapterPosition(selectedCategoryPosition);
            if (holder != null) {
                applyFocus(holder.itemView, 1.0f, 10.0f);
            }
        } else {
            if (binding.rvZxMedia.hasFocus()) {
                if (selectedMediaPosition < 0) {
                    selectedMediaPosition = 0;
                } else {
                    if (selectedMediaPosition >= mediaAdapter.getItemCount()) {
                        selectedMediaPosition = 0;
                    }
                }

                RecyclerView.ViewHolder holder = binding.rvZxMedia.findViewHolderForAdapterPosition(selectedMediaPosition);
                if (holder != null) {
                    applyFocus(holder.itemView, 1.0f, 10.0f);
                }
            }
        }

        FocusController focusHandler = getFocusHandler();
        if (focusHandler != null) {
            focusHandler.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from MediaPlayerActivity.
        updateFocusHighlight();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.INSTANCE.log("onHiddenChanged: hidden=" + hidden);
        super.onHiddenChanged(hidden);
        // Only a fragment that becomes visible again is re-highlighted; hiding changes nothing.
        if (!hidden) {
            updateFocusHighlight();
        }
    }


    private void playMedia(int position) {
        // position must be a valid mediaList index; the title pair goes through
        // SzzdData.splitTitlePair, and the result plus the item URL build an audio-type player
        // intent.
        MediaListItem item = mediaList.get(position);

        Pair<String, String> pair = SzzdData.Companion.splitTitlePair(new Pair<>(item.getTitle(), item.getSubTitle()));

        Intent intent = MediaPlayerActivity.Companion.createIntent(requireContext(), MediaPlayerActivity.MediaType.MEDIA_TYPE_AUDIO, pair.getFirst(), pair.getSecond(), item.getUrl());
        startActivity(intent);
    }

    /**
     * Treats the first and last attached children as the visible range. Outside it, a smooth
     * scroll starts and pendingScroll records the target; inside it, the list scrolls by the
     * target child's top so the item reaches the top edge. For example, with first visible 8 and
     * target 11, child index 3 is used.
     */
    private void scrollRecyclerToPosition(RecyclerView recyclerView, int movePosition) {
        int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (movePosition < firstItemPosition || movePosition > lastItemPosition) {
            // 如果要移动的位置不在当前可见范围内，直接滚动到该位置
            recyclerView.smoothScrollToPosition(movePosition);

            scrollTargetPosition = movePosition;
            pendingScroll = true;
        } else {
            // 计算要移动的项与第一个可见项之间的偏移量
            int movePositionOffset = movePosition - firstItemPosition;

            // Keeps getChildAt within the attached children.
            if (movePositionOffset >= 0 && movePositionOffset < recyclerView.getChildCount()) {
                View moveSubView = recyclerView.getChildAt(movePositionOffset);
                // 滚动到要移动的项
                recyclerView.smoothScrollBy(0, moveSubView.getTop());
            }
        }
    }


    /**
     * Clipped items get no highlight. Visible ones are activated on the recycler passed in, and
     * they are scaled when a holder exists.
     */
    private void focusItem(RecyclerView recyclerView, int position) {
        // The cast below requires a TvRecyclerView, which holds for both lists in this fragment.
        if (isItemPartiallyHidden(recyclerView, position)) {
            FocusController focusHandler = getFocusHandler();

            if (focusHandler != null) {
                focusHandler.setVisible(false);
            }

        } else {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);

            ((TvRecyclerView) recyclerView).setItemActivated(position);
            if (vh != null) {
                applyFocus(vh.itemView, 1.1f, 10.0f);
            }
        }
    }


    /**
     * A missing holder (item not laid out) counts as not hidden. With a list height of 600, an
     * item at y 560 with height 80 ends at 640, so it counts as hidden.
     */
    private boolean isItemPartiallyHidden(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
        if (vh != null) {
            return vh.itemView.getY() < 0 || vh.itemView.getY() + vh.itemView.getHeight() > recyclerView.getHeight();
        }
        return false;
    }

    private boolean isViewPartiallyHidden(RecyclerView recyclerView, View view) {
        // Same test on a view already in hand; a null view counts as not hidden.
        return view != null && (view.getY() < 0 || view.getY() + view.getHeight() > recyclerView.getHeight());
    }

    /**
     * Returns the field itself, so changes a caller makes alter the category indices used here.
     */
    public final List<NamedPosition> getCategories() {
        return categories;
    }

    /**
     * Moves the media highlight to the first item of the current category and clears
     * mediaClickPending. With no holder for that item it returns before selecting, leaving
     * firstVideoSelectPending set; otherwise it selects, highlights and clears the flag.
     */
    public final void selectFirstVideoOfCategory() {
        mediaClickPending = false;

        // selectedCategoryPosition must be a valid categories index here.
        int videoIdx = categories.get(selectedCategoryPosition).getPosition();
        selectedMediaPosition = videoIdx;

        RecyclerView.ViewHolder vh = binding.rvZxMedia.findViewHolderForAdapterPosition(videoIdx);
        if (vh == null) return;
        View view = vh.itemView;
        if (view == null) return;

        Logger.INSTANCE.log( "selectFirstVideoByCategory() position=" + selectedMediaPosition);

        binding.rvZxMedia.setSelection(selectedMediaPosition);
        applyFocus(view, 1.1f, DensityUtil.dip2px(getContext(), 10.0f));

        firstVideoSelectPending = false;
    }

}
