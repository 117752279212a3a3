package org.dravenex.szmjtv.util.support

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

object ToastUtil {

    /** Shows [message] as a toast, long when [longDuration]; from a thread without a looper it is posted to the main thread. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, longDuration: Boolean = false) {
        val duration = if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        if (Looper.myLooper() != null) {
            Toast.makeText(context, message, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, @StringRes resId: Int, longDuration: Boolean = false) {
        show(context, context.getString(resId), longDuration)
    }

    /** A dialog with one button that runs [onOk]. Nothing is shown for a finishing activity. */
    @JvmStatic
    fun showAlertDialog(
        context: Context,
        title: String? = null,
        message: String,
        button: String? = null,
        onOk: (() -> Unit)?,
        cancelable: Boolean = false,
    ) {
        dialog(context, title, message, cancelable)
            ?.setPositiveButton(button ?: "确定") { _, _ -> onOk?.invoke() }
            ?.show()
    }

    /** A dialog with a confirm button running [onOk] and a cancel button running [onCancel]. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        title: String? = null,
        message: String,
        okText: String? = null,
        onOk: (() -> Unit)?,
        cancelText: String? = null,
        onCancel: (() -> Unit)? = null,
        cancelable: Boolean = false,
    ) {
        dialog(context, title, message, cancelable)
            ?.setPositiveButton(okText ?: "确定") { _, _ -> onOk?.invoke() }
            ?.setNegativeButton(cancelText ?: "取消") { _, _ -> onCancel?.invoke() }
            ?.show()
    }

    /** A dialog builder with the common parts, null for a finishing activity. */
    private fun dialog(context: Context, title: String?, message: String, cancelable: Boolean): AlertDialog.Builder? {
        if (context is Activity && !isActivityValid(context)) return null
        return AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
    }

    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isAttached(fragment: Fragment): Boolean = fragment.isAdded && fragment.activity != null

    /** [text] as simple HTML (line breaks kept), for dialog text views. */
    @JvmStatic
    fun formatMessage(text: String): CharSequence =
        HtmlCompat.fromHtml(text.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
