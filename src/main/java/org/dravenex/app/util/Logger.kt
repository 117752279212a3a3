package org.dravenex.app.util

import android.util.Log

/**
 * App-wide log through android.util.Log under one tag. `log`, `d` and `debug` write at debug
 * level, `e` and `error` at error level. In the two-argument forms the first text names the
 * source and is put before the message.
 */
object Logger {

    private const val TAG = "Dravenex"

    fun log(msg: String) = debug(msg)

    fun log(tag: String, msg: String) = debug(tag, msg)

    fun d(msg: String) = debug(msg)

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun debug(tag: String, msg: String) {
        Log.d(TAG, "[$tag] $msg")
    }

    fun info(tag: String, msg: String) {
        Log.i(TAG, "[$tag] $msg")
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(TAG, "[$tag] $msg")
    }

    fun e(msg: String) = error(msg)

    fun e(tag: String, msg: String) = error(tag, msg)

    fun e(text: String, tr: Throwable) = error(text, tr)

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(TAG, "[$tag] $msg")
    }

    /** [text] is either a source name or a message; both are logged with the stack trace. */
    fun error(text: String, tr: Throwable) {
        Log.e(TAG, text, tr)
    }
}
