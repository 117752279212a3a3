/*
 * Shows a two-pane TV screen: a category list and a video list, both taken from AppDataStore,
 * where each category holds the adapter position of its first video. Selecting or clicking a
 * category scrolls the video list so that video sits at the top. Clicking a video starts
 * MediaPlayerActivity, or shows a toast while PathHelper reports no playback channels. A focus
 * frame from getFocusHandler and applyFocus follows the selected item: scroll listeners hide it
 * while dragging and redraw it when scrolling goes idle, driven by shared flags and saved
 * positions. Other screens call selectVideoWhenIdle, requestListFocus and the focus queries, which
 * need onViewCreated to have run first.
 */
package org.dravenex.szmjtv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import org.dravenex.szmjtv.databinding.FragmentZxVideoBinding;
import org.dravenex.szmjtv.focus.FocusController;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.app.util.Logger;
import org.dravenex.szmjtv.util.support.ToastUtil;

public final class ZxVideoFragment extends BaseFragment {

    /**
     * Each NamedPosition maps a category title to the index in mVideoList where that category's
     * videos begin; selectFirstVideo and both category listeners read it that way.
     */
    private List<NamedPosition> mCategoryList = new ArrayList<>();

    private ZxMediaCategoryAdapter adapterMediaCategory;
    private List<MediaListItem> mVideoList = new ArrayList<>();
    private ZxMediaAdapter adapterZxMedia;

    /**
     * Each flag is set to true by a click and cleared by keyboard selection, so the idle scroll
     * callback redraws the highlight only after a click-driven scroll.
     */
    private boolean mIsCategoryListRequestFocus;
    private boolean mIsVideoListRequestFocus;
    // 当前分类标题在mCategoryList中的索引
    private int mCurrentCategoryPositionInList = 0;
    // 当前分类选择后，视频列表需要获得焦点的位置
    private int mCurrentSelectedVideo = 0;

    private FragmentZxVideoBinding mViewDataBinding;

    /**
     * Set by smoothScrollToItem when the target was off screen; the video list's idle callback
     * then runs a second alignment pass toward mSmoothToPositionByClick and clears it.
     */
    private boolean mIsArriveBottom = false;
    private int mSmoothToPositionByClick = 0;
    // 为true时，视频列表滚动停止后自动选择当前分类的第一个视频
    private volatile boolean mSelectFirstVideo = false;

    /**
     * Both lists are filled once here from AppDataStore, so later changes in the store are not
     * seen by an existing fragment.
     */
    public ZxVideoFragment() {
        mCategoryList.addAll(AppDataStore.INSTANCE.getVideoItems());
        mVideoList.addAll(AppDataStore.INSTANCE.getVideoBeans());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        mViewDataBinding = FragmentZxVideoBinding.inflate(inflater, container, false);
        return mViewDataBinding.getRoot();
    }

    /**
     * Calls updateFocusedItem each time the fragment becomes visible again, so the highlight
     * matches the saved positions.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.INSTANCE.log("onHiddenChanged: hidden=" + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateFocusedItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFocusedItem();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without video data the adapters, scroll listeners and item listeners are never set up,
        // and the lists stay empty.
        if (!AppDataStore.INSTANCE.hasVideoData()) {
            return;
        }
        setupViews();
    }


    /**
     * Wires both lists: adapters, scroll listeners that hide or redraw the focus frame, item
     * listeners that keep the two lists in step, and focus listeners that control whether the
     * frame is shown.
     */
    private void setupViews() {
        mViewDataBinding.rvZxMediaCategory.setSpacingWithMargins(14, 0);
        adapterMediaCategory = new ZxMediaCategoryAdapter(requireContext(), mCategoryList);
        mViewDataBinding.rvZxMediaCategory.setAdapter(adapterMediaCategory);

        adapterZxMedia = new ZxMediaAdapter(requireContext());
        adapterZxMedia.setData(mVideoList);
        mViewDataBinding.rvZxMedia.setSpacingWithMargins(15, 15);
        mViewDataBinding.rvZxMedia.setAdapter(adapterZxMedia);

        mViewDataBinding.rvZxMediaCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Logger.INSTANCE.log("onScrolled: ");
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.INSTANCE.log("onScrollStateChanged: " + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only a click sets this flag, so plain D-pad movement does not redraw the
                        // frame here; onItemSelected handles that case.
                        if (mIsCategoryListRequestFocus) {
                            highlightItem(recyclerView, mCurrentCategoryPositionInList);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The frame would float over a moving item during a touch drag, so it is
                        // hidden until the list settles.
                        hideFocusedItem();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mViewDataBinding.rvZxMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Logger.INSTANCE.log("onScrolled: ");
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.INSTANCE.log("onScrollStateChanged: " + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Second pass for a target that was off screen: scrollToPosition brings it
                        // into the layout, then smoothScrollToItem finds it among the children and
                        // scrolls by its top offset. For example, target 30 while items 10 to 17
                        // are shown needs both passes.
                        if (mIsArriveBottom) {
                            mIsArriveBottom = false;
                            mViewDataBinding.rvZxMedia.scrollToPosition(mSmoothToPositionByClick);
                            smoothScrollToItem(recyclerView, mSmoothToPositionByClick);
                        }

                        // mSelectFirstVideo is set by selectVideoWhenIdle while a scroll is running,
                        // whether or not a video was clicked. It takes precedence over restoring
                        // mCurrentSelectedVideo, so a pending category jump wins over the last
                        // clicked video.
                        if (mSelectFirstVideo) {
                            // 滚动完毕后选择第一个
                            Logger.INSTANCE.log("onScrollStateChanged-->selectFirstVideoByCategory");
                            selectFirstVideo();
                        } else if (mIsVideoListRequestFocus) {
                            highlightItem(recyclerView, mCurrentSelectedVideo);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hideFocusedItem();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mViewDataBinding.rvZxMediaCategory.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log("rvZxVideoCategory.onItemSelected::" + position);
                mIsCategoryListRequestFocus = false;
                // Re-selecting the current category skips the scroll, so the video list keeps its
                // position.
                if (mCurrentCategoryPositionInList != position) {
                    // 改变当前选中的标题
                    mCurrentCategoryPositionInList = position;
                    // 获得标题下视频列表的第一个视频的位置
                    int smoothMovePosition = mCategoryList.get(position).getPosition();
                    // 在标题选中移动的时候，初步定位到右侧视频应该的位置
                    smoothScrollToItem(mViewDataBinding.rvZxMedia, smoothMovePosition);
                }

                applyFocus(itemView, 1.1f, 10);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                mIsCategoryListRequestFocus = true;
                // A category only partly inside the list is scrolled into view first; the idle
                // callback then highlights it because mIsCategoryListRequestFocus is now true.
                if (isViewPartiallyHidden(parent, itemView)) {
                    parent.smoothScrollToPosition(position);
                } else {
                    parent.setItemActivated(position);
                    applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10));
                }
                if (mCurrentCategoryPositionInList != position) {
                    // 改变当前选中的标题
                    mCurrentCategoryPositionInList = position;
                    // 获得标题下视频列表的第一个视频的位置
                    int smoothMovePosition = mCategoryList.get(position).getPosition();
                    // 在标题选中移动的时候，初步定位到右侧视频应该的位置
                    smoothScrollToItem(mViewDataBinding.rvZxMedia, smoothMovePosition);
                }
            }
        });

        mViewDataBinding.rvZxMedia.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log("rvZxVideo.onItemSelected::" + position);
                // Keeps the last selected video so onResume, onHiddenChanged and the idle callback
                // can restore the highlight to it.
                mIsVideoListRequestFocus = false;
                mCurrentSelectedVideo = position;
                applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                Logger.INSTANCE.log("rvZxVideo.onItemClick::" + position);
                mIsVideoListRequestFocus = true;
                mCurrentSelectedVideo = position;
                if (isViewPartiallyHidden(parent, itemView)) {
                    parent.smoothScrollToPosition(position);
                } else {
                    applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10));
                }
                // A count of zero means there is nothing to play through, so the user sees a toast
                // and playVideo is not called.
                if (PathHelper.Companion.getInstance().getMediaYmCount() == 0) {
                    FragmentActivity context = getActivity();
                    if (context != null) {
                        ToastUtil.show(context, "暂未获得有效播放通道，不能播放。请稍等片刻或换个时间再使用。", true);
                    }
                } else {
                    playVideo(position);
                }
            }
        });

        mViewDataBinding.rvZxMedia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.INSTANCE.log("rvZxVideo.setOnFocusChangeListener()-hasFocus: " + hasFocus);
                // If focus moved from the video list to the category list, the frame stays shown;
                // it is hidden only when focus leaves both lists.
                if (mViewDataBinding.rvZxMediaCategory.hasFocus() && !hasFocus) {
                    return;
                }
                FocusController focusController = getFocusHandler();
                if (focusController != null) {
                    focusController.setVisible(hasFocus);
                }
            }
        });

        mViewDataBinding.rvZxMediaCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.INSTANCE.log("rvZxVideoCategory.setOnFocusChangeListener()-hasFocus: " + hasFocus);
                // Same rule as the video list listener, seen from the other side.
                if (mViewDataBinding.rvZxMedia.hasFocus() && !hasFocus) {
                    return;
                }
                FocusController focusController = getFocusHandler();
                if (focusController != null) {
                    focusController.setVisible(hasFocus);
                }
            }
        });
    }

    /**
     * Resets the item in whichever list holds focus to scale 1, then hides the frame until the
     * next selection or idle callback draws it again.
     */
    private void updateFocusedItem() {
        if (mViewDataBinding.rvZxMediaCategory.hasFocus()) {
            // 确保列表中有与position相同的项目
            if (mCurrentCategoryPositionInList < 0 || mCurrentCategoryPositionInList >= adapterMediaCategory.getItemCount()) {
                mCurrentCategoryPositionInList = 0;
            }
            RecyclerView.ViewHolder vh = mViewDataBinding.rvZxMediaCategory.findViewHolderForAdapterPosition(mCurrentCategoryPositionInList);
            if (vh != null) {
                applyFocus(vh.itemView, 1.f, 10);
            }
        } else if (mViewDataBinding.rvZxMedia.hasFocus()) {
            if (mCurrentSelectedVideo < 0 || mCurrentSelectedVideo >= adapterZxMedia.getItemCount()) {
                mCurrentSelectedVideo = 0;
            }
            RecyclerView.ViewHolder vh = mViewDataBinding.rvZxMedia.findViewHolderForAdapterPosition(mCurrentSelectedVideo);
            if (vh != null) {
                applyFocus(vh.itemView, 1.f, 10);
            }
        }
        FocusController focusController = getFocusHandler();
        if (focusController != null) {
            focusController.setVisible(false);
        }
    }

    // 判断itemView是否超出RecyclerView的可见范围
    private boolean isViewPartiallyHidden(@NonNull RecyclerView recyclerView, @Nullable View itemView) {
        // A null view counts as visible, so callers skip the scroll and apply the focus frame
        // directly.
        if (itemView == null) {
            return false;
        }
        boolean topHidden = itemView.getY() < 0;
        // Uses getY relative to the list. Example: in a list 600 px tall, an item at y=550 that is
        // 100 px high ends at 650 > 600, so it is partly hidden.
        boolean bottomHidden = itemView.getY() + itemView.getHeight() > recyclerView.getHeight();
        return topHidden || bottomHidden;
    }

    // 检查某个位置的item是否超出范围
    private boolean isItemOutOfBounds(@NonNull RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // A position with no bound view has been recycled or is not laid out; highlightItem then
        // activates it and skips applyFocus.
        if (viewHolder == null) {
            return false; // 找不到ViewHolder时不视为超出范围
        }
        boolean topOutOfBounds = viewHolder.itemView.getY() < 0;
        boolean bottomOutOfBounds = viewHolder.itemView.getY() + viewHolder.itemView.getHeight() > recyclerView.getHeight();
        return topOutOfBounds || bottomOutOfBounds;
    }

    // 高亮显示对应位置的 View
    private void highlightItem(RecyclerView recyclerView, int position) {
        // Hides the frame for a bound item that is clipped by the list edge, and otherwise
        // activates the position and frames it.
        if (isItemOutOfBounds(recyclerView, position)) {
            // item超出列表可见范围时，隐藏焦点边框
            FocusController focusController = getFocusHandler();
            if (focusController != null) {
                focusController.setVisible(false);
            }
        } else {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            ((TvRecyclerView) recyclerView).setItemActivated(position);
            if (viewHolder != null) {
                applyFocus(viewHolder.itemView, 1.1f, 10);
            }
        }
    }

    /**
     * Puts position at the top of the list. If it is among the laid-out children, the list scrolls
     * by that child's top. Example: with positions 10 to 17 laid out, target 13 is child index 3,
     * so the list scrolls by child 3's top. Otherwise the list starts a smooth scroll and saves
     * the target for the idle pass.
     */
    private void smoothScrollToItem(RecyclerView recyclerView, int position) {
        int firstVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position >= firstVisibleItem && position <= lastVisibleItem) {
            int movePosition = position - firstVisibleItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                View childView = recyclerView.getChildAt(movePosition);
                recyclerView.smoothScrollBy(0, childView.getTop());
            }
        } else {
            // smoothScrollToPosition stops as soon as the target comes into view, often at the
            // bottom edge; the saved target lets the idle callback move it to the top.
            recyclerView.smoothScrollToPosition(position);
            mSmoothToPositionByClick = position;
            mIsArriveBottom = true;
        }
    }

    private void hideFocusedItem() {
        FocusController focusController = getFocusHandler();
        if (focusController != null) {
            focusController.setVisible(false);
        }
    }

    /**
     * Returns early when the fragment is detached, because requireContext and startActivity need
     * an attached fragment.
     */
    private void playVideo(int position) {
        // 如果Fragment没有附加上去，直接跳过
        if (!ToastUtil.isAttached(this)) { return; }
        MediaListItem selectMediaItem = mVideoList.get(position);
        // splitTitlePair turns the item's title and subtitle into the two strings passed to the
        // player intent.
        Pair<String, String> titlePair = SzzdData.Companion.splitTitlePair(new Pair<>(selectMediaItem.getTitle(), selectMediaItem.getSubTitle()));
        Context context = requireContext();
        Intent mvIntent = MediaPlayerActivity.Companion.createIntent(
                context,
                MediaPlayerActivity.MediaType.MEDIA_TYPE_VIDEO,
                titlePair.getFirst(),
                titlePair.getSecond(),
                selectMediaItem.getUrl());
        startActivity(mvIntent);
    }

    public final boolean isCategoryListFocused() {
        return mViewDataBinding.rvZxMediaCategory.hasFocus();
    }

    /**
     * Returns the fragment's own list object, so callers see the same categories the adapter
     * shows.
     */
    public final List<NamedPosition> getCategories() {
        return mCategoryList;
    }

    /**
     * 标记在视频列表滚动停止后自动选择当前分类的第一个视频
     */
    public final void selectVideoWhenIdle() {
        mSelectFirstVideo = true;
        // 如果还没有完全停止滚动，先不要做任何事情，等 RecyclerView 的 onScrollStateChanged 的回调
        if (mViewDataBinding.rvZxMedia.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // 如果已经停止滚动，立即选择第一个视频
        selectFirstVideo();
    }

    /**
     * Does nothing when either list already holds focus, so it never moves focus between the two
     * lists; it only gives focus to the category list.
     */
    public final void requestListFocus() {
        if (mViewDataBinding.rvZxMediaCategory.hasFocus() || mViewDataBinding.rvZxMedia.hasFocus()) {
            return;
        }
        mViewDataBinding.rvZxMediaCategory.requestFocus();
    }

    public final boolean isVideoListFocused() {
        return mViewDataBinding.rvZxMedia.hasFocus();
    }

    /**
     * Needs mCurrentCategoryPositionInList to be a valid index in mCategoryList. If the category's
     * first video has no bound view yet, it returns with mSelectFirstVideo unchanged, so a later
     * idle callback can try again.
     */
    public final void selectFirstVideo() {
        mIsVideoListRequestFocus = false;
        mCurrentSelectedVideo = mCategoryList.get(mCurrentCategoryPositionInList).getPosition();
        // 通过position获取对应的ViewHolder
        RecyclerView.ViewHolder selectedViewHolder = mViewDataBinding.rvZxMedia.findViewHolderForAdapterPosition(mCurrentSelectedVideo);
        if (selectedViewHolder == null) {
            return;
        }
        // 获取对应的View
        View itemView = selectedViewHolder.itemView;
        if (itemView == null) {
            return;
        }
        Logger.INSTANCE.log("selectFirstVideoByCategory() position=" + mCurrentSelectedVideo);
        mViewDataBinding.rvZxMedia.setSelection(mCurrentSelectedVideo);
        applyFocus(itemView, 1.1f, DensityUtil.dip2px(getContext(), 10));
        // The flag is cleared only after the item has been framed, so a pending selection is not
        // lost.
        mSelectFirstVideo = false;
    }

    /**
     * Each getInstance call builds a new fragment, and each new fragment takes its own snapshot of
     * AppDataStore.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {}
        public final ZxVideoFragment getInstance() {
            return new ZxVideoFragment();
        }
    }
}
