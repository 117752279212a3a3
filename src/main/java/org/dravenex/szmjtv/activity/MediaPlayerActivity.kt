/*
 * Plays one media item full screen. onCreate reads the intent extras, restores or resets the saved
 * position and builds an ExoPlayer. A worker thread then polls PathHelper until it supplies a
 * MediaSource bean. startPlayback resolves that bean's URL against the intent URL and prepares an
 * HLS or progressive source. Player callbacks drive the spinner and the shutter and retry failed
 * loads. Repeated failures mark the item failed and start polling again. The player is created and
 * released in onStart/onStop or onResume/onPause, depending on SDK level. onDestroy returns the
 * item to PathHelper and turns back on the background refresh that onCreate turned off.
 */
package org.dravenex.szmjtv.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util

import java.io.Serializable
import java.util.Locale
import java.util.Timer

import kotlin.random.Random

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.dravenex.player.MyApp
import org.dravenex.player.R
import org.dravenex.szmjtv.bean.MediaSource
import org.dravenex.szmjtv.databinding.ActivityPlayerMediaBinding
import org.dravenex.szmjtv.filter.PathHelper
import org.dravenex.app.util.AppUtils
import org.dravenex.app.util.Logger
import org.dravenex.app.util.UrlHelper
import org.dravenex.szmjtv.util.support.ToastUtil
import org.dravenex.szmjtv.util.support.endsWithIgnoreQuery

/**
 * Receives its own player events, controller visibility changes and prepare requests through the
 * interfaces it implements; the click, visibility and several event callbacks are left empty.
 */
class MediaPlayerActivity : BaseActivity(), View.OnClickListener,
    Player.EventListener,
    PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Serializable so it can travel as an intent extra through putExtra and getSerializableExtra.
     * The audio type shows the title and subtitle views and starts the artwork ticker.
     */
    enum class MediaType : Serializable {
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_AUDIO
    }

    /**
     * Set only for audio playback. updateArtwork checks that it is active, and onDestroy cancels
     * it.
     */
    private var tickerJob: Job? = null
    /**
     * Built on first use, which happens when dataSourceFactory is created with useBandwidthMeter
     * true.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        DefaultBandwidthMeter.Builder(this).build()
    }

    /**
     * Reassigned each time initPlayer builds a new player.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * Rebuilt by every startPlayback and cleared by releasePlayer.
     */
    private var mediaSource: com.google.android.exoplayer2.source.MediaSource? = null
    private var player: SimpleExoPlayer? = null
    /**
     * These three fields hold the resume point. A windowIndex of C.INDEX_UNSET means no saved
     * point, so playback starts at the default position.
     */
    private var autoPlay = false
    private var windowIndex = 0
    private var playbackPosition = 0L
    private var mediaType = MediaType.MEDIA_TYPE_VIDEO
    private var mediaTitle = ""
    private var mediaSubtitle = ""
    private var mediaUrl = ""
    private lateinit var binding: ActivityPlayerMediaBinding

    /**
     * onBackPressed compares the current time with this value to detect a second press.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Counts onPlaybackError calls since the last STATE_READY; it is reset there and otherwise
     * only logged.
     */
    private var consecutiveErrorCount = 0

    /**
     * Volatile because it is written on the UI thread and read by player callbacks.
     */
    @Volatile
    private var isExiting = false

    /**
     * Written by the loading thread in tryLoadMediaItem and read by startPlayback on the UI
     * thread. Others may read it, but only this class assigns it.
     */
    var mediaItem: MediaSource? = null
        private set
    /**
     * Makes the first successful load show toast kind 2; later loads show kind 0.
     */
    private var firstMediaLoad = true

    /**
     * True while a polling thread runs, so onPlaybackError does not start a second one. Both the
     * worker and the UI thread write it.
     */
    @Volatile
    private var isLoadingRetry = false

    // 轮询通道状态的加载线程，界面销毁时中断
    private var loadingThread: Thread? = null

    /**
     * The two most recent states seen by onPlayerStateChanged, older first.
     */
    private var previousState: Int = Player.STATE_IDLE
    private var playbackState: Int = Player.STATE_IDLE

    /**
     * Created lazily, so the bandwidth meter and the app factory are only touched once a source is
     * built.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        createDataSourceFactory(true)
    }

    /**
     * stopTimerForNoPlaying cancels, purges and clears it.
     */
    private var stopTimer: Timer? = null

    override fun createContentView(): View {
        binding = ActivityPlayerMediaBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * With a bundle, this puts back the three values stored by onSaveInstanceState. Without one,
     * it resets to autoplay from the default position.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            autoPlay = getBoolean(KEY_AUTO_PLAY)
            windowIndex = getInt(KEY_WINDOW)
            playbackPosition = getLong(KEY_POSITION)
        } ?: run {
            resetPlaybackState()
        }
    }

    /**
     * Reads the four extras; a missing type falls back to video. An empty title or URL, including
     * an absent extra read as "", shows a toast and finishes, and the false return stops onCreate.
     */
    private fun parseIntent(): Boolean {
        intent?.let {
            mediaType =
                it.getSerializableExtra(MEDIA_TYPE) as MediaType? ?: MediaType.MEDIA_TYPE_VIDEO
            mediaTitle = it.getStringExtra(MEDIA_TITLE) ?: ""
            mediaSubtitle = it.getStringExtra(MEDIA_SUBTITLE) ?: ""
            mediaUrl = it.getStringExtra(MEDIA_URL) ?: ""
        }
        if (mediaTitle.isEmpty() || mediaUrl.isEmpty()) {
            ToastUtil.show(this, "参数错误！")
            finish()
            return false
        }
        resetPlaybackState()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!parseIntent()) return

        // Runs after parseIntent's reset, so a saved bundle's position overrides that reset.
        restoreState(savedInstanceState)

        PathHelper.getInstance().setBackgroundRefreshEnabled(false)


        // View setup comes first so initPlayer can attach the player to it. initPlayer builds the
        // player but returns before playback because mediaItem is still null; the loading thread
        // supplies the item and calls startPlayback.
        setupPlayerView()
        initPlayer()
        startLoadingMedia()
        initTicker() // 初始化定时器
    }

    //音频播放时定时刷新背景图片
    private fun initTicker() {
        // Audio only. The first swap comes after 60000 ms and then every 60000 ms. lifecycleScope
        // also cancels the job when the activity is destroyed.
        if (mediaType == MediaType.MEDIA_TYPE_AUDIO) {
            val intervalMs = 60000L
            tickerJob = lifecycleScope.launch {
                delay(intervalMs)

                while (true) {
                    updateArtwork()
                    delay(intervalMs)
                }
            }
        }
    }

    /**
     * The three backgrounds updateArtwork picks from.
     */
    private val artworkResIds = listOf(
        R.drawable.bg_media_01,
        R.drawable.bg_media_02,
        R.drawable.bg_media_03
    )

    private fun updateArtwork() {
        // 检查当前协程是否处于活跃状态
        if (tickerJob?.isActive == true) {
            // nextInt(3) gives 0, 1 or 2, so the same image can be chosen twice in a row. The one
            // index feeds both views so they show the same picture.
            val randomIndex = Random.nextInt(artworkResIds.size)
            binding.playerView.setDefaultArtwork(
                ResourcesCompat.getDrawable(
                    resources,
                    artworkResIds[randomIndex],
                    theme
                )
            )
            binding.shutter.setBackground(
                ResourcesCompat.getDrawable(
                    resources,
                    artworkResIds[randomIndex],
                    theme
                )
            )
        }
    }

    /**
     * DPAD_DOWN is consumed and does nothing. LEFT and RIGHT are rebuilt as rewind and
     * fast-forward media keys with the same times and action and a repeat count of 0, so the
     * controller seeks. Every key that is not consumed also shows the controller before normal
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var keyEvent = event
        Logger.d("dispatchKeyEvent() getKeyCode()=" + event.keyCode)
        when (event.getKeyCode()) {
            KeyEvent.KEYCODE_DPAD_DOWN -> return true
            KeyEvent.KEYCODE_DPAD_LEFT -> keyEvent = KeyEvent(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                KeyEvent.KEYCODE_MEDIA_REWIND,
                0
            )
            KeyEvent.KEYCODE_DPAD_RIGHT -> keyEvent = KeyEvent(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
                0
            )
        }
        binding.playerView.showController()
        return super.dispatchKeyEvent(keyEvent)
    }

    private fun setupPlayerView() {
        // Auto show is off, so the controller appears only through dispatchKeyEvent. Focus goes to
        // the player view so D-pad keys reach it.
        binding.playerView.setControllerAutoShow(false)
        binding.playerView.setControllerVisibilityListener(this)
        binding.playerView.requestFocus()

        if (mediaType == MediaType.MEDIA_TYPE_AUDIO) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvSubTitle.visibility = View.VISIBLE
            binding.tvTitle.text = mediaTitle
            binding.tvSubTitle.text = mediaSubtitle
        } else {
            binding.tvTitle.visibility = View.GONE
            binding.tvSubTitle.visibility = View.GONE
        }
    }

    private var shutterVisible = true

    fun setShutterView(view: View?) {
    }

    /**
     * Builds a player only when none exists. The extension renderer mode is on only when the
     * application's debug flag is set. playWhenReady takes the saved autoPlay. This method is
     * called from several lifecycle and error paths, and it starts playback only once mediaItem is
     * loaded.
     */
    private fun initPlayer() {
        if (player == null) {
            val isDebugEnabled = (application as MyApp).isDebugEnabled()
            val rendererFactory = DefaultRenderersFactory(this).apply {
                setExtensionRendererMode(
                    if (isDebugEnabled) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                    else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
                )
            }
            trackSelector = DefaultTrackSelector(this, AdaptiveTrackSelection.Factory())
            player = SimpleExoPlayer.Builder(this, rendererFactory).run {
                setTrackSelector(trackSelector)
                build()
            }
            player?.addListener(this)
            binding.playerView.setPlayer(player) //设置播放器
            binding.playerView.setPlaybackPreparer(this)
            player?.setPlayWhenReady(autoPlay)
        }
        if (mediaItem == null) return
        startPlayback()
    }

    /**
     * May be called from the loading thread, so the work is posted to the UI thread. If mediaItem
     * or its url is null, or no player exists, nothing is prepared.
     */
    private fun startPlayback() {
        setProgressVisible(false)
        runOnUiThread {
            mediaItem?.url?.let {
                // The bean's url is combined with the intent's URL by UrlHelper before parsing.
                val usableUrl = UrlHelper.getUsableUrl(path = it, urlPart = mediaUrl)
                Logger.d("MediaPlayer play url = $usableUrl")
                val uri = Uri.parse(usableUrl)
                mediaSource = buildMediaSource(uri)
                val haveStartPosition = windowIndex != C.INDEX_UNSET
                // With a saved window, this seeks there and prepares with resetPosition false so
                // the seek is kept. Otherwise resetPosition is true and playback starts at the
                // default position.
                if (haveStartPosition) {
                    player?.seekTo(windowIndex, playbackPosition)
                }
                player?.prepare(mediaSource!!, !haveStartPosition, false)
            }
        }
    }

    /**
     * Releases the current player and clears the saved position before the new intent is stored;
     * the fields filled by parseIntent are then read again, so the rebuilt player plays the new item.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        releasePlayer()
        stopTimerForNoPlaying()
        resetPlaybackState()
        setIntent(intent)
        // When parseIntent fails it has already finished the activity. When it succeeds, only the
        // title views are refreshed here.
        if (parseIntent()) setupPlayerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消协程
        tickerJob?.cancel()
        // A loading thread still polling ends here, before the loaded item is handed back.
        loadingThread?.interrupt()
        releasePlayer()
        stopTimerForNoPlaying()

        mediaItem?.let {
            Logger.d("MPA：回收 cache2 并保存")
            // The item is handed back only after the loading thread has been interrupted and the
            // player released.
            PathHelper.getInstance().recycleAndSave(it)
        }

        PathHelper.getInstance().setBackgroundRefreshEnabled(true)
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit. A press at 10000 then 11500 gives a gap of 1500, so the
        // activity finishes; at 12500 the gap is 2500, so the toast shows again and the time is
        // stored.
        if (currentTime - lastBackPressTime > 2000) {
            showToast(1, "再按一次返回键退出播放窗口！", null)
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // On SDK levels above M the player lives from onStart to onStop. At M and below it lives
        // from onResume to onPause. onResume also builds one whenever none exists.
        if (Util.SDK_INT > Build.VERSION_CODES.M) initPlayer()
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) initPlayer()
    }

    override fun onPause() {
        player!!.playWhenReady
        super.onPause()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) releasePlayer()
    }

    override fun onClick(view: View) {}
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, and an empty array counts as denied. Denial shows a
        // toast and closes through exitPlayer.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) initPlayer()
        else {
            ToastUtil.show(this, R.string.storage_permission_denied)
            exitPlayer()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the live player first so the bundle holds the current position, not the last saved
        // one.
        savePlayerState()
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay)
        outState.putInt(KEY_WINDOW, windowIndex)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    /**
     * Blocks the calling thread for 100 ms between release and rebuild. The new player prepares
     * only if mediaItem is set.
     */
    private fun restartPlayer() {
        releasePlayer()
        AppUtils.sleepQuietly(100)
        initPlayer()
    }

    private fun releasePlayer() {
        // Saves before release so the next initPlayer resumes at the same window and position.
        // With no player, only mediaSource is cleared.
        savePlayerState()
        player?.release()
        player = null
        mediaSource = null
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

    override fun onTracksChanged(
        trackGroupArray: TrackGroupArray,
        trackSelectionArray: TrackSelectionArray
    ) {
    }

    /**
     * Once exitPlayer has run, state changes are ignored. Buffering shows the spinner; idle and
     * ready hide it.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (isExiting) return
        previousState = this.playbackState
        this.playbackState = playbackState
        when (playbackState) {
            Player.STATE_IDLE -> {
                Logger.d("EVV: onExoPlayerStateChanged = STATE_IDLE")
                setProgressVisible(false)
            }

            Player.STATE_BUFFERING -> {
                Logger.d("EVV: onExoPlayerStateChanged = STATE_BUFFERING")
                setProgressVisible(true)
            }

            Player.STATE_READY -> {
                Logger.d("EVV: onExoPlayerStateChanged = STATE_READY, stopTimerForNoPlaying()...")
                setProgressVisible(false)
                consecutiveErrorCount = 0
                // A retry that worked is forgotten, so a later source error gets its retry again.
                loadRetryCount = 0
                stopTimerForNoPlaying()
                // shutterVisible keeps this to the first STATE_READY, so later ready events leave
                // the shutter alone.
                if (shutterVisible) { //首次就绪时隐藏黑色覆盖层
                    binding.shutter.visibility = View.GONE
                    shutterVisible = false
                }
            }

            Player.STATE_ENDED -> {
                Logger.d("EVV: onExoPlayerStateChanged = STATE_ENDED, stopTimerForNoPlaying()...")
                stopTimerForNoPlaying()
            }
        }
    }

    override fun onLoadingChanged(flag: Boolean) {}
    override fun onRepeatModeChanged(value: Int) {}
    override fun onShuffleModeEnabledChanged(flag: Boolean) {}

    override fun onPositionDiscontinuity(value: Int) {}

    override fun onPlayerError(e: ExoPlaybackException) {
        if (isExiting) return
        when (e.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                // For source errors, the first failure (count 1) shows a toast and calls
                // startPlayback again. The second (count 2) resets the count, rebuilds the player
                // and reports a playback error. A STATE_READY in between sets the count back to 0.
                if (++loadRetryCount <= 1) {
                    val message = String.format(
                        Locale.getDefault(),
                        "正在做第%d次加载努力，请稍候...",
                        loadRetryCount
                    )
                    showToast(1, message, null)
                    startPlayback()
                } else {
                    loadRetryCount = 0
                    restartPlayer()
                    onPlaybackError()
                }
            }

            // Renderer errors show a decoder message and are reported at once without a retry.
            // Other error types only reach the check below.
            ExoPlaybackException.TYPE_RENDERER -> {
                showRendererError(e)
                onPlaybackError()
            }
        }
        // A BehindLiveWindowException anywhere in the cause chain clears the saved position and
        // re-enters initPlayer, so playback restarts at the default position. Any other error
        // keeps the current position.
        if (isSourceError(e)) {
            resetPlaybackState()
            initPlayer()
        } else savePlayerState()
    }

    /**
     * Counts consecutive failures; the count returns to 0 when playback reaches STATE_READY. Does
     * nothing once exitPlayer has set isExiting.
     */
    private fun onPlaybackError() {
        if (isExiting) return
        consecutiveErrorCount += 1
        Logger.d("----dispatchOnError: countMaxPathsUsedContinuallyOnError=$consecutiveErrorCount")
        // Reports the current item to PathHelper as failed, then polls for an item again unless a
        // poll is already running.
        mediaItem?.let { PathHelper.getInstance().markFailed(it) }
        if (!isLoadingRetry) startLoadingThread()
    }

    /**
     * Called by the player view's controls when they ask for preparation; it goes through the same
     * initPlayer path.
     */
    override fun preparePlayback() {
        initPlayer()
    }

    override fun onVisibilityChange(value: Int) {}
    override fun onSeekProcessed() {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    /**
     * Only DecoderInitializationException produces a message. Without codec info, a
     * DecoderQueryException cause gives the query error, a required secure decoder gives the
     * secure-decoder error with the MIME type, and anything else gives the no-decoder error. With
     * codec info, the message names the codec that failed to start. Other causes show nothing.
     */
    private fun showRendererError(e: ExoPlaybackException) {
        var errorString: String? = null
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                val codecInfo = cause.codecInfo
                errorString = if (codecInfo == null) {
                    if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                        getString(R.string.error_querying_decoders)
                    } else if (cause.secureDecoderRequired) {
                        getString(R.string.error_no_secure_decoder, cause.mimeType)
                    } else {
                        getString(R.string.error_no_decoder, cause.mimeType)
                    }
                } else {
                    getString(
                        R.string.error_instantiating_decoder,
                        codecInfo.name
                    )
                }
            }
        }
        errorString?.let { ToastUtil.show(this, it) }
    }

    /**
     * Sets isExiting first so player callbacks that arrive after this return without doing
     * anything.
     */
    private fun exitPlayer() {
        isExiting = true
        if (player != null) {
            // Stops playback and detaches this listener before finish, so teardown events do not
            // come back here.
            player!!.stop()
            player!!.removeListener(this)
        }

        finish()
    }

    private fun savePlayerState() {
        val player = this.player
        if (player != null) {
            autoPlay = player.playWhenReady
            windowIndex = player.currentWindowIndex
            // A negative position is stored as 0; for example, -5 becomes 0.
            playbackPosition = 0.coerceAtLeast(player.currentPosition.toInt()).toLong()
        }
    }

    private fun createDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
        // The meter, or null, is passed to the application's data source factory.
        return (application as MyApp).createDataSourceFactory(if (useBandwidthMeter) bandwidthMeter else null)
    }


    /**
     * Retry counter for source errors. It is reset by STATE_READY and after the second consecutive
     * failure.
     */
    private var loadRetryCount = 0

    private fun startLoadingMedia() {
        startLoadingThread()
    }

    // 在后台线程中按通道状态轮询，直到取得可播放的节目
    private fun startLoadingThread() {
        // Runs on a worker thread because the polling loop sleeps between checks; every UI change
        // inside it goes through showLoadingState or startPlayback, which post to the UI thread.
        // The flag is set before the thread starts, so a quick second call starts no second loop.
        isLoadingRetry = true
        // Polls PathHelper.state. State 0 calls init and waits 500 ms. State 115 tries to load.
        // States 100, 120 and 121 hide the loading view and end without playing. States 101 to 104
        // try to load unless mediaYmCount is 0, in which case the thread waits 500 ms and ends the
        // loop. Any other value repeats the check at once.
        Thread {
            showLoadingState(0, "正在检测通道...")
            try {
                loop@ do {
                    var loaded = false
                    try {
                        when (PathHelper.getInstance().state) {
                            0 -> {
                                PathHelper.getInstance().init()
                                Thread.sleep(500)
                            }

                            115 -> {
                                loaded = tryLoadMediaItem()
                            }

                            100, 120, 121 -> {
                                showLoadingState(1)
                                onRendererLoad(0)
                                isLoadingRetry = false
                                return@Thread
                            }

                            101, 102, 103, 104 -> {
                                if (PathHelper.getInstance().mediaYmCount == 0) {
                                    Thread.sleep(500)
                                    break@loop
                                }
                                loaded = tryLoadMediaItem()
                            }
                        }
                    } catch (e: InterruptedException) {
                        showLoadingState(1)
                        Logger.e(e.message ?: "未知错误")
                        break@loop
                    }
                } while (!loaded)
            } finally {
                // Runs on every exit, including return@Thread, so a later onPlaybackError can
                // start a new poll.
                isLoadingRetry = false
            }
        }.also { loadingThread = it }.start()
    }

    @Throws(InterruptedException::class)
    private fun tryLoadMediaItem(): Boolean {
        // Assigns mediaItem from the worker thread; startPlayback reads it later on the UI
        // thread. A null result means nothing can be played yet, so the caller sleeps 500 ms and
        // polls again.
        mediaItem = PathHelper.getInstance().obtainMediaSource()
        if (mediaItem == null) {
            Thread.sleep(500)
            return false
        }
        // Hides the loading view and shows the load toast. startPlayback then posts preparation to
        // the UI thread, and returning true ends the poll loop.
        showLoadingState(1)
        showToast(if (firstMediaLoad) 2 else 0, "", mediaItem)
        firstMediaLoad = false
        startPlayback()
        return true
    }

    private fun onRendererLoad(state: Int) {}

    /**
     * Posted to the UI thread so the loading thread can call it. State 0 shows the view with the
     * message, state 1 hides it and clears the text, and other values do nothing.
     */
    private fun showLoadingState(state: Int, message: String = "") {
        runOnUiThread {
            with(binding.loadingState) {
                when (state) {
                    0 -> {
                        layout.visibility = View.VISIBLE
                        messageView.text = message
                    }

                    1 -> {
                        layout.visibility = View.GONE
                        messageView.text = ""
                    }
                }
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // Posted to the UI thread because startPlayback can call it from the loading thread.
        runOnUiThread { binding.loadingProgressBar.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    private fun stopTimerForNoPlaying() {
        Logger.d("EVV stopTimerForNoPlaying()....")
        // Does nothing when no timer exists. purge drops the cancelled tasks before the reference
        // is cleared.
        stopTimer?.cancel()
        stopTimer?.purge()
        stopTimer = null
    }

    private fun buildMediaSource(uri: Uri): com.google.android.exoplayer2.source.MediaSource {
        val urlString = uri.toString()
        // A URL that endsWithIgnoreQuery matches with ".m3u8" gets an HLS source. Anything else,
        // such as an .mp4 file, gets a progressive source. Both share the lazily built
        // dataSourceFactory.
        return if (endsWithIgnoreQuery(urlString, ".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }

    private fun resetPlaybackState() {
        // INDEX_UNSET makes startPlayback skip the seek and prepare from the default position,
        // with autoplay on.
        autoPlay = true
        windowIndex = C.INDEX_UNSET
        playbackPosition = C.TIME_UNSET
    }

    companion object {
        private const val MEDIA_TYPE = "MEDIA_TYPE"
        private const val MEDIA_TITLE = "MEDIA_TITLE"
        private const val MEDIA_SUBTITLE = "MEDIA_SUBTITLE"
        private const val MEDIA_URL = "MEDIA_URL"

        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"


        /**
         * Fills the four extras parseIntent reads. An empty title or url makes the activity close
         * as soon as it starts.
         */
        fun createIntent(context: Context, type: MediaType,
                         title: String, subtitle: String,
                         url: String): Intent {
            return Intent(context, MediaPlayerActivity::class.java).apply {
                putExtra(MEDIA_TYPE, type)
                putExtra(MEDIA_TITLE, title)
                putExtra(MEDIA_SUBTITLE, subtitle)
                putExtra(MEDIA_URL, url)
            }
        }

        /**
         * True only for TYPE_SOURCE errors with a BehindLiveWindowException at any depth of the
         * cause chain. For example, a source exception wrapping an IOException that wraps one
         * returns true. The loop stops when a cause is null.
         */
        private fun isSourceError(error: ExoPlaybackException): Boolean {
            if (error.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = error.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }
    }
}
