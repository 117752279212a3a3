/*
 * Holds the parsed payload of app update entries plus audio, video and playlist lists, and turns
 * the media lists into grouped display rows. normalizeData edits the items in place, so rows built
 * afterwards carry the cleaned titles, keywords and playlist names. buildAllItems and buildZxItems
 * both go through buildGroupsAndItems, which yields group headers with start positions alongside
 * the flat row list they index into.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep
import org.dravenex.szmjtv.adapter.ViewHolderType
import org.dravenex.szmjtv.bean.MediaListItem
import org.dravenex.szmjtv.bean.NamedPosition
import org.dravenex.app.util.ApkUtils
import org.dravenex.app.util.AppUtils
import org.dravenex.app.util.UrlHelper
import org.dravenex.szmjtv.util.support.getOrEmpty

@Keep
data class SzzdData(
    val newapp: NewApp? = null,
    val newapptv: NewApp? = null,
    val soh: List<AudioItem>? = null,
    val mhradio: List<AudioItem>? = null,
    val xtr: List<Xtr>? = null,
    val zxaudio: List<ZxMediaItem>? = null,
    val zxvideo: List<ZxMediaItem>? = null,
) {
    /**
     * Only soh, xtr, zxaudio and zxvideo must be non-empty; newapp, newapptv and mhradio are not
     * checked.
     */
    fun isDataValid(): Boolean {
        return !soh.isNullOrEmpty() && !xtr.isNullOrEmpty() && !zxaudio.isNullOrEmpty() && !zxvideo.isNullOrEmpty()
    }

    /**
     * A null field prints as "null"; zxaudio and zxvideo use the list's own bracketed form, while
     * the other lists print one element per line.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("\n==================\nnewApp = \n\n").append(newapp).append('\n')
            append("\n==================\nnewAppTv = \n\n").append(newapptv).append('\n')
            append("\n==================\nsoh = \n\n").append(soh?.joinToString("\n")).append('\n')
            append("\n==================\nmhradio = \n\n").append(mhradio?.joinToString("\n"))
                .append('\n')
            append("\n==================\nxtr = \n\n").append(xtr?.joinToString("\n")).append('\n')
            append("\n==================\nzxaudio = \n\n").append(zxaudio).append('\n')
            append("\n==================\nzxvideo = \n\n").append(zxvideo).append('\n')
        }.toString()
    }

    // 定义伴生对象来存放相关的函数
    companion object {

        /**
         * Checked against the single character after the first space in splitTitlePair; it holds
         * 》, which the bracket split does not use.
         */
        private val listSpecial = listOf("】", "）", ")", "》")

        // 标准化播放列表中的频道名
        fun normalizeData(data: SzzdData?) {
            // 标准化各频道名
            data?.xtr?.forEach { xtr ->
                xtr.playlist?.forEachIndexed { index, playList ->
                    playList.name = PlayList.trimToLive(playList.name, index == xtr.default)
                }
            }
            // Titles and keywords are rewritten on the existing objects; nothing is copied.
            data?.zxaudio?.forEach { cleanItemTitle(it) }
            data?.zxvideo?.forEach { cleanItemTitle(it) }
        }

        /**
         * Splits a title into title and subtitle, first at a closing bracket, then at the first
         * space; for example "【A】B C" becomes ("【A】", "B C") and "Title Part" becomes ("Title",
         * "Part").
         */
        fun splitTitlePair(pair: Pair<String, String>): Pair<String, String> {
            // A pair that already has a subtitle is passed through untouched.
            if (pair.second.isNotEmpty()) return pair
            val title = pair.first.trim()
            val firstSpecialIndex = title.indexOfAny(charArrayOf('】', '）', ')'))
            // A bracket at index 0 or at the last character does not split, so "A B)" falls
            // through to the space rule and gives ("A", "B)").
            if (firstSpecialIndex > 0 && firstSpecialIndex != title.length - 1) {
                val first = title.substring(0, firstSpecialIndex + 1).trim()
                val second = title.substring(firstSpecialIndex + 1).trim()
                return Pair(first, second)
            }
            // The title only splits at the first space when the next char is not a closing
            // bracket or 》.
            val firstSpaceIndex = title.indexOf(' ')
            // The char after the space is read whenever one follows it. Otherwise it is "" and
            // does not block the split.
            val nextContent = if (firstSpaceIndex > 0 && firstSpaceIndex + 1 < title.length) {
                title.substring(firstSpaceIndex + 1, firstSpaceIndex + 2)
            } else {
                ""
            }
            if (firstSpaceIndex > 0 && nextContent !in listSpecial) {
                val first = title.substring(0, firstSpaceIndex + 1).trim()
                val second = title.substring(firstSpaceIndex + 1).trim()
                return Pair(first, second)
            }
            // No split returns the input pair as given, with its first part untrimmed.
            return pair
        }

        /**
         * Always strips the literal entity string from the title; the keyword and dash cleanup
         * only runs when keyword and title are equal. Example: both "《Show》 Part — 1" give keyword
         * "Show" and title "《Show》─Part─1".
         */
        private fun cleanItemTitle(item: ZxMediaItem) {
            item.title = item.title.replace("&#119816;", "")
            if (item.keyword.isNotEmpty() && item.title.isNotEmpty() && item.keyword == item.title) {
                // 移除 keyword 中的 '《' 和 '【' 符号
                val cutIndex = item.keyword.indexOfAny(listOf("（", "(", "》"))
                if (cutIndex != -1) {
                    item.keyword = item.keyword.substring(0, cutIndex)
                    item.keyword = item.keyword.replace("《", "").replace("【", "")
                    // Each run of ─, — or spaces collapses to one ─; the keyword gets this only
                    // when a cut point was found.
                    item.keyword = item.keyword.replace(Regex("[\\─— ]+"), "\u2500")
                }
                item.title = item.title.replace(Regex("[\\─— ]+"), "\u2500")
            }
        }

        /**
         * The extension check runs first, so a path with no extension is rejected even when it has
         * no '/'. A path without '/' then depends on isPathSegment alone and ignores the extension
         * list.
         */
        private fun isValidItem(isAudio: Boolean, path: String): Boolean {
            val ext = ApkUtils.getFileExtension(path)
            // 没有扩展名
            if (ext.isEmpty()) return false
            val enabledExt =
                if (isAudio) AppUtils.getAudioStreamExtensions() else AppUtils.getVideoStreamExtensions()
            val isEnabled = ext in enabledExt
            // 不含 '/' 的路径按路径段判断，否则按支持的扩展名判断
            return if (!path.contains("/")) UrlHelper.isPathSegment(path) else isEnabled
        }

        /**
         * Rows come out in order of each keyword's first appearance, since groupBy keeps insertion
         * order. Every valid path of every item in a group adds one row. If keyword A yields 3
         * rows and B yields 2, groups are (A,0),(B,3) over 5 rows.
         */
        private fun buildGroupsAndItems(
            isAudio: Boolean,
            mediaList: List<ZxMediaItem>?
        ): Pair<List<NamedPosition>, List<MediaListItem>> {
            val groups = mutableListOf<NamedPosition>()
            val mediaItemArray = mutableListOf<MediaListItem>()
            mediaList?.let { list ->
                // 过滤video列表为空的数据
                val filterList = mutableListOf<ZxMediaItem>().apply {
                    list.forEach { item ->
                        if (!item.video.isNullOrEmpty()) this += item
                    }
                }

                // 直接按keyword进行分组并获取索引
                val groupMap = filterList.groupBy { it.keyword }
                // Running row count, so each recorded position is the index of that group's first
                // row.
                var position = 0

                groupMap.forEach { (keyword, items) ->
                    // 忽略空关键词
                    if (keyword.isEmpty()) return@forEach
                    // Counts rows across all items sharing the keyword, not per item, so only the
                    // group's first row gets the header type and flag.
                    var groupIndexCount = 0
                    items.forEach { item ->
                        item.video.forEachIndexed { index, path ->
                            if (isValidItem(isAudio, path)) {
                                // The first item of a group carries the category header.
                                val type = if (groupIndexCount == 0) ViewHolderType.VIEW_HOLDER_TYPE_CATEGORY
                                    else ViewHolderType.VIEW_HOLDER_TYPE_COMMON
                                // 对sound_of_hope这样子话题名在标题的标题分割处理
                                if (item.subtitle.isEmpty()) {
                                    // Without a subtitle, the title itself is split; the image is
                                    // looked up with the path's index.
                                    val splitTitle = splitTitlePair(Pair(item.title, ""))
                                    // 写入第一个正常的话题项
                                    val mediaItem = MediaListItem(
                                        type, keyword, splitTitle.first, splitTitle.second, path,
                                        getOrEmpty(item.image, index), groupIndexCount == 0
                                    )
                                    mediaItemArray += mediaItem
                                } else {
                                    // Subtitle and image are both looked up with the path's index,
                                    // pairing them with the path.
                                    val mediaItem = MediaListItem(
                                        type, keyword, item.title, getOrEmpty(item.subtitle, index), path,
                                        getOrEmpty(item.image, index), groupIndexCount == 0 // 添加分组标识
                                    )
                                    mediaItemArray += mediaItem // 添加到数组
                                }
                                groupIndexCount++
                            }
                        }
                    }

                    // A keyword whose paths were all invalid gets no group and leaves later
                    // positions unchanged.
                    if (groupIndexCount > 0) {
                        groups += NamedPosition(keyword, position)
                        position += groupIndexCount
                    }
                }
            }

            return Pair(groups, mediaItemArray)
        }

        // 构建明慧电台媒体项
        private fun buildMhRadioItems(mhRadioItems: List<AudioItem>?): List<ZxMediaItem> {
            return MediaItemFactory.buildMediaItems(mhRadioItems, "明慧广播", "mh_radio_ss")
        }

        // 构建希望之声媒体项
        private fun buildSoundOfHopeItems(sohItems: List<AudioItem>?): List<ZxMediaItem> {
            return MediaItemFactory.buildMediaItems(sohItems, "希望之声", "sound_of_hope2_ss")
        }

        // 合并所有媒体项
        fun buildAllItems(
            mhRadioItems: List<AudioItem>?,
            sohItems: List<AudioItem>?,
            zxAudio: List<ZxMediaItem>?
        ): Pair<List<NamedPosition>, List<MediaListItem>> {
            // Merge order fixes group order: these items come first, then the second audio list,
            // then zxAudio.
            val allItems = buildMhRadioItems(mhRadioItems).toMutableList()
            allItems += buildSoundOfHopeItems(sohItems)
            // A null or empty zxAudio adds nothing.
            if (zxAudio?.isNotEmpty() == true) {
                allItems += zxAudio
            }
            return buildGroupsAndItems(true, allItems)
        }

        /**
         * Uses the video extension list when checking paths; no other lists are merged in.
         */
        fun buildZxItems(zxList: List<ZxMediaItem>?): Pair<List<NamedPosition>, List<MediaListItem>> {
            return buildGroupsAndItems(false, zxList)
        }
    }
}
