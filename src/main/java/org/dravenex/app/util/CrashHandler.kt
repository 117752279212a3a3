/*
 * Handles uncaught exceptions on any thread: it shows a toast, writes a crash log with device
 * details and stack traces to the app's external files directory, then kills the process.
 * Constructing the class installs it as the process-wide default handler and keeps the previous
 * one. getInstance creates at most one instance and stores it in the companion. handleException
 * runs collectDeviceInfo before saveCrashLog, which reads the map that call fills.
 */
package org.dravenex.app.util

import android.content.Context
import android.os.Build
import org.dravenex.player.R
import org.dravenex.szmjtv.util.file.FileUtils
import org.dravenex.szmjtv.util.support.ToastUtil
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.HashMap
import kotlin.system.exitProcess

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    private val defaultHandler: Thread.UncaughtExceptionHandler?
    private val deviceInfo = HashMap<String, String>()

    /**
     * Saves the earlier default handler before replacing it, so a case this handler declines can
     * still be passed on.
     */
    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // handleException declines only a null throwable, so in practice the else branch runs: it
        // waits 3000 ms, then kills the process and exits with status 1.
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable)
        } else {
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // kill程序
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }
    }

    private fun handleException(throwable: Throwable?): Boolean {
        if (throwable == null) return false

        ToastUtil.show(context, context.getString(R.string.application_exception), false)
        //收集设备信息
        collectDeviceInfo(context)
        //保存日志到SD卡中
        saveCrashLog(throwable)
        return true
    }

    private fun collectDeviceInfo(context: Context) {
        deviceInfo["versionName"] = context.getString(R.string.version_name)
        deviceInfo["BuildSdkInt"] = Build.VERSION.SDK_INT.toString()
        deviceInfo["BuildDevice"] = Build.DEVICE
        deviceInfo["BuildModel"] = Build.MODEL
        deviceInfo["BuildManufacture"] = Build.MANUFACTURER
    }

    private fun saveCrashLog(throwable: Throwable?) {
        val sb = StringBuffer()
        sb.append("======Part 1: Device Info======\n")
        // deviceInfo is a HashMap, so the order of these lines is not fixed.
        for (entry in deviceInfo.entries) {
            sb.append(entry.key).append("=").append(entry.value).append("\n")
        }
        sb.append("\n").append("======Part 2: Exception Info======\n")
        val errorInformation: String
        if (throwable != null) {
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            // Prints the throwable's stack trace and then each cause's in turn, outermost first,
            // until cause is null.
            var source: Throwable? = throwable
            do {
                source!!.printStackTrace(printWriter)
                source = source.cause
            } while (source != null)
            printWriter.close()
            errorInformation = writer.toString()
        } else {
            errorInformation = "---未知系统异常---"
        }
        sb.append(errorInformation)
        // getExternalFilesDir returns null when shared storage is unavailable; then no file is
        // written and a toast reports it instead.
        val directory = context.getExternalFilesDir(null)
        if (directory != null && directory.exists()) {
            val nowDate = Date()
            val date = DateUtils.format(nowDate, DateUtils.datePattern())
            val logFile = File(directory, "/异常日志-[$date].log")

            val result = FileUtils.INSTANCE.writeBytes(logFile, sb.toString().toByteArray(), false)

            val msg = "保存异常日志：$logFile，结果：${if (result) "成功！" else "出错！"}"

            ToastUtil.show(context, msg, false)
            Logger.info("CrashHandler", msg)
        } else {
            ToastUtil.show(context, "保存异常日志的目录不存在，请检查是否插入了外置存储卡", true)
        }
    }

    companion object {
        private var instance: CrashHandler? = null

        /**
         * Double-checked locking: the fast path skips the lock once an instance exists, and the
         * second check stops two threads from both constructing one, which would install two
         * handlers.
         */
        fun getInstance(context: Context): CrashHandler {
            return instance ?: synchronized(this) {
                instance ?: CrashHandler(context).also { instance = it }
            }
        }
    }
}
