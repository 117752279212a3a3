package org.dravenex.szmjtv.filter

import android.os.Handler
import android.os.Looper
import java.net.URI
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.dravenex.app.util.AppUtils
import org.dravenex.app.util.HistoryState
import org.dravenex.app.util.HttpUtils
import org.dravenex.app.util.Logger
import org.dravenex.app.util.UrlHelper
import org.dravenex.player.AppDataStore
import org.dravenex.player.SecurityConstants
import org.dravenex.szmjtv.bean.MediaSource

/**
 * Finds the usable paths (a [MediaSource] whose url is an encrypted "https://host:port") and
 * hands them to the players.
 *
 * State codes: 0 nothing started; 101 loading the saved record; 102 fetching path data; 103
 * checking paths; 104 re-checking in the background; 115 ready; 120 no saved record and no path
 * data; 121 no path passed the check.
 */
class PathHelper private constructor() {

    interface AvailableYmListener {
        fun onYmReady()
    }

    @Volatile
    var state: Int = 0
        private set

    private val paths = mutableListOf<MediaSource>()
    @Volatile
    private var record: HistoryState? = null
    private val queued = AtomicBoolean(false)

    @Volatile
    private var backgroundRefresh = true

    @Volatile
    private var listener: AvailableYmListener? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "PathHelper").apply { isDaemon = true }
    }

    init {
        executor.scheduleWithFixedDelay({ safely(::recheck) }, RECHECK_MINUTES, RECHECK_MINUTES, TimeUnit.MINUTES)
    }

    /** Number of usable paths. */
    val mediaYmCount: Int
        get() = synchronized(paths) { paths.size }

    /** Encrypted url of the current path, "" when none. */
    val path: String
        get() = AppDataStore.INSTANCE.currentItem?.url ?: ""

    /**
     * Starts one discovery in the background; a call while one is waiting to start is ignored.
     * The state is 101 on return, so a caller polling it does not read the last discovery's end.
     */
    fun init() {
        if (!queued.compareAndSet(false, true)) return
        state = 101
        executor.execute {
            queued.set(false)
            safely(::discover)
        }
    }

    /** The first usable path, which also becomes the app's current path. */
    fun obtainMediaSource(): MediaSource? =
        synchronized(paths) { paths.firstOrNull() }?.also { AppDataStore.INSTANCE.currentItem = it }

    /** Drops a failing path; a new discovery starts when none is left. */
    fun markFailed(source: MediaSource) {
        val empty = synchronized(paths) {
            paths.remove(source)
            paths.isEmpty()
        }
        if (empty) init()
    }

    /** Puts a path back and saves the usable paths into the record. */
    fun recycleAndSave(source: MediaSource) {
        val list = synchronized(paths) {
            if (source !in paths) paths.add(source)
            paths.toList()
        }
        val r = record ?: return
        val domainUrls = list.filter(Type2Filter).map { it.url }
        val ipUrls = list.filter(Type3Filter).map { it.url }
        r.setUrlsA(domainUrls)
        r.setUrl1(join(domainUrls))
        r.setUrlsC(ipUrls)
        r.setUrl3(join(ipUrls))
    }

    /** Turns the periodic re-check on or off (off while a player runs). */
    fun setBackgroundRefreshEnabled(enabled: Boolean) {
        backgroundRefresh = enabled
    }

    fun setListener(listener: AvailableYmListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    private fun discover() {
        state = 101
        val r = HistoryState().apply { load() }
        record = r
        if (!r.isReady) {
            state = 102
            // Without path data, the paths a player saved back (fewer than ready needs) still serve.
            if (!fetch(r) && r.countUrls == 0) {
                publish(emptyList(), 120)
                return
            }
        }
        state = 103
        publish(candidates(r).mapNotNull(::verify), 121)
    }

    private fun recheck() {
        if (!backgroundRefresh || queued.get() || state != 115) return
        state = 104
        val survivors = synchronized(paths) { paths.toList() }.mapNotNull(::verify)
        if (survivors.isEmpty()) discover() else publish(survivors, 121)
    }

    /** Fetches path data from the first seed address that answers and saves it into the record. */
    private fun fetch(r: HistoryState): Boolean {
        for (seed in SecurityConstants.INSTANCE.certHashes) {
            val address = AppUtils.decryptData(seed)
            if (address.isEmpty()) continue
            val data = AppUtils.parsePathData(HttpUtils.readUrlText(address, true, TIMEOUT)) ?: continue
            r.setDate(Date())
            store(data.domain?.value, r::setUrlsA, r::setUrl1)
            store(data.shorturl?.value, r::setUrlsB, r::setUrl2)
            store(data.longacting?.value, r::setUrlsC, r::setUrl3)
            store(data.fo04url?.value, r::setUrlsD, r::setUrl4)
            store(data.ogateurl?.value, r::setUrlsE, r::setUrl5)
            store(data.ogColl?.value, r::setPageIds, r::setPageUrl)
            return true
        }
        return false
    }

    private fun store(values: List<String>?, setList: (List<String>?) -> Unit, setText: (String?) -> Unit) {
        val entries = values.orEmpty().map { TrimmedTextFormatter(it).toString() }.filter { it.isNotEmpty() }
        setList(entries)
        setText(join(entries))
    }

    /** The record's urls as paths: at most 9, split between domain and IP paths, picked at random. */
    private fun candidates(r: HistoryState): List<MediaSource> {
        val all = (r.urlsA + r.urlsC).filter { !r.isEmptyValue(it) }
            .mapIndexed { i, url -> source(url, i, 0) }
            .distinctBy(ItemKeyFormatter)
        val domains = all.filter(Type2Filter)
        val ips = all.filter(Type3Filter)
        val (domainCount, ipCount) = AppUtils.splitPair(domains.size, ips.size)
        return AppUtils.randomPartition(domains.size, domainCount).map { domains[it] } +
            AppUtils.randomPartition(ips.size, ipCount).map { ips[it] }
    }

    /** Checks a path on its real address: kept, replaced by the address it moved to, or dropped. */
    private fun verify(p: MediaSource): MediaSource? {
        val result = HttpUtils.checkYmValidity(UrlHelper.getUsableUrl(path = p.url, urlPart = "/"))
        return when {
            result == "1" || result == "0" -> p
            result.startsWith("http") -> {
                val moved = URI(result)
                source(AppUtils.encryptData("${moved.scheme}://${moved.authority}"), p.index, 1)
            }
            else -> null
        }
    }

    private fun source(url: String, index: Int, mode: Int): MediaSource =
        MediaSource(2, 0, url, index, mode).apply { if (isIpAddress()) category = 3 }

    private fun publish(found: List<MediaSource>, emptyState: Int) {
        val sorted = found.sortedWith(TypeFlagComparator)
        synchronized(paths) {
            paths.clear()
            paths.addAll(sorted)
        }
        if (sorted.isEmpty()) {
            state = emptyState
            return
        }
        if (AppDataStore.INSTANCE.currentItem !in sorted) AppDataStore.INSTANCE.currentItem = sorted[0]
        state = 115
        mainHandler.post { listener?.onYmReady() }
    }

    private fun join(entries: List<String>): String = AppUtils.encryptData(entries.joinToString("|"))

    private fun safely(task: () -> Unit) {
        try {
            task()
        } catch (e: Exception) {
            Logger.error(TAG, e)
            if (state in 101..104) publish(emptyList(), if (state == 102) 120 else 121)
        }
    }

    companion object {
        private const val TAG = "PathHelper"
        private const val TIMEOUT = 10000
        private const val RECHECK_MINUTES = 10L
        private val shared by lazy { PathHelper() }

        @JvmStatic
        fun getInstance(): PathHelper = shared
    }
}
