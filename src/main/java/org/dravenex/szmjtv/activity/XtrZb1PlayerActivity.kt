/*
 * Plays a live HLS stream for the channel and resolution named in the launching intent, and shows
 * the current and next program with a per-mille progress bar. onCreate reads the intent, builds
 * the player, and starts a background thread that polls PathHelper until it yields a MediaSource
 * path. startPlayback then joins that path's url with the channel's playUrl and prepares an HLS
 * source. Player errors and repeated buffering either restart the same path or mark it failed and
 * poll again, and each timeline change recomputes the schedule. PathHelper's background refresh is
 * off from onCreate until onDestroy.
 */
package org.dravenex.szmjtv.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import org.dravenex.player.AppDataStore
import org.dravenex.player.MyApp
import org.dravenex.player.R
import org.dravenex.szmjtv.bean.MediaSource
import org.dravenex.szmjtv.bean.szzd.TimeTable
import org.dravenex.szmjtv.databinding.ActivityPlayerZb1Binding
import org.dravenex.szmjtv.filter.PathHelper
import org.dravenex.app.util.DateUtils
import org.dravenex.app.util.Logger
import org.dravenex.app.util.UrlHelper
import org.dravenex.szmjtv.util.support.toast
import java.util.Date
import java.util.Locale
import java.util.Timer

/**
 * 直播播放器：按频道与分辨率播放，并显示节目时间表进度
 */
class XtrZb1PlayerActivity : BaseActivity(), View.OnClickListener,
    Player.EventListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Used as the Logger tag only for the debug and error messages of fetchPath.
     */
    private val tag = "XtrZb1PlayerActivity"

    /**
     * Assigned in createContentView; every view in this screen is reached through it.
     */
    private lateinit var binding: ActivityPlayerZb1Binding

    /**
     * Path chosen by PathHelper. It is null until tryLoadSource succeeds, and startPlayback
     * prepares nothing while it is null. onDestroy hands it back through recycleAndSave.
     */
    var mediaSource: MediaSource? = null
        private set

    /**
     * True while a polling thread runs, so retryPlayback starts no second one. It is written on
     * that thread and read from player callbacks, hence volatile.
     */
    @Volatile
    private var isFetching: Boolean = false

    // 轮询通道状态的线程，界面销毁时中断
    private var fetchThread: Thread? = null

    // Video Data
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Rebuilt by every startPlayback and dropped in releasePlayer.
     */
    private var exoSource: com.google.android.exoplayer2.source.MediaSource? = null
    private var player: SimpleExoPlayer? = null
    /**
     * These three hold the saved playback point. A currentWindow of C.INDEX_UNSET means
     * startPlayback neither seeks nor keeps the position.
     */
    private var autoPlay = false
    private var currentWindow = 0
    private var currentPosition: Long = 0

    @Volatile
    private var isReleased: Boolean = false

    // 播放列表中当前和下一节目的时间表详情
    private var currentTimeTable: TimeTable? = null
    private var nextTimeTable: TimeTable? = null
    private var timer: Timer? = null
    // 进度条进度
    private var barProgress = 0
    // 记录上次按下返回键的时间
    private var lastBackPressTime: Long = 0
    // 播放重试次数
    private var retryCount = 0
    // 数据源错误重试次数
    private var sourceErrorCount = 0
    // 缓冲计数
    private var bufferingCount = 0

    /**
     * prevState lets onPlayerStateChanged tell which state the player left.
     */
    private var prevState: Int = Player.STATE_IDLE
    private var playbackState: Int = Player.STATE_IDLE

    // 网络带宽计算器（用于包装数据源工厂类对象）
    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        // Created on first use; it is passed to the data source factory so the adaptive track
        // selection has bandwidth estimates.
        DefaultBandwidthMeter.Builder(this).build()
    }

    // 数据源工厂
    private val httpDataSourceFactory: DataSource.Factory by lazy {
        // Lazy, so the factory is first built inside buildMediaSource and then reused for every
        // later source.
        buildDataSourceFactory(true)
    }

    // 频道
    private var channel: String = ""

    // 传递来的分辨率
    private var resolution: String = ""

    // 频道在所选分辨率下的播放地址
    private var playUrl: String = ""

    /**
     * Starts true, so retryPlayback does nothing before the first onResume.
     */
    @Volatile
    private var isPaused: Boolean = true

    /**
     * The shutter view is hidden once, on the first STATE_READY, and never shown again here.
     */
    private var shutterVisible = true// 封面遮罩

    /**
     * Makes the first successful tryLoadSource pass 2 to showToast and each later one pass 0.
     */
    private var firstRun = true

    /**
     * 恢复上次播放的数据
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        // Without a saved bundle, resetState makes playback start automatically from the live
        // default position.
        if (savedInstanceState != null) {
            autoPlay = savedInstanceState.getBoolean("auto_play")
            currentWindow = savedInstanceState.getInt("window")
            currentPosition = savedInstanceState.getLong("position")
        } else {
            resetState()
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Sets the seek bar max to 1000, so barProgress is in thousandths of the current program's
        // slot.
        binding.playerView.setControllerVisibilityListener(this)
        binding.playerView.requestFocus()
        val playerView = binding.playerView
        playerView.findViewById<SeekBar>(R.id.videoProgress).max = 1000
        playerView.findViewById<TextView>(R.id.tvDisplayName).text = channel
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // The player is built only when none exists, so repeated calls just restart playback.
        // Extension renderers are on only in debug builds. Without a chosen mediaSource it
        // returns, and the fetch thread starts playback later.
        if (player == null) {
            val isDebug = (application as MyApp).isDebugEnabled()
            val extensionRendererMode = if (isDebug) {
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
            } else {
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
            }
            val renderersFactory = DefaultRenderersFactory(this)
                    .setExtensionRendererMode(extensionRendererMode)
            trackSelector = DefaultTrackSelector(this, AdaptiveTrackSelection.Factory())
            player = SimpleExoPlayer.Builder(this, renderersFactory)
                    .setTrackSelector(trackSelector!!)
                    .build()
            player?.addListener(this)
            binding.playerView.player = player
            binding.playerView.setPlaybackPreparer(this)
            player?.setPlayWhenReady(autoPlay)
        }
        if (mediaSource == null) {
            return
        }
        // Runs on every call with a path set, for example when onStart rebuilds a player released
        // in onStop.
        startPlayback()
    }

    /**
     * 释放播放器
     */
    private fun releasePlayer() {
        // The position is saved before release so the next initPlayer can seek back to it.
        saveCurrentState()
        player?.release()
        player = null
        exoSource = null
    }

    /**
     * 更新节目播放进度界面
     */
    private fun updateProgressUi() {
        // Writes the last values from updateSchedule; an empty title or time is shown when no
        // schedule was found.
        val playerView: PlayerView = binding.playerView
        playerView.findViewById<SeekBar>(R.id.videoProgress).progress = barProgress
        playerView.findViewById<TextView>(R.id.tvProgramName).text = currentTimeTable?.title ?: ""
        playerView.findViewById<TextView>(R.id.tvNextProgramName).text = String.format("下一节目：%s", nextTimeTable?.title ?: "")
        playerView.findViewById<TextView>(R.id.tvCurrentTime).text = currentTimeTable?.time ?: ""
        playerView.findViewById<TextView>(R.id.tvEndTime).text = nextTimeTable?.time ?: ""
    }

    /**
     * 显示或隐藏加载状态
     */
    private fun showLoading(state: Int, msg: String = "") {
        // State 0 shows the overlay with msg, 1 hides it and clears the text, and any other value
        // does nothing. Posted to the UI thread because fetchPath calls it from its background
        // thread.
        runOnUiThread {
            with(binding.loadingState) {
                when (state) {
                    0 -> {
                        layout.visibility = View.VISIBLE
                        messageView.text = msg
                    }
                    1 -> {
                        layout.visibility = View.GONE
                        messageView.text = ""
                    }
                }
            }
        }
    }

    /**
     * 停止计时器
     */
    private fun stopTimer() {
        // Cancels and purges the timer and clears the field, so a second call does nothing.
        Logger.log("EVV stopTimer()....")
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    /**
     * 保存当前播放信息
     */
    private fun saveCurrentState() {
        if (player != null) {
            autoPlay = player!!.playWhenReady
            currentWindow = player!!.currentWindowIndex
            // A negative position is stored as 0.
            currentPosition = 0.coerceAtLeast(player!!.currentPosition.toInt()).toLong()
        }
    }

    /**
     * 更新直播节目时间表表单
     */
    private fun updateSchedule() {
        // 只保留今天和明天的节目表
        val today = DateUtils.formatNow(DateUtils.dayPattern())
        // Day strings are compared as strings with each schedule's date, so only entries dated
        // today or tomorrow remain.
        val tomorrow = DateUtils.format(DateUtils.addDays(Date(), 1), DateUtils.dayPattern())
        val schedules = AppDataStore.INSTANCE.szzdData?.xtr?.firstOrNull { it.channel == channel }
            ?.schedules?.filter {
                it.date >= today && it.date <= tomorrow
            } ?: listOf()
        // Two day entries are needed, because the program after today's last one is taken from the
        // second entry.
        if (schedules.size < 2) {
            // 清空当前和下一节目的时间表，并重置当前进度
            currentTimeTable = null
            nextTimeTable = null
            barProgress = 0
            toast("未获取到“${channel}”的有效时间表！")
            Logger.log("未获取到“${channel}”的有效时间表！")
            return
        }
        // list[0] is treated as today and list[1] as tomorrow, in the stored order of the filtered
        // entries.
        val list: List<List<TimeTable>> = schedules.map { it.schedule }
        println("list = \n${list.joinToString("\n")}\n")
        if (list.isEmpty()) {
            return
        }

        val todayDate = DateUtils.formatNow(DateUtils.datePattern())
        val tomorrowDate = DateUtils.format(DateUtils.addDays(null, 1), DateUtils.datePattern())
        val epgNow = DateUtils.formatNow(DateUtils.timePattern())
        // 查询当前节目表单
        var idx = findProgramIndex(epgNow, list[0])
        if (idx == -1) {
            idx = 0
        }
        currentTimeTable = list[0][idx]
        val todayTime = todayDate + " " + (currentTimeTable?.time ?: "")
        // 查询下一个节目表单：当天最后一个节目的下一个节目取明天的第一个节目
        val nextTime = if (idx == list[0].size - 1) {
            nextTimeTable = list[1][0]
            tomorrowDate + " " + (nextTimeTable?.time ?: "")
        } else {
            nextTimeTable = list[0][idx + 1]
            todayDate + " " + (nextTimeTable?.time ?: "")
        }
        val currentStart = DateUtils.parse(todayTime, DateUtils.dateTimePattern())?.time ?: 0L
        val nextStart = DateUtils.parse(nextTime, DateUtils.dateTimePattern())?.time ?: 0L
        // With the current program at 10:00, the next at 11:00 and the time now 10:15, the bar is
        // 1000 × 15 min / 60 min = 250. Equal start times give 0 instead of a division by zero,
        // and a failed parse counts as time 0.
        barProgress = if (nextStart == currentStart) {
            0
        } else {
            ((1000 * (Date().time - currentStart)) / (nextStart - currentStart)).toInt()
        }

        Logger.log("time = $epgNow, pos = $idx, " +
                "title = [${currentTimeTable?.toTimeString()}, ${nextTimeTable?.toTimeString()}]" +
                "currentBarProgress = $barProgress")

        // 更新节目播放进度界面
        updateProgressUi()
    }

    /**
     * 创建媒体源
     */
    private fun buildMediaSource(uri: Uri): com.google.android.exoplayer2.source.MediaSource {
        // Every stream is treated as HLS and loaded through the shared, bandwidth-metered factory.
        return HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(uri)
    }

    /**
     * 创建数据源工厂
     */
    private fun buildDataSourceFactory(bindMeter: Boolean): DataSource.Factory {
        // With bindMeter true, the application's factory reports transfers to bandwidthMeter.
        return (application as MyApp).createDataSourceFactory(if (bindMeter) bandwidthMeter else null)
    }

    /**
     * 尝试加载资源
     */
    private fun tryLoadSource(): Boolean {
        // Runs on the fetch thread. On success it hides the loading overlay, clears the error and
        // buffering counters, and starts playback, which is posted to the UI thread. It returns
        // true so the polling loop ends. On failure it sleeps 500 ms, and that sleep can throw the
        // InterruptedException that fetchPath catches.
        mediaSource = PathHelper.getInstance().obtainMediaSource()
        return if (mediaSource != null) {
            showLoading(1)
            showToast(if (firstRun) 2 else 0, "", mediaSource)
            firstRun = false
            sourceErrorCount = 0
            bufferingCount = 0
            startPlayback()
            true
        } else {
            Thread.sleep(500L)
            false
        }
    }

    /**
     * 显示进度条
     */
    private fun showProgress(show: Boolean) {
        // Posted to the UI thread because player callbacks and startPlayback both call it.
        runOnUiThread {
            binding.loadingProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * 根据信号重新开始播放
     */
    private fun onLoadRecover(signal: Int) {
        // Signals 0 (from fetchPath) and 2 (from the fifth buffering) restart playback with the
        // current path. Any other value is ignored.
        runOnUiThread {
            when (signal) {
                0, 2 -> startPlayback()
            }
        }
    }

    /**
     * 重置状态
     */
    private fun resetState() {
        // Auto-play on with no start window, so the next prepare resets to the stream's default
        // position.
        autoPlay = true
        currentWindow = C.INDEX_UNSET
        currentPosition = C.TIME_UNSET
    }

    /**
     * 播放重试
     */
    private fun retryPlayback() {
        // Acts only while the screen is live and not paused. It reports the current path as failed
        // to PathHelper, then polls for a new one unless a poll is already running. retryCount
        // goes back to 0 at STATE_READY.
        if (!isReleased && !isPaused) {
            retryCount++
            mediaSource?.let { PathHelper.getInstance().markFailed(it) }
            if (!isFetching) fetchPath()
        }
    }

    /**
     * 根据节目表获取当前节目位置
     */
    private fun findProgramIndex(timeStr: String, list: List<TimeTable>): Int {
        // Times are compared as strings, so the list must be in ascending order and in the same
        // format as timeStr. With "08:00", "09:30" and "12:00", the time "10:15" gives 1, "13:00"
        // gives 2 and "07:00" gives -1.
        for (i in list.indices) {
            when {
                i < list.size - 1 && timeStr >= list[i].time && timeStr < list[i + 1].time -> {
                    // 1. 如果时间在当前节目之后且在下一个节目之前，返回当前节目的索引
                    return i
                }
                i == list.size - 1 && timeStr >= list[i].time -> {
                    // 2. 如果时间在最后一个节目之后，返回最后一个节目的索引
                    return i
                }
                else -> {
                    // 3. 否则，继续查找
                    continue
                }
            }
        }
        return -1
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The only setup work is starting the path poll.
        Logger.log(" ### XZPA-initData()...")
        fetchPath()
    }

    /**
     * Each loop reads PathHelper's state. State 115 tries to load a path. States 100, 120 and 121
     * hide the overlay, restart playback with the current path and end the thread. States 101–104
     * wait 500 ms while mediaYmCount is 0, and otherwise try to load. State 0 calls init and waits
     * 500 ms. Any other state is read again at once.
     */
    private fun fetchPath() {
        Logger.debug(tag, "run getPath...")
        // Set before the thread starts, so errors that arrive meanwhile start no second fetch.
        isFetching = true
        // 在后台线程中轮询通道状态
        Thread {
            showLoading(0, "正在检测通道...")
            try {
                var isSucceed = false   // 是否成功
                do {
                    val stateFlag = PathHelper.getInstance().state
                    Logger.debug(tag, "run getPath: stateFlag = $stateFlag")
                    when (stateFlag) {
                        115 -> {
                            isSucceed = tryLoadSource()
                        }
                        100, 120, 121 -> {
                            showLoading(1)      // 停止显示加载提示
                            onLoadRecover(0)
                            isFetching = false
                            return@Thread
                        }
                        101, 102, 103, 104 -> {
                            if (PathHelper.getInstance().mediaYmCount == 0) {
                                Thread.sleep(500L)
                            } else {
                                isSucceed = tryLoadSource()
                            }
                        }
                        0 -> {
                            PathHelper.getInstance().init()
                            Thread.sleep(500L)
                        }
                    }
                } while (!isSucceed)
                // Reached only after a path was loaded; the early return and interruption paths
                // hide the overlay themselves.
                showLoading(1)      // 停止显示加载提示
            } catch (e: InterruptedException) {
                showLoading(1)      // 停止显示加载提示
                Logger.error(tag, e.message.toString())
            } finally {
                // Cleared on every exit, including the early return and interruption, so later
                // errors can start a new poll.
                isFetching = false
            }
        }.also { fetchThread = it }.start()
    }

    /**
     * 读取意图值
     */
    private fun readIntent(): Boolean {
        // Missing extras, or a resolution with no matching playlist name for the channel, end the
        // screen. It returns false so callers skip the rest of setup.
        channel = intent?.getStringExtra("XTR_CHANNEL") ?: ""
        resolution = intent?.getStringExtra("XTR_RESOLUTION") ?: ""
        if (channel.isEmpty() || resolution.isEmpty()) {
            toast("参数错误！")
            finish()
            return false
        }
        playUrl = AppDataStore.INSTANCE.szzdData?.xtr
            ?.firstOrNull { it.channel == channel }
            ?.playlist?.firstOrNull { it.name == resolution }
            ?.url ?: ""
        if (playUrl.isNotEmpty()) {
            // This reset is overridden in onCreate when restoreState finds a saved bundle.
            resetState()
            return true
        } else {
            toast("$channel 的 $resolution 連接不存在！")
            finish()
            return false
        }
    }

    //
    // - 导航及回调
    //

    override fun onNewIntent(intent: Intent) {
        // The old player is released with its state saved, then resetState discards that state so
        // the new channel starts fresh. A new player is built in onResume, since player is null
        // there.
        super.onNewIntent(intent)

        releasePlayer()
        stopTimer()

        resetState()
        setIntent(intent)
        // The new channel and resolution are read, so the rebuilt player plays them.
        if (readIntent()) initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Nothing else is set up when the intent is unusable, because the activity is already
        // finishing.
        if (!readIntent()) return

        // Runs after readIntent, so saved instance values win over readIntent's reset.
        restoreState(savedInstanceState)
        // Paired with setBackgroundRefreshEnabled(true) in onDestroy, so the default path source is
        // switched off only while this screen exists.
        PathHelper.getInstance().setBackgroundRefreshEnabled(false)

        // 初始化各 View
        initViews()

        // 初始化播放器
        initPlayer()

        // 初始化数据
        initData()
    }

    /**
     * Inflates the binding that every other method reads.
     */
    override fun createContentView(): View {
        binding = ActivityPlayerZb1Binding.inflate(layoutInflater)
        return binding.root
    }

    override fun onClick(view: View) {
        // Ignored.
    }

    /**
     * Two presses within 2000 ms close the screen. A press at t followed by one at t+1500
     * finishes; followed by one at t+2500, it shows the hint again.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast(1, "再按一次返回键退出播放窗口！", null)
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A path fetch still polling ends here, before the path in use is handed back.
        fetchThread?.interrupt()
        // The player is released and the timer stopped before the path is handed back.
        releasePlayer()
        stopTimer()

        mediaSource?.let {
            Logger.log("XZPA：回收 cache2 并保存")
            PathHelper.getInstance()
                .recycleAndSave(it)
        }
        PathHelper.getInstance()
            .setBackgroundRefreshEnabled(true)
    }

    /**
     * On API levels above M the player lives from onStart to onStop, so it keeps playing while
     * paused but still visible. At M and below it lives from onResume to onPause.
     */
    public override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initPlayer()
        }
    }

    public override fun onResume() {
        // Set before super so that error callbacks may retry from here on.
        isPaused = false
        super.onResume()

        // Also rebuilds on newer API levels when player is null, as after onNewIntent released it.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initPlayer()
        }
    }

    public override fun onPause() {
        // Read from the player before the release below, which may clear it on older API levels.
        isPaused = player!!.playWhenReady
        super.onPause()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshes the fields from the live player first; the keys match those read by
        // restoreState.
        saveCurrentState()
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", currentWindow)
        outState.putLong("position", currentPosition)
    }

    //
    // - 播放器回调函数
    //

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // isReleased is checked first; when it is set, the callback does nothing.
        if (isReleased) {
            return
        }

        this.prevState = this.playbackState
        this.playbackState = playbackState
        when (playbackState) {
            Player.STATE_IDLE -> {   // 空闲状态
                Logger.log("EVV: onExoPlayerStateChanged = STATE_IDLE")
                showProgress(false)
                // Leaving a playing or buffering state for idle is only logged.
                if (!(prevState == Player.STATE_IDLE || prevState == Player.STATE_ENDED)) {
                    Logger.log("EVV: onExoPlayerStateChanged = STATE_IDLE, startTimerForNoPlaying()...")
                }
            }

            Player.STATE_BUFFERING -> {  // 缓冲状态
                Logger.log("EVV: onExoPlayerStateChanged = STATE_BUFFERING")
                // bufferingCount is cleared only by tryLoadSource, so the restart fires exactly
                // once, on the fifth buffering since the last loaded path.
                if (++bufferingCount == 5) {
                    onLoadRecover(2)
                }
                showProgress(true)
            }

            Player.STATE_READY -> {      // 就绪状态
                Logger.log("EVV: onExoPlayerStateChanged = STATE_READY, stopTimerForNoPlaying()...")
                showProgress(false)
                // Reaching READY clears both error counters, so later failures start again from
                // the first attempt.
                retryCount = 0
                sourceErrorCount = 0
                if (shutterVisible) {
                    binding.shutter.visibility = View.GONE
                    shutterVisible = false
                }
            }

            Player.STATE_ENDED -> {      // 播放结束状态
                Logger.log("EVV: onExoPlayerStateChanged = STATE_ENDED, stopTimerForNoPlaying()...")
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onTimelineChanged(
        timeline: Timeline,
        manifest: Any?,
        reason: Int
    ) {
        // Each timeline change is the only point that refreshes the schedule and the progress bar.
        updateSchedule()
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onTracksChanged(trackGroupArray: TrackGroupArray, trackSelectionArray: TrackSelectionArray) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onVisibilityChange(visibility: Int) {
    }

    /**
     * The first source error toasts and restarts the same path. A second source error resets the
     * count and falls through to retryPlayback, which marks the path failed and polls for another.
     * Renderer and unexpected errors go straight to retryPlayback, and other types are ignored.
     */
    override fun onPlayerError(ex: ExoPlaybackException) {
        if (isReleased) {
            return
        }
        when (ex.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                val msg = "EVV: onExoPlayerPlayerError = TYPE_SOURCE -> [e.getMessage() = ${ex.message}, " +
                        "e.getSourceException()= ${if (ex.sourceException != null) ex.sourceException.message else ""}]"
                Logger.log(msg)
                Logger.log(" ### XZPA-TYPE_SOURCE...")
                // The counter goes 0 to 1 on the first error, which retries; the next error makes
                // it 2, which fails this test.
                if (++sourceErrorCount <= 1) {
                    val errorMsg = String.format(Locale.getDefault(),
                        "EVV: 正在做第%d次加载努力，请稍候...",
                        sourceErrorCount)
                    Logger.log(errorMsg)
                    val toastMsg = String.format(Locale.getDefault(),
                        "正在做第%d次加载努力，请稍候...",
                        sourceErrorCount)
                    showToast(1, toastMsg, null)
                    startPlayback()
                    return
                }
                sourceErrorCount = 0
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                val msg = "EVV: onExoPlayerPlayerError = TYPE_RENDERER -> [e.getMessage() = ${ex.message}, " +
                        "e.getRendererException()= ${if (ex.rendererException != null) ex.rendererException.message else ""}]"
                Logger.log(msg)
                Logger.log(" ### XZPA-TYPE_RENDERER...")
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                val msg = "EVV: onExoPlayerPlayerError = TYPE_UNEXPECTED -> [e.getMessage() = ${ex.message}, " +
                        "e.getUnexpectedException()= ${if (ex.unexpectedException != null) ex.unexpectedException.message else ""}]"
                Logger.log(msg)
                Logger.log(" ### XZPA-TYPE_UNEXPECTED...")
            }
            else -> return
        }

        retryPlayback()
    }

    /**
     * Called by PlayerView when the user asks to play while the player is idle; initPlayer reuses
     * or rebuilds the player and restarts playback.
     */
    override fun preparePlayback() {
        initPlayer()
    }

    override fun onSeekProcessed() {
    }

    /**
     * Safe to call from any thread, because the work is posted to the UI thread. It does nothing
     * until a path exists. The stream URL comes from UrlHelper, which joins the path's url with
     * the channel's playUrl.
     */
    private fun startPlayback() {
        showProgress(false)
        runOnUiThread {
            val url = mediaSource?.url ?: return@runOnUiThread
            val validPlayUrl = UrlHelper.getUsableUrl(
                path = url,
                urlPart = playUrl
            )
            Logger.log("XtrZb1Player play url = $validPlayUrl")
            val uri = Uri.parse(validPlayUrl)
            exoSource = buildMediaSource(uri)
            val haveStartPosition = currentWindow != C.INDEX_UNSET
            if (haveStartPosition) {
                // The seek must come before prepare so the saved window and position are used.
                player?.seekTo(currentWindow, currentPosition)
            }
            // The position is reset only when there is no saved window, and the player state is
            // kept.
            player?.prepare(exoSource!!, !haveStartPosition, false)
        }
    }

    /**
     * 将遥控器左右方向键转换为快退/快进，并屏蔽下方向键
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Left and right become rewind and fast-forward events with the same action and times, and
        // down is consumed. Any other key, and the mapped ones, show the controller first. The
        // event is handled if either the activity or PlayerView takes it.
        var keyEvent = event
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                keyEvent = KeyEvent(event.downTime, event.eventTime, event.action, KeyEvent.KEYCODE_MEDIA_REWIND, 0)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                keyEvent = KeyEvent(event.downTime, event.eventTime, event.action, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 0)
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> return true
        }

        binding.playerView.showController()

        return super.dispatchKeyEvent(keyEvent) || binding.playerView.dispatchMediaKeyEvent(keyEvent)
    }

    /**
     * The extra keys match those that readIntent reads.
     */
    companion object PlayerLauncher {   // 这是一个伴生对象

        /**
         * 创建启动播放器的意图
         *
         * @param context 调用者的上下文
         * @param channel 频道名称
         * @param resolution 分辨率：何清晰度的播放地址
         */
        fun createIntent(
            context: Context,
            channel: String,
            resolution: String
        ): Intent {
            // Both extras must be non-empty, and resolution must name a playlist entry of the
            // channel, or the screen closes at once.
            return Intent(context, XtrZb1PlayerActivity::class.java).apply {
                putExtra("XTR_CHANNEL", channel)
                putExtra("XTR_RESOLUTION", resolution)
            }
        }
    }
}
