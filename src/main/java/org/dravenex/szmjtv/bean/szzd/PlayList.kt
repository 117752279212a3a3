/*
 * Pairs a channel name with its stream URL and offers a helper that shortens a name to its LIVE
 * part.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep
import java.util.Locale

@Keep
data class PlayList(
    var name: String,
    val url: String
) {
    override fun toString(): String {
        return "name = $name, url = $url"
    }

    companion object {

        /**
         * 将频道名转为大写（默认区域设置），若包含“LIVE”则从“LIVE”处开始截取；
         * withStar 为 true 时在结果前加“*”
         * */
        fun trimToLive(name: String, withStar: Boolean): String {
            val upper = name.uppercase(Locale.getDefault())
            val index = upper.indexOf("LIVE")
            val prefix = if (index != -1) {
                if (withStar) "*" else ""
            } else {
                if (withStar) "*" else ""
            }
            // Example: "cctv live 1" with withStar true becomes "*LIVE 1"; a name without LIVE
            // comes back whole in uppercase, still starred when withStar is true.
            return prefix + if (index != -1) upper.substring(index) else upper
        }

    }

}
