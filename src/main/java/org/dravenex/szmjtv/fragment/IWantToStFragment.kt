/*
 * Collects a form (name, source, title, count and body text), sends it as encrypted JSON to a
 * server taken from the app's current item, and lets the user look up an earlier submission by a
 * numeric code and see the image that comes back. Text can also come from a remote input service.
 * While the fragment is started, EventBus delivers Base64 text (Message) and key codes (IntPair),
 * and both go to whichever field has focus. onViewCreated wires the buttons, loads a local
 * bulletin page into a WebView, shows the input service's address as a QR code and starts the
 * service; onDestroyView stops it. Submit and query each run on a new thread that builds the
 * endpoint from decrypted parts, posts the data, decrypts the reply and reports the outcome
 * through toasts and dialogs.
 */
package org.dravenex.szmjtv.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.android.tvremoteime.server.RemoteServer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.dravenex.player.AppDataStore
import org.dravenex.player.R
import org.dravenex.szmjtv.bean.BeanStFeedBack
import org.dravenex.szmjtv.bean.BeanStQuery
import org.dravenex.szmjtv.bean.BeanStSubmit
import org.dravenex.szmjtv.databinding.FragmentIWantToStBinding
import org.dravenex.szmjtv.model.IntPair
import org.dravenex.szmjtv.model.Message
import org.dravenex.app.util.AppUtils
import org.dravenex.app.util.Base64Decoder
import org.dravenex.app.util.BitmapLoader
import org.dravenex.app.util.ConnectionLiveData
import org.dravenex.app.util.DeviceInfo
import org.dravenex.app.util.HttpUtils
import org.dravenex.app.util.Logger
import org.dravenex.app.util.UrlResolver
import org.dravenex.szmjtv.util.file.FileUtils
import org.dravenex.szmjtv.util.support.ToastUtil

import remote.input.app.QrCodeUtil
import remote.input.app.RemoteInputService

import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class IWantToStFragment : BaseFragment() {

    /**
     * Assigned in createContentView. Because it is lateinit, any access before that throws.
     */
    private lateinit var binding: FragmentIWantToStBinding
    /**
     * Field of the most recently shown query dialog, so remote input can reach it. It is null
     * until the first dialog opens and is never cleared afterwards, so the event handlers check
     * hasFocus before writing to it.
     */
    private var queryInput: EditText? = null

    private fun observeNetwork() {
        // A fresh ConnectionLiveData is bound to the view lifecycle, so its callbacks stop when
        // the view is destroyed. Only a connected Wi-Fi state reruns refreshImeLink; any other
        // change leaves the shown address and QR code as they were.
        ConnectionLiveData().observe(this.viewLifecycleOwner, object : Observer<ConnectionLiveData.NetConnectionInfo> {
            override fun onChanged(info: ConnectionLiveData.NetConnectionInfo) {
                val isConnected = info.isConnected
                val isWifiNetwork = info.isWifiNetwork

                Logger.log("PROCESS- NET[" + Build.VERSION.SDK_INT + "]: isConnected = " + isConnected + ", isWifiNetwork = " + isWifiNetwork)

                if (isConnected && isWifiNetwork) {
                    refreshImeLink()
                }
            }
        })
    }

    // Get current cursor position in the EditText value
    private fun getCursorPosition(text: EditText): Int {
        // When a range is selected this is the range's start, so deleteLastChar removes the
        // character before the selection, not the selection itself.
        return text.selectionStart
    }

    private fun initViews(view: View) {
        // On devices that fail DeviceInfo.isSupportedDevice, four fields get TYPE_NULL, so no
        // on-screen keyboard opens and text arrives only through the remote input events. The body
        // field keeps its input type; instead the soft keyboard is suppressed on focus (API 21+),
        // or toggled from the focus listener on older versions.
        if (!DeviceInfo.isSupportedDevice(requireActivity())) {
            binding.edtStName.inputType = InputType.TYPE_NULL
            binding.edtStFrom.inputType = InputType.TYPE_NULL
            binding.edtStTitle.inputType = InputType.TYPE_NULL
            binding.edtStNum.inputType = InputType.TYPE_NULL

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.edtStContent.showSoftInputOnFocus = false
            } else {
                binding.edtStContent.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus ->
                        if (!hasFocus) return@OnFocusChangeListener
                        activity ?: return@OnFocusChangeListener
                        // The 100 ms delay runs the toggle after the focus change has settled.
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it hidden.
                        runDelayed(100L) {
                            val inputMethodManager =
                                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
            }
        }

        with(binding) {
            btnSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // All four required fields must be non-empty before sending; the source field
                    // is optional. The text is checked without trimming.
                    if (!validateInputs()) {
                        return
                    }

                    doSubmit()
                }
            })

            btnRefill.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clearInputs()
                }
            })

            btnQuery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showQueryDialog()
                }
            })

            // The bulletin is a packaged asset page. Pinch zoom is on and the on-screen zoom
            // buttons are hidden. The cache is used before the network.
            val setting = wvTdBulletin.settings
            setting.allowFileAccess = true
            setting.useWideViewPort = true
            setting.loadWithOverviewMode = true
            setting.setSupportZoom(true)
            setting.builtInZoomControls = true
            setting.displayZoomControls = false
            setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setting.layoutAlgorithm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING else WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            wvTdBulletin.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    // The listener can fire after the fragment detaches, so a missing activity
                    // skips the drawable swap. While attached, the frame behind the WebView
                    // changes to show D-pad focus.
                    val activity = activity ?: return

                    lltcgcd.background = ResourcesCompat.getDrawable(
                        resources,
                        if (hasFocus) R.drawable.shape_st_tcgcd_fouced else R.drawable.shape_st_tcgcd_default,
                        activity.theme
                    )
                }
            }

            wvTdBulletin.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The loading indicator is hidden once the page finishes loading.
                    loadingProgressBar.visibility = View.GONE
                }
            }
            wvTdBulletin.loadUrl("file:///android_asset/td_bulletin.htm")
        }
    }

    /**
     * Fields are checked in a fixed order and the first empty one stops the check, so only one
     * toast shows at a time. If the fragment is detached, the method returns false without a
     * toast.
     */
    private fun validateInputs(): Boolean {
        if (binding.edtStName.text.toString().isEmpty()) {
            val activity = activity ?: return false
            ToastUtil.show(activity, "三退姓名还未输入！")
            return false
        }
        if (binding.edtStTitle.text.toString().isEmpty()) {
            val activity = activity ?: return false
            ToastUtil.show(activity, "三退标题还未输入！")
            return false
        }
        if (binding.edtStNum.text.toString().isEmpty()) {
            val activity = activity ?: return false
            ToastUtil.show(activity, "三退人数还未输入！")
            return false
        }
        if (binding.edtStContent.text.toString().isEmpty()) {
            val activity = activity ?: return false
            ToastUtil.show(activity, "三退正文的内容还未输入！")
            return false
        }
        return true
    }

    private fun showQueryDialog() {
        // The dialog is built on the UI thread. queryInput is replaced with the new dialog's field
        // so remote-input events reach it.
        val activity = activity ?: return
        if (!ToastUtil.isActivityValid(activity)) return

        activity.runOnUiThread {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val tvDesc = view.findViewById<TextView>(R.id.tvDescription)!!
            queryInput = view.findViewById<EditText?>(R.id.edtContent)

            if (!DeviceInfo.isSupportedDevice(activity)) {
                queryInput?.inputType = InputType.TYPE_NULL
            }

            tvDesc.text = "请输入查询号码："

            val btClick = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The entered code is trimmed first, and then the whole string must be digits:
                    // "0042" passes, while "12 3" and "12a" are rejected. An AlertDialog closes
                    // its positive button's dialog after the listener runs, so after a rejection
                    // the user has to reopen the dialog.
                    val code = queryInput?.text?.toString()?.trim() ?: ""
                    if (code.isEmpty()) {
                        ToastUtil.show(
                            activity,
                            "输入为空值！请从新输入。"
                        )
                        return
                    }
                    // Check input filter
                    if (!"\\d+".toRegex().matches(code)) {
                        ToastUtil.show(
                            activity,
                            "输入不符合要求，查询密码为纯数字序列！请从新输入。"
                        )
                        return
                    }

                    doQuery(code)
                }
            }
            val b = AlertDialog.Builder(requireActivity())
                .setTitle("提示")
                .setView(view)
                .setPositiveButton("确定", btClick)
                .setNegativeButton("取消", DialogInterface.OnClickListener { _, _ -> })
                .show()
            // Touching outside does not close the dialog; only the buttons or the back key do.
            b.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * A null title leaves the dialog untitled. Both texts pass through ToastUtil.formatMessage.
     * doSubmit uses this dialog to show the server's reply message on success.
     */
    private fun showTipDialog(title: String?, msg: String, info: String) {
        val activity = activity ?: return
        if (!ToastUtil.isActivityValid(activity)) return

        activity.runOnUiThread {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_st, null)
            val tvTip1 = view.findViewById<TextView>(R.id.tvStTip1)!!
            val tvInfo = view.findViewById<TextView>(R.id.tvStNumInfo)!!

            tvTip1.text = ToastUtil.formatMessage(msg)
            tvInfo.text = ToastUtil.formatMessage(info)

            val b: AlertDialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ -> })
                .show()
            b.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The bitmap is recycled only when OK is pressed. If the dialog is closed another way, the
     * bitmap is left for garbage collection.
     */
    private fun showCertificateBitmap(bitmap: Bitmap) {
        val activity = activity ?: return

        if (!ToastUtil.isActivityValid(activity)) return
        activity.runOnUiThread {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_pic_stzs, null)
            val ivStzs = view.findViewById<ImageView>(R.id.ivStzs)!!
            ivStzs.setImageBitmap(bitmap)

            val b: AlertDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.santui_query_dialog_title)
                .setView(view)
                .setPositiveButton("确定",
                    DialogInterface.OnClickListener { _, _ ->
                        if (!bitmap.isRecycled)
                            bitmap.recycle()
                    })
                .show()

            b.setCanceledOnTouchOutside(false)
        }
    }

    private fun clearInputs() {
        // Posted to the UI thread because doSubmit calls this from its worker thread. Focus goes
        // back to the name field so remote input continues there.
        val activity = activity ?: return
        activity.runOnUiThread {
            binding.edtStName.setText("")
            binding.edtStTitle.setText("")
            binding.edtStNum.setText("")
            binding.edtStFrom.setText("")
            binding.edtStContent.setText("")
            binding.edtStName.requestFocus()
        }
    }

    // Extract text from input message
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: Message) {
        // The payload is Base64 text; an empty payload is ignored before decoding.
        val encoded = msg.message
        if (encoded.isEmpty()) {
            return
        }
        val text = decodeInput(encoded)

        // Name and source are exclusive branches. The remaining checks are independent, so text is
        // appended to each of them that reports focus. If no field has focus, the text is dropped.
        if (binding.edtStName.hasFocus()) {
            binding.edtStName.append(text)
        } else if (binding.edtStFrom.hasFocus()) {
            binding.edtStFrom.append(text)
        } else {
            if (binding.edtStTitle.hasFocus())
                binding.edtStTitle.append(text)
            if (binding.edtStNum.hasFocus())
                binding.edtStNum.append(text)
            if (binding.edtStContent.hasFocus())
                binding.edtStContent.append(text)
            val qi = queryInput
            if (qi != null && qi.hasFocus()) {
                qi.append(text)
            }
        }
    }

    // Parse keycode from input message
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventForKeyCode(event: IntPair) {
        // IntPair carries the action in first and the key code in second, so the arguments are
        // passed in swapped order to match handleKeyEvent.
        if (binding.edtStName.hasFocus()) {
            handleKeyEvent(binding.edtStName, event.second, event.first)
        } else if (binding.edtStFrom.hasFocus()) {
            handleKeyEvent(binding.edtStFrom, event.second, event.first)
        } else {
            if (binding.edtStTitle.hasFocus())
                handleKeyEvent(binding.edtStTitle, event.second, event.first)
            if (binding.edtStNum.hasFocus())
                handleKeyEvent(binding.edtStNum, event.second, event.first)
            if (binding.edtStContent.hasFocus())
                handleKeyEvent(binding.edtStContent, event.second, event.first)
            val qi = queryInput
            if (qi != null && qi.hasFocus()) {
                handleKeyEvent(qi, event.second, event.first)
            }
        }
    }

    private fun handleKeyEvent(text: EditText, keyCode: Int, action: Int) {
        // Only non-UP actions take effect, so a down/up pair from the remote deletes one
        // character, not two.
        if (action == KeyEvent.ACTION_UP) {
            return
        }

        // KEYCODE_DEL removes one character before the cursor; key codes without a branch are
        // ignored.
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> deleteLastChar(text)
            // 65536 clears the whole field
            65536 -> text.setText("")
            else -> {}
        }
    }

    /**
     * For example, "abc" with the cursor at 3 gives delete(2, 3), leaving "ab". With the cursor at
     * 0, startIndex is -1 and nothing changes, and an empty field is skipped before that.
     */
    private fun deleteLastChar(text: EditText) {
        val value = text.text.toString()
        val length = value.length
        if (length > 0) {
            val startIndex = getCursorPosition(text) - 1
            val endIndex = getCursorPosition(text)
            if (startIndex >= 0) {
                text.text.delete(startIndex, endIndex)
            }
        }
    }

    /**
     * The text is Base64-decoded with Base64Decoder and then read as UTF-8. If the caught
     * exception occurs, the result is the empty string and a toast is shown when attached. Both
     * the raw and the decoded text are logged.
     */
    private fun decodeInput(data: String): String {
        Logger.log("###1:$data")
        var msg = ""
        try {
            val bytes = Base64Decoder.INSTANCE.decode(data)
            msg = String(bytes, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()

            val activity = activity
            if (activity != null) {
                ToastUtil.show(activity, "输入转换出错！")
            }
        }

        Logger.log("###2:$msg")
        return msg
    }

    private fun doSubmit() {
        // The current item's url holds the server in encrypted form. If there is none, a toast is
        // shown and no thread starts.
        val encryptedServer = AppDataStore.INSTANCE.currentItem?.url
        if (encryptedServer == null) {
            showToast(0, "通道意外出现错误！")
            return
        }

        // The input views are read here on the main thread; networking then runs off it.
        // The email slot is always sent empty; no field feeds it.
        val st = BeanStSubmit(binding.edtStName.text.toString().trim(), binding.edtStTitle.text.toString().trim(),
            binding.edtStNum.text.toString().trim(), "",
            binding.edtStFrom.text.toString().trim(), binding.edtStContent.text.toString().trim()
        )
        Thread(object : Runnable {
            override fun run() {
                showProgressDialog(0, "正在提交三退信息...")

                // Gson writes the field values, escaping quotes and backslashes, so a value stays
                // inside its own field.
                val gson = GsonBuilder().disableHtmlEscaping().create()
                val jsonMsg = gson.toJson(st)

                Logger.log("doSubmit() : data(ORG)=" + jsonMsg)

                // Encrypt content
                val key = AppUtils.decryptData("61cd77a282dd558e61c54e5b002aa375")
                // The key comes from AppUtils.decryptData on a constant, and the same key later
                // decrypts the server's reply.
                val encryptedData = UrlResolver.encrypt(key, jsonMsg)
                Logger.log("doSubmit() : data(EN)=$encryptedData")

                // Send content
                val serverPrefix = if (AppUtils.decryptData(encryptedServer).startsWith("http")) "" else AppUtils.decryptData("9682e4ff7d490bf8c8a4ec46b6cff5a205671a49")
                val server = AppUtils.decryptData(encryptedServer)
                val serverSuffix = AppUtils.decryptData("636942b60ddaa3871ed901fc588399700caea7a7d3378edac3d2d5b2500891ed006a251e")

                val result = HttpUtils.postText(/*url*/serverPrefix + server + serverSuffix,
                    content = encryptedData
                )
                Logger.log("doSubmit() : result(ORG)=$result")

                // The progress dialog closes once the POST returns, before the reply is parsed, so
                // every later path only shows a toast or a dialog.
                showProgressDialog(1, "")

                // An empty reply and an unparseable-to-null reply end with the same failure toast.
                if (result.isNotEmpty()) {
                    // Decrypt received data
                    val decrypted = UrlResolver.decrypt(key, result)
                    Logger.log("doSubmit() : result(DE)=$decrypted")

                    val feedback = gson.fromJson(decrypted, BeanStFeedBack::class.java)
                    if (feedback != null) {
                        // A missing result becomes "无结果", which never equals "0", so only a
                        // trimmed "0" counts as success. On success the form is cleared and the
                        // server's message is shown as the code for later lookup.
                        val resultStatus = feedback.result?.trim() ?: "无结果"
                        if (resultStatus == "0") {
                            clearInputs()
                            showTipDialog( /*title*/ "提示",
                                /*msg  */ "成功提交三退信息！以下是查询密码，请过1-2天后再查询。",
                                /*info */ feedback.message ?: "无详细信息")
                        } else {
                            // If message is null, Kotlin string concatenation shows it as the text
                            // "null".
                            showToast(0, "提交三退信息失败，原因：" + feedback.message + "。\n您可尝试再次提交！")
                        }
                        return
                    }

                    showToast(0, "提交三退信息失败，原因不详。\n请检查网络后，可尝试再次提交！")
                } else {
                    showToast(0, "提交三退信息失败，原因不详。\n请检查网络后，可尝试再次提交！")
                }
            }
        }).start()
    }

    private fun doQuery(queryNo: String) {
        // Same pipeline as doSubmit, with a BeanStQuery body and a different endpoint suffix.
        // Every exit closes the progress dialog: the success paths close it before returning, and
        // the error toasts fall through to the close at the end.
        val encryptedServer = AppDataStore.INSTANCE.currentItem?.url
        if (encryptedServer == null) {
            showToast(0, "通道意外出现错误！")
            return
        }

        Thread(object : Runnable {
            override fun run() {
                showProgressDialog(0, "正在查询三退信息...")

                // Prepare query data
                val query = BeanStQuery(queryNo)

                val gson = Gson()
                val jsonMsg = gson.toJson(query)
                Logger.log("doQuery() : data(ORG)=$jsonMsg")

                // Encrypt content
                val key = AppUtils.decryptData("61cd77a282dd558e61c54e5b002aa375")
                val encryptedData = UrlResolver.encrypt(key, jsonMsg)
                Logger.log("doQuery() : data(EN)=$encryptedData")

                // Send content
                val serverPrefix = if (AppUtils.decryptData(encryptedServer).startsWith("http")) "" else AppUtils.decryptData("9682e4ff7d490bf8c8a4ec46b6cff5a205671a49")
                val server = AppUtils.decryptData(encryptedServer)
                val serverSuffix = AppUtils.decryptData("839d1b7a3c2d036176ce7a7c4e827ef91a7a812ca104fe854778fd7ea9428565009d9934")

                val result = HttpUtils.postText(/*url*/serverPrefix + server + serverSuffix,
                    content = encryptedData
                )
                Logger.log("doQuery() : result(ORG)=$result")

                if (result.isNotEmpty()) {
                    // Decrypt received data
                    val decrypted = UrlResolver.decrypt(key, result)
                    Logger.log("doSubmit() : result(DE)=$decrypted")

                    val feedback = gson.fromJson(decrypted, BeanStFeedBack::class.java)
                    if (feedback != null) {
                        val finalResult = feedback.result?.trim() ?: ""
                        // On success the message holds a Base64 image. It is written to a file in
                        // filesDir and read back through BitmapLoader.loadScaled with 450 and 575
                        // as the size arguments.
                        if (finalResult == "0") {
                            var errMsg = ""
                            var imageBytes: ByteArray?
                            if (feedback.message.isNullOrEmpty()) {
                                errMsg = "查询成功，但返回三退证书失败！\n您可尝试再次查询。"
                            } else {
                                imageBytes = Base64.decode(feedback.message, Base64.DEFAULT)
                                if (imageBytes == null) {
                                    errMsg = "查询成功，但获取三退证书失败！\n您可尝试再次查询。"
                                } else {
                                    val activity = activity
                                    // If the fragment detached while the request was in flight,
                                    // there is no place to show the image. A toast is shown, the
                                    // progress dialog is closed, and the thread ends.
                                    if (activity == null) {
                                        showToast(0, "查询成功，但当前无法显示三退证书！")

                                        showProgressDialog(1, "")
                                        return
                                    }

                                    val dir = activity.filesDir
                                    val filePath = dir.absoluteFile.toString() + File.separator + "ttt.jpg"

                                    FileUtils.INSTANCE.writeFileBytes(filePath, imageBytes, false)

                                    val bitmap = BitmapLoader.loadScaled(filePath, 450, 575)
                                    // A null bitmap or one with zero bytes is reported as a
                                    // display failure, and the progress dialog then closes at the
                                    // end of run.
                                    if (bitmap == null || bitmap.byteCount <= 0) {
                                        errMsg = "查询成功，但显示三退证书失败！\n您可尝试再次查询。"
                                    } else {
                                        showProgressDialog(1, "") // Close progress dialog

                                        showCertificateBitmap(bitmap)
                                        return
                                    }
                                }
                            }

                            showToast(0, errMsg)
                        } else {
                            // A result other than "0" closes the progress dialog, then shows the
                            // server's message in an info dialog with a no-op action.
                            showProgressDialog(1, "")
                            showInfoDialog(0, "查询失败！\n原因：" + feedback.message + "。", NoOpAction.instance)
                            return
                        }
                    } else {
                        showToast(0, "查询失败，原因不详。\n请检查网络以及核对填写内容后，可尝试再次提交！")
                    }
                } else {
                    showToast(0, "查询失败，原因不详。\n请检查网络以及核对填写内容后，可尝试再次提交！")
                }

                showProgressDialog(1, "") // Close progress dialog
            }
        }).start()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated with attachToRoot false; the returned root is attached by the caller.
        binding = FragmentIWantToStBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * When a fragment transaction shows the fragment again, the focus overlay is hidden and the
     * address is refreshed, since the network may have changed while it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.log("onHiddenChanged: hidden=$hidden")
        super.onHiddenChanged(hidden)
        if (!hidden) {
            hideFocusOverlay()
            refreshImeLink()
        }
    }

    override fun onResume() {
        super.onResume()
        // The overlay is hidden on every resume as well as on unhide.
        hideFocusOverlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setImeServiceEnabled(false)
    }

    override fun onStart() {
        super.onStart()
        // The subscription lasts only between onStart and onStop, so remote input sent while the
        // fragment is stopped is lost. Both subscribers use ThreadMode.MAIN, so they can touch
        // views directly.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The network observer and the views are set up before the first refreshImeLink, then the
        // input service is started.
        observeNetwork()
        initViews(view)

        refreshImeLink()
        setImeServiceEnabled(true)
    }

    /**
     * Called with true from onViewCreated and false from onDestroyView. A toast reports each
     * change, and the method does nothing when the fragment is detached.
     */
    private fun setImeServiceEnabled(enabled: Boolean) {
        val activity = activity ?: return

        val intent = Intent(activity, RemoteInputService::class.java)
        val msg: String
        if (enabled) {
            activity.startService(intent)
            msg = "快捷输入服务已启用！"
        } else {
            activity.stopService(intent)
            msg = "快捷输入服务已关闭！"
        }

        ToastUtil.show(activity, msg)
    }

    private fun hideFocusOverlay() {
        // focusHandler may be null, in which case nothing happens.
        focusHandler?.isVisible = false
    }

    fun refreshImeLink() {
        val ip = RemoteServer.getServerAddress(requireContext())
        if (ip.startsWith("http://0.0.0.0:")) {
            binding.ivQcImeLink.visibility = View.GONE
            binding.tvImeLink.text = getString(R.string.i_want_to_st_2_ime_link_unavailable)
        } else {
            binding.ivQcImeLink.visibility = View.VISIBLE

            val tip = getString(R.string.i_want_to_st_2_ime_link_available)
            binding.tvImeLink.text = String.format(tip, ip)
            binding.ivQcImeLink.setImageBitmap(QrCodeUtil.createQrCodeBitmap(ip, 100, 100))
        }
    }

    companion object {

        /**
         * Returns a new fragment with no arguments bundle; all state comes from the views and
         * AppDataStore.
         */
        fun createInstance(): IWantToStFragment {
            return IWantToStFragment()
        }
    }
}
