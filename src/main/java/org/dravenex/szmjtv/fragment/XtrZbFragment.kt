/*
 * Shows a list of channels loaded from AppDataStore, up to four playlist buttons for the selected
 * channel and a programme guide that scrolls to the current time, and starts the player for the
 * chosen playlist entry. Selection flows from the list listeners through selectedIndex and
 * lastSelectedIndex into refreshLatestChannel, updatePlaylistButtons and the focus helpers.
 * channelEntries mirrors the rows written through channelDao, holding the latest-channel flag and
 * saved resolution per channel. onViewCreated must load data before setupViews creates the
 * adapter, and later callbacks check that the adapter exists. A coroutine ticker rescrolls the
 * guide every ten minutes and shows tomorrow's guide near midnight.
 */
package org.dravenex.szmjtv.fragment

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.owen.tvrecyclerview.TwoWayLayoutManager
import com.owen.tvrecyclerview.widget.SimpleOnItemListener
import com.owen.tvrecyclerview.widget.TvRecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.dravenex.player.AppDataStore
import org.dravenex.player.R
import org.dravenex.szmjtv.activity.MainActivity
import org.dravenex.szmjtv.activity.XtrZb1PlayerActivity
import org.dravenex.szmjtv.adapter.XtrAdapter
import org.dravenex.szmjtv.bean.szzd.Xtr
import org.dravenex.szmjtv.database.ChannelSelectionDao
import org.dravenex.szmjtv.database.ChannelSelectionDaoProvider
import org.dravenex.szmjtv.database.ChannelSelectionModel
import org.dravenex.szmjtv.databinding.FragmentXtrZbBinding
import org.dravenex.szmjtv.filter.PathHelper
import org.dravenex.app.util.DateUtils
import org.dravenex.app.util.Logger
import org.dravenex.szmjtv.util.support.toast
import java.util.Date
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Use the [XtrZbFragment.create] method to
 * create an instance of this fragment.
 */
class XtrZbFragment : BaseFragment() {
    private lateinit var binding: FragmentXtrZbBinding
    /**
     * Set when the list starts a drag; onRecyclerScrolled reapplies the focus effect only while it
     * is set and then clears it, and losing list focus also clears it.
     */
    private var focusPending = false
    private lateinit var xtrAdapter: XtrAdapter
    /**
     * Channels that passed the filter in loadXtrChannels, handed to the adapter in setupViews;
     * playChannel indexes it by selectedIndex.
     */
    private var xtrList: MutableList<Xtr> = mutableListOf()
    /**
     * Built from the same filtered list, so position i here names xtrList[i]; scheduleDelayedFocus
     * relies on that to turn a saved channel name into a list position.
     */
    private var channelNames: MutableList<String> = mutableListOf() // 频道名称列表
    /**
     * Filled in setupViews in the order btnResolution1 to btnResolution4, so a button's index here
     * equals the playlist index it plays.
     */
    private val playButtons = mutableListOf<Button>()

    /**
     * -1 means no position yet; the selection listeners copy selectedIndex here before overwriting
     * it, so unmarkPreviousChannel can find the earlier channel.
     */
    private var lastSelectedIndex: Int = -1
    private var selectedIndex: Int = -1

    // The cast makes Kotlin read Companion as the Java static field, not the nested class.
    private val channelDao: ChannelSelectionDao =
        (ChannelSelectionDaoProvider.Companion as ChannelSelectionDaoProvider.Companion).getInstance()
    /**
     * In-memory copy of the rows from channelDao; each add or update here is also sent to
     * channelDao, and entries are matched by channel name.
     */
    private val channelEntries = mutableListOf<ChannelSelectionModel>() // 用户频道选项

    /**
     * Shows one button per playlist entry and hides the rest: for a playlist of 2, the first loop
     * hides buttons 2 and 3 and the second shows 0 and 1 with their names; with 4 entries the
     * hiding range 4..3 is empty. Does nothing until a position is selected.
     */
    private fun updatePlaylistButtons() {
        if (selectedIndex == -1) return
        val model: Xtr = xtrAdapter.getItem(selectedIndex)
        val size: Int = model.playlist?.size ?: 0
        for (i in size..3) {
            playButtons[i].visibility = View.GONE
        }
        for (i in 0..<size) {
            playButtons[i].visibility = View.VISIBLE
            playButtons[i].text = model.playlist?.get(i)?.name ?: "错误"
        }
        // Read by moveFocusDown to stop the focus at the last shown button.
        playlistCount = model.playlist?.size ?: 0

        // 延后显示节目单
        binding.tvGuide.postDelayed({
            binding.tvGuide.text = model.getTodayGuide()
            autoScrollGuide()
            // 检查是否需要显示明天的节目单
            showTomorrowGuideIfNeeded()
        }, 100)
    }

    /**
     * An index outside 0..3 returns without touching focus. The button is made focusable again
     * first because disableButtonFocus may have cleared that flag on it.
     */
    private fun focusPlayButton(playButtonIndex: Int) {
        val button = when (playButtonIndex) {
            0 -> binding.btnResolution1
            1 -> binding.btnResolution2
            2 -> binding.btnResolution3
            3 -> binding.btnResolution4
            else -> return
        }
        button.setFocusable(true)
        button.setFocusableInTouchMode(true)
        button.requestFocus()
        button.requestFocusFromTouch()
    }

    /**
     * Reads the channel from xtrList at selectedIndex and passes the name of the chosen playlist
     * entry to the player activity; a channel with no name or playlist gets a toast instead.
     */
    private fun playChannel(playButtonIndex: Int) {
        // 分辨率与播放地址检查
        val xtr = xtrList[selectedIndex]
        if (xtr.channel.isNullOrEmpty() || xtr.playlist.isNullOrEmpty()) {
            activity?.let { act ->
                act.toast(
                    "新唐人频道参数错误，不能播放！"
                )
            }
            return
        }
        startActivity(
            XtrZb1PlayerActivity.createIntent(
                requireContext(),
                xtr.channel,
                xtr.playlist!![playButtonIndex].name
            )
        )
    }

    private fun refreshLatestChannel() {
        // Order matters: the previous selection is unmarked before the new one is marked, so
        // reselecting the same channel leaves it marked.
        unmarkPreviousChannel()
        markSelectedChannel()
    }

    // 将当前选中的频道标记为最近频道
    private fun markSelectedChannel() {
        if (selectedIndex == -1) return
        val model: Xtr = xtrAdapter.getItem(selectedIndex)
        // The first time a channel is marked, a stored entry is created with the first playlist
        // name as its resolution; later marks only set the flag and send a copy with the flag set
        // to channelDao.
        val index = channelEntries.indexOfFirst { it.channel == model.channel }
        if (index == -1) {
            // 新唐人频道参数错误
            if (model.channel.isNullOrEmpty() || model.playlist.isNullOrEmpty()) {
                activity?.let { act ->
                    act.toast(
                        "新唐人频道参数错误，不能保存用户频道选项！"
                    )
                }
            } else {
                val entry =
                    ChannelSelectionModel(model.channel, model.playlist!![0].name, true)
                channelEntries.add(entry)
                channelDao.addChannel(entry)
            }
        } else {
            channelEntries[index].isLatestChannel = true
            channelDao.updateChannel(channelEntries[index].let { it.copy(it.channel, it.resolution, true) })
        }
    }

    // 取消上一个选中频道的最近频道标记
    private fun unmarkPreviousChannel() {
        // Nothing to clear before the second selection, while lastSelectedIndex is still -1.
        if (lastSelectedIndex == -1) return
        val model: Xtr = xtrAdapter.getItem(lastSelectedIndex)
        val index = channelEntries.indexOfFirst { it.channel == model.channel }
        if (index == -1) {
            // 新唐人频道参数错误
            if (model.channel.isNullOrEmpty() || model.playlist.isNullOrEmpty()) {
                activity?.let { act ->
                    act.toast(
                        "新唐人频道参数错误，不能保存用户频道选项！"
                    )
                }
            } else {
                // An unknown previous channel is stored as a new entry, not marked latest.
                val entry =
                    ChannelSelectionModel(model.channel, model.playlist!![0].name, false)
                channelEntries.add(entry)
                channelDao.addChannel(entry)
            }
        } else {
            channelEntries[index].isLatestChannel = false
            channelDao.updateChannel(channelEntries[index].let { it.copy(it.channel, it.resolution, false) })
        }
    }

    /**
     * Stores the name of the playlist entry at playButtonIndex as the channel's resolution. If the
     * channel has no entry yet, one is created with the first playlist name and marked latest, and
     * the method returns without storing the requested index.
     */
    private fun saveResolution(playButtonIndex: Int) {
        if (selectedIndex == -1) return
        val model: Xtr = xtrAdapter.getItem(selectedIndex)
        val index = channelEntries.indexOfFirst { it.channel == model.channel }
        if (index == -1) {
            Logger.e("XtrZbFragment", "ERROR: 因频道信息丢失，保存分辨率错误")
            // 新唐人频道参数错误
            if (model.channel.isNullOrEmpty() || model.playlist.isNullOrEmpty()) {
                activity?.let { act ->
                    act.toast(
                        "新唐人频道参数错误，不能保存用户频道选项！"
                    )
                }
            } else {
                val entry = ChannelSelectionModel(
                    model.channel,
                    model.playlist!![0].name, true
                )
                channelEntries.add(entry)
                channelDao.addChannel(entry)
            }
            return
        }
        if (model.playlist.isNullOrEmpty()) {
            activity?.let { act ->
                act.toast(
                    "新唐人频道参数错误，不能保存用户频道选项！"
                )
            }
            return
        }
        // The local entry and the row sent to channelDao get the same name, while the latest flag
        // is kept as it was.
        channelEntries[index].resolution = model.playlist!![playButtonIndex].name
        channelDao.updateChannel(
            channelEntries[index].let { it.copy(it.channel, model.playlist!![playButtonIndex].name, it.isLatestChannel) }
        )
    }

    // 查找当前获取焦点的按钮索引
    private fun findFocusedButton(): Int {
        // Only visible buttons count; returns the first focused index, or -1 so callers can tell
        // that no button holds focus.
        for (buttonIndex in playButtons.indices) {
            if (playButtons[buttonIndex].visibility == View.VISIBLE && playButtons[buttonIndex].hasFocus()) {
                return buttonIndex
            }
        }
        return -1
    }

    /**
     * Finds the current time's place in the guide by sorting it among the lines as plain strings.
     * For lines "08:00 News" and "09:30 Drama" and a time "09:00", the sorted list is 08:00,
     * 09:00, 09:30 and index is 1; this holds only when the lines begin with times written the way
     * formatTime writes them.
     */
    private fun scrollGuideToLine(guide: String) {
        val timeStr = DateUtils.formatTime(DateUtils.now())
        val lines = guide.split("\n").toMutableList()

        lines.add(timeStr)
        lines.sort()

        val index = lines.indexOf(timeStr)
        if (index == -1) return
        val guideScrollView = binding.svGuide
        val guideTextView = binding.tvGuide

        // loc 是 Y的偏移量，大约是 (index + 0.5) * line height
        var loc = ((index + 0.5) * guideTextView.lineHeight * guideTextView.lineSpacingMultiplier).toInt() - guideScrollView.height
        // Subtracting the scroll view height puts the target line at the bottom edge of the view:
        // with index 1, line height 40, multiplier 1 and a view 300 high, loc is 60 - 300, clamped
        // here to 0, so the guide stays at the top.
        if (loc < 0) loc = 0
        guideScrollView.smoothScrollTo(0, loc)
    }

    // 延后 200ms 恢复最近频道的选中状态与焦点效果
    private fun scheduleDelayedFocus() {
        // If the row is not laid out after 200 ms, findViewHolderForAdapterPosition returns null
        // and the buttons are updated with no focus effect. Unlike the item listeners, this path
        // does not call refreshLatestChannel.
        runDelayed(200) {
            // With no latest channel, or one missing from the list, the first item is selected.
            val latest = channelEntries.find { it.isLatestChannel }
            // indexOf returns -1 for a name not in the list, which coerceAtLeast turns into 0.
            val index = if (latest == null) 0 else getChannelNames().indexOf(latest.channel).coerceAtLeast(0)
            lastSelectedIndex = selectedIndex
            selectedIndex = index
            updatePlaylistButtons()
            val holder = binding.rvXtrChannel.findViewHolderForAdapterPosition(selectedIndex)
            holder?.itemView?.let {
                applyFocus(it, 1.1f, 10f)
            }
        }
    }

    private fun loadXtrChannels(): Boolean {
        // Entries are appended, not replaced, and are loaded before the channel list so the latest
        // flag is ready when scheduleDelayedFocus runs.
        channelEntries.addAll(channelDao.getChannelSelections())
        // Only channels with a non-blank name and a non-empty playlist are kept, so later code can
        // index playlist[0]; returns false when none remain.
        val xtrList = (AppDataStore.INSTANCE.szzdData?.xtr ?: emptyList())
            .filter { !it.channel.isNullOrBlank() && !it.playlist.isNullOrEmpty() }
        if (xtrList.isEmpty()) return false
        this.xtrList.addAll(xtrList)
        // Every kept channel has a non-blank name, so mapNotNull drops nothing here and the names
        // stay aligned with xtrList.
        val names = xtrList.mapNotNull { it.channel.takeIf { t -> !t.isNullOrEmpty() } }
        if (names.isEmpty()) return false
        this.channelNames.addAll(names)
        return true
    }

    private fun setupViews() {
        playButtons.addAll(
            listOf(
                binding.btnResolution1,
                binding.btnResolution2,
                binding.btnResolution3,
                binding.btnResolution4
            )
        )

        val rvXtrChannel = binding.rvXtrChannel
        rvXtrChannel.setSpacingWithMargins(1, 0)
        xtrAdapter = XtrAdapter(requireContext(), false)
        xtrAdapter.setData(xtrList)
        rvXtrChannel.setAdapter(xtrAdapter)

        // Dragging and settling hide the focus frame; dragging also sets focusPending, so the idle
        // state can restore the effect if the selected row is still on screen.
        rvXtrChannel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 监听 rvXtrChannel 滚动
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.d("onScrollStateChanged: $newState")
                when (newState) {
                    // 拖动和惯性滚动时隐藏焦点框
                    RecyclerView.SCROLL_STATE_DRAGGING -> {

                        // 设置可能要获焦
                        focusPending = true
                        // 焦点框可见时将其隐藏
                        focusHandler?.let {
                            if (it.isVisible) {
                                it.isVisible = false
                            }
                        }
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 滚动停止后，按选中项是否可见处理焦点
                        onRecyclerScrolled(recyclerView, selectedIndex)
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        focusHandler?.let {
                            if (it.isVisible) {
                                it.isVisible = false
                            }
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger.d("onScrolled: ")
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Selecting a row moves the latest mark from the old channel to the new one and refreshes
        // the buttons and guide. A click does the same, then activates the row and moves focus to
        // the button for the saved resolution, saving it again.
        rvXtrChannel.setOnItemListener(object : SimpleOnItemListener() {
            override fun onItemSelected(parent: TvRecyclerView, itemView: View, position: Int) {
                // 选中项变化：更新频道选项、按钮与焦点效果
                Logger.d("rvXtrChannel.onItemSelected::$position, itemView=$itemView")
                lastSelectedIndex = selectedIndex
                selectedIndex = position
                refreshLatestChannel()

                updatePlaylistButtons()

                applyFocus(itemView, 1.1f, 10f)
            }

            override fun onItemClick(parent: TvRecyclerView, itemView: View, position: Int) {

                lastSelectedIndex = selectedIndex
                selectedIndex = position
                refreshLatestChannel()

                updatePlaylistButtons()
                parent.setItemActivated(position)
                applyFocus(itemView, 1.1f, 10f)
                // 聚焦用户保存的分辨率按钮并保存
                val savedIndex = findSavedPlaylistIndex()
                disableButtonFocus(savedIndex)
                focusPlayButton(savedIndex)
                saveResolution(savedIndex)
            }
        })
        // Losing focus cancels any pending focus effect, and the frame's visibility follows the
        // list's focus.
        rvXtrChannel.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                Logger.d("rvXtrChannel.setOnFocusChangeListener()-hasFocus: $hasFocus")
                if (!hasFocus) {
                    // 失去焦点时取消待获焦状态
                    focusPending = false
                }
                // 焦点框随列表焦点显示或隐藏
                focusHandler?.isVisible = hasFocus
            }
        }

        val guideTextView = binding.tvGuide
        // Lets the guide swallow the down key at its end, so focus does not leave it downward.
        guideTextView.setOnKeyListener(GuideKeyListener(binding))
        val guideScrollView = binding.svGuide
        // 隐藏滚动条
        guideScrollView.isVerticalScrollBarEnabled = false
        guideScrollView.isScrollbarFadingEnabled = false
        // 节目列表支持焦点效果
        guideTextView.onFocusChangeListener =
            TvGuideFocusListener(binding, this)

        // Each button passes its fixed index, matching its position in playButtons.
        binding.btnResolution1.setOnClickListener {
            dispatchButtonClick(0)
        }

        binding.btnResolution2.setOnClickListener {
            dispatchButtonClick(1)
        }

        binding.btnResolution3.setOnClickListener {
            dispatchButtonClick(2)
         }
        binding.btnResolution4.setOnClickListener {
            dispatchButtonClick(3)
        }
    }

    // 查找用户保存的分辨率对应的playlist索引
    private fun findSavedPlaylistIndex(): Int {
        // Returns the playlist index whose name equals the stored resolution for the selected
        // channel; a missing entry, playlist or name gives 0. Example: a stored name equal to
        // playlist[2].name returns 2.
        val currentItem = xtrAdapter.getItem(selectedIndex)
        val entry = channelEntries.find { it.channel == currentItem.channel }

        return if (entry != null && currentItem.playlist != null) {
            currentItem.playlist!!.indexOfFirst { it.name == entry.resolution }.takeIf { it >= 0 }
                ?: 0
        } else 0
    }

    // 处理分辨率按钮的点击
    private fun dispatchButtonClick(buttonIndex: Int) {
        Log.d("XtrZbFragment", "run dispatchOnButtonClick")
        // A selection outside 0 until itemCount means no channel has been picked yet, so nothing
        // is saved or played.
        val xtrCount = xtrAdapter.itemCount
        if (selectedIndex < 0 || xtrCount <= selectedIndex) {
            activity?.let { act ->
                act.toast(
                    "请先选择频道！"
                )
            }
        } else {
            // 保存选择的分辨率
            saveResolution(buttonIndex)
            disableButtonFocus(buttonIndex); // 去除其它按钮的焦点
            focusPlayButton(buttonIndex) // 并选中当前按钮
            // Saving and focusing above happen first, so they take effect even when this check
            // refuses playback because PathHelper reports a mediaYmCount of 0.
            if (PathHelper.getInstance().mediaYmCount == 0) {
                activity?.let { act ->
                    act.toast(
                        "没有获取到有效的通道，不能播放。请换个时间再使用。", true
                    )
                }
            } else {
                // 检查参数
                playChannel(buttonIndex)
            }
        }
    }
    /**
     * Clamps a negative or out-of-range selection to 0, then returns the selected row to its
     * unscaled look and hides the focus frame. Called from onResume and onHiddenChanged, where
     * scheduleDelayedFocus may reapply the effect 200 ms later.
     */
    private fun refreshSelection() {
        if (selectedIndex >= 0) {
            if (selectedIndex >= xtrAdapter.itemCount) {
                selectedIndex = 0
            }
        } else {
            selectedIndex = 0
        }
        val holder = binding.rvXtrChannel.findViewHolderForAdapterPosition(selectedIndex)
        holder?.itemView?.let {
            // 恢复选中项的原始大小
            applyFocus(it, 1f, 0f)
        }
        // 隐藏焦点框
        focusHandler?.isVisible = false
    }
    /**
     * Makes the other three buttons unfocusable so D-pad moves cannot land on them; the target
     * button is untouched here and focusPlayButton re-enables it. An index outside 0..3 changes
     * nothing.
     */
    private fun disableButtonFocus(buttonIndex: Int) {
        when (buttonIndex) {
            0 -> {
                listOf(binding.btnResolution2, binding.btnResolution3, binding.btnResolution4)
            }

            1 -> {
                listOf(binding.btnResolution1, binding.btnResolution3, binding.btnResolution4)
            }

            2 -> {
                listOf(binding.btnResolution1, binding.btnResolution2, binding.btnResolution4)
            }
            3 -> {
                // 清除其它分辨率按钮的焦点
                listOf(binding.btnResolution1, binding.btnResolution2, binding.btnResolution3)
            }
            else -> return
        }.forEach { button ->
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);
        }
    }

    // 滚动停止后：选中项可见则按需放大，否则隐藏焦点框
    private fun onRecyclerScrolled(recyclerView: RecyclerView, selectedIndex: Int) {
        // The casts expect the list to use a TwoWayLayoutManager; the parameter selectedIndex
        // shadows the field of the same name.
        val firstVisiblePosition = (recyclerView.layoutManager as TwoWayLayoutManager).getFirstVisiblePosition()
        val lastVisiblePosition = (recyclerView.layoutManager as TwoWayLayoutManager).getLastVisiblePosition()
        Logger.d(String.format(
            Locale.getDefault(),
            "onScrolled: [% 2d, % 2d]",
            firstVisiblePosition,
            lastVisiblePosition
        ))
        // Example: with rows 3 to 9 visible and row 12 selected, the frame is hidden; with row 5
        // selected and a drag pending, row 5 gets the focus effect again.
        if ((selectedIndex < firstVisiblePosition) || (selectedIndex > lastVisiblePosition)) {
            // selectedIndex 不在可视区域，隐藏焦点框
            focusHandler?.isVisible = false
        } else {
            if (focusPending) {
                // 在滚动完毕后，设置焦点效果
                val holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex)
                holder?.itemView?.let {
                    applyFocus(it, 1.1f, 0f)
                }
            }
        }
        // Cleared in both branches, so one drag gives at most one restore.
        focusPending = false
    }

    /**
     * Moves the focus up: from the TV guide or the first resolution button to the channel list,
     * otherwise to the previous resolution button.
     */
    fun moveFocusUp() {
        if(binding.tvGuide.hasFocus()){
            binding.rvXtrChannel.requestFocus()
        } else {
            // When no button has focus, index is -1 and both helpers below return at once for -2,
            // so focus does not move.
            val index = findFocusedButton()
            if (index == 0){
                binding.rvXtrChannel.requestFocus()
            } else {
                disableButtonFocus(index - 1)
                focusPlayButton(index - 1)
            }
        }
    }

    /**
     * Count of shown buttons, set by updatePlaylistButtons; 0 until a channel is selected, so
     * moveFocusDown does nothing before then.
     */
    private var playlistCount = 0
    /**
     * Moves the focus down to the next resolution button.
     * If no button has focus, starts from the first one; stops past the playlist count.
     */
    fun moveFocusDown() {
        // 没有焦点按钮时， -1，从第一个按钮开始寻焦点。
        // 已有焦点按钮时，就下移焦点
        val currentButtonIndex = findFocusedButton()
        // Example: with three buttons shown and button 2 focused, newIndex is 3, which is not
        // below 3, so focus stays where it is.
        val newIndex = if (currentButtonIndex == -1) 0 else currentButtonIndex+1
        // Only the visible buttons, below playlistCount, take the focus.
        if(newIndex < playlistCount) {
            disableButtonFocus(newIndex)
            focusPlayButton(newIndex)
        }
    }
    /**
     * Sets the focus pending status.
     *
     * @param pending Indicates whether focus is pending.
     */
    fun setFocusPending(pending: Boolean) {
        focusPending = pending
    }
    /**
     * Clears focus from the channel list and the first three resolution buttons if the first
     * channel item or one of those buttons has focus.
     * @return true if focus was cleared, false otherwise.
     */
    fun clearFocusIfInside():Boolean {
        // The list counts only when it holds focus with selectedIndex 0; the fourth button is
        // checked by neither branch and is not cleared.
        val result =
            if (binding.rvXtrChannel.hasFocus() && selectedIndex==0) {
                true
            } else isAnyPlayButtonFocused()
        if (result) {
            binding.rvXtrChannel.clearFocus()
            binding.btnResolution1.clearFocus()
            binding.btnResolution2.clearFocus()
            binding.btnResolution3.clearFocus()
        }
        return result
    }

/**
 * Checks if the channel list is focused.
 *
 * @return true if the channel list is focused, false otherwise.
 */
fun isListFocused(): Boolean {
    return binding.rvXtrChannel.hasFocus()
}
    /**
     * Returns the names of the loaded channels.
     */
    fun getChannelNames(): List<String> {
        // Returns the fragment's own list as a read-only view, not a copy, so it reflects later
        // additions.
        return channelNames
    }

    /**
     * Checks if the channel list is focused beyond the first item.
     *
     * @return true if the channel list is focused beyond the first item, false otherwise.
     */
    fun isListFocusedBeyondFirst(): Boolean {
        return binding.rvXtrChannel.hasFocus() && selectedIndex > 0
    }

    /**
     * Checks if any of the first three player buttons are focused.
     *
     * @return true if any of them is focused, false otherwise.
     */
    fun isAnyPlayButtonFocused(): Boolean {
        // btnResolution4 is not checked, so a focused fourth button gives false.
        return binding.btnResolution1.hasFocus() ||
                binding.btnResolution2.hasFocus() ||
                binding.btnResolution3.hasFocus()
    }
    /**
     * Checks if any of the first three player buttons are focused.
     *
     * @return true if any of them is focused, false otherwise.
     */
    fun isAnyButtonFocused(): Boolean {
        return isAnyPlayButtonFocused()
    }

    /**
     * Checks if the TV guide is focused.
     *
     * @return true if the TV guide is focused, false otherwise.
     */
    fun isGuideFocused(): Boolean {
        return binding.tvGuide.hasFocus()
    }

    /**
     * Set by startTicker and cancelled in onDestroyView; autoScrollGuide checks it to decide
     * whether to scroll at all.
     */
    private var tickerJob: Job? = null

    // 每 10 分钟刷新一次节目单位置
    private fun startTicker() {
        // Runs in the fragment's lifecycleScope; the first pass comes ten minutes after the start,
        // not at once.
        tickerJob = lifecycleScope.launch {
            while (isActive) {
                delay(600000L)
                autoScrollGuide()
                showTomorrowGuideIfNeeded()
            }
        }
    }

    /* ---------- 自动滚动节目单 ---------- */
    private fun autoScrollGuide() {
        if (tickerJob?.isActive != true) return // 定时任务未运行
        val text = binding.tvGuide.text
        if (text.isNullOrEmpty()) return
        // The text is read again when the delayed call runs, so a tomorrow guide set in the
        // meantime is what gets scrolled.
        runDelayed(200) { scrollGuideToLine(binding.tvGuide.text.toString()) }
    }

    // 距明天零点不足 10 分钟时，显示明天的节目单
    private fun showTomorrowGuideIfNeeded() {
        val now = Date()
        // Tomorrow's midnight is built by formatting tomorrow's date, appending " 00:00" and
        // parsing it with dateTimePattern; if the parse returns null nothing changes. Example: at
        // 23:55 the gap is 300000 ms, under 600000, so tomorrow's guide is shown from the top.
        val midnight = DateUtils.parse(
            DateUtils.format(DateUtils.addDays(now, 1), DateUtils.datePattern()) + " 00:00",
            DateUtils.dateTimePattern()
        )
        if (midnight != null && midnight.time - now.time < 600000) {
            val model: Xtr = xtrAdapter.getItem(selectedIndex)
            binding.tvGuide.text = model.getTomorrowTvGuide()
            binding.svGuide.smoothScrollTo(0, 0)
        }
    }

    /**
     * The ticker lives in the fragment's lifecycleScope rather than the view's, so it is cancelled
     * here to stop it touching the binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tickerJob?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Logger.d("onHiddenChanged: hidden=$hidden")
        super.onHiddenChanged(hidden)

        // Without channel data onViewCreated stopped before setupViews, so there is no list.
        if (!hidden && ::xtrAdapter.isInitialized) {
            // fragment从隐藏变为显示时恢复选中项与焦点
            scheduleDelayedFocus()
            // refreshSelection runs first and removes the effect at once; 200 ms later
            // scheduleDelayedFocus reselects the latest channel and reapplies it.
            refreshSelection()
        }
    }
    override fun onPause() {
        Logger.d("onPause")
        super.onPause()
    }
    override fun onResume() {
        Logger.d("onResume")
        super.onResume()
        // Guarded because the adapter is never created when onViewCreated stops early.
        if (::xtrAdapter.isInitialized) refreshSelection()
    }
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = FragmentXtrZbBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 检查 XTR 数据可用性
        if (!AppDataStore.INSTANCE.hasXtrData()) {
            (activity as? MainActivity)?.restartActivity()
            return
        }
        if (!loadXtrChannels()) {
            activity?.let { act ->
                act.toast(
                    "新唐人节目数据错误"
                )
            }
            return
        }
        // Views and the adapter must exist before scheduleDelayedFocus looks up rows, and the
        // ticker starts last.
        setupViews()
        scheduleDelayedFocus()
        startTicker()
    }
    companion object {
        fun create(): XtrZbFragment {
            return XtrZbFragment()
        }
    }

    /* 仅处理方向键向下(20) */
    private class GuideKeyListener(
        private val binding: FragmentXtrZbBinding
    ) : View.OnKeyListener {
        /**
         * Returns true only for a down key while the guide is scrolled to its end: diff is the
         * child height minus the viewport height, the largest scrollY. Any other key, or a guide
         * not at its end, is left to the ScrollView. Both the press and the release of the key
         * pass the check.
         */
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false

            var view = binding.svGuide.getChildAt(0)
            var diff = view.height - binding.svGuide.height;
            if (diff == binding.svGuide.scrollY) {
                Logger.d("---tvGuide--到底部了")
                // 已到节目单末尾，拦截按键
                return true
            }
            // 不拦截，交由 ScrollView 处理
            return false
        }
    }

    /**
     * Gives the scroll view a framed background and a visible scroll bar while the guide has
     * focus, and removes both when it loses focus.
     */
    private class TvGuideFocusListener(private val binding: FragmentXtrZbBinding, private val fragment: XtrZbFragment) : View.OnFocusChangeListener {
        /*当节目单获得/丢失焦点时，切换焦点框与滚动条*/
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            Logger.d("---tvGuide--hasFouce=$hasFocus")

            val sv = binding.svGuide
            val drawable = if (hasFocus)
                ResourcesCompat.getDrawable(fragment.resources, R.drawable.shape_st_tcgcd_default, fragment.activity?.theme)
            else  null
            // 获得焦点时显示焦点框，失去焦点时去除
            sv.background = drawable
            sv.isVerticalScrollBarEnabled = hasFocus
            sv.isScrollbarFadingEnabled = hasFocus
            // 50000 ms
            sv.scrollBarFadeDuration = if(hasFocus) 50000 else 0
            // On focus the guide jumps to offset 1, next to the top, whatever its earlier
            // position.
            if (hasFocus) {
                sv.scrollTo(0, 1)
            }
        }

    }
}
