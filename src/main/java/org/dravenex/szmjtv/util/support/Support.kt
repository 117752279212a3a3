package org.dravenex.szmjtv.util.support

import android.content.Context
import android.content.SharedPreferences
import org.dravenex.player.MyApp

private const val PREFS_NAME = "dravenex"

private fun prefs(): SharedPreferences =
    MyApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

/** Reads a string from the app's preferences file "dravenex". */
fun getPrefByKey(key: String, default: String): String = prefs().getString(key, default) ?: default

fun putPrefByKey(key: String, value: String) {
    prefs().edit().putString(key, value).apply()
}

/** The element at [index], or "" when there is none. */
fun getOrEmpty(list: List<String>?, index: Int): String = list?.getOrNull(index) ?: ""

/** Whether [url]'s path ends with [suffix], ignoring case, query string and fragment. */
fun endsWithIgnoreQuery(url: String, suffix: String): Boolean =
    url.substringBefore('#').substringBefore('?').endsWith(suffix, ignoreCase = true)

fun Context.toast(message: String, longDuration: Boolean = false) {
    ToastUtil.show(this, message, longDuration)
}
