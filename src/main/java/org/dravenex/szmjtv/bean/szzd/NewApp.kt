/*
 * Describes an available update package and lets callers check that its fields are well formed
 * before using them.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep

@Keep
data class NewApp(
    val appname: String,
    val sha512: String,  // 更新包的SHA-512校验码
    val size: String,   // 更新包的文件大小
    val updateinfo: String, // 更新说明文字
    val version: String,    // 版本号
) {

    /**
     * True only if appname is non-empty, size is all digits, sha512 is exactly 128 digits or
     * uppercase letters, and version has two 1–2 digit parts followed by ten digits, e.g.
     * 3.12.0123456789.
     */
    fun isValid(): Boolean = appname.isNotEmpty()
            && size.matches(Regex("\\d+"))
            && sha512.matches(Regex("[0-9A-Z]{128}"))
            && version.matches(Regex("\\d{1,2}\\.\\d{1,2}\\.\\d{10}"))

    override fun toString(): String {
        return "appname = $appname" +
                "\nsha512 = $sha512" +
                "\nsize = $size" +
                "\nupdateinfo = $updateinfo" +
                "\nversion = $version"
    }

}
