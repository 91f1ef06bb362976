/*
 * A developer test screen that sends commands to a camera over a command socket and moves files
 * over a data socket, showing the replies as text. Button taps go through viewClick, which starts
 * an Rx chain on AmbaCmdSocketClient, AmbaDataSocketClient or ambaProtocol on the io scheduler.
 * AutoDispose cancels each chain at ON_DESTROY, and onDestroy then releases the command client.
 * Status messages from the command client are appended to tv_msg on the main thread, so initViews
 * must have bound the lateinit views before any subscription emits. The thumbnail and firmware
 * flows start the data socket first, then run command steps in a fixed order.
 */
package com.altavan.sportdv.ui.devicetest

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.altavan.commlib.base.BaseActivity
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DevicePlatform
import com.altavan.sportdv.bean.device.amba.rep.RepAmbaMsg
import com.altavan.sportdv.bean.device.amba.rep.RepThumb
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.AmbaCmdSocketClient
import unnamed.AmbaDataSocketClient
import unnamed.AmbaProtocol
import unnamed.SafeJson
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Screen whose buttons call viewClick, presumably wired from the layout's onClick attributes,
 * since nothing here sets listeners.
 */
class AmbaTestActivity : BaseActivity() {
    /**
     * Built on first use from the BRAVE8_AMBA model, so a screen that never taps connect never
     * creates it.
     */
    val ambaProtocol: AmbaProtocol by lazy { AmbaProtocol(DevicePlatform.BRAVE8_AMBA.devicelModel) }
    /**
     * Log area; every reply, status line and local error message is appended here and never
     * cleared.
     */
    private lateinit var tv_msg: TextView
    private lateinit var et_msg_id: EditText
    private lateinit var et_params: EditText
    private lateinit var et_type: EditText
    private lateinit var et_mode: EditText
    private lateinit var et_dir: EditText
    private lateinit var et_file_name: EditText


    companion object {
        /**
         * Opens the screen from any Context without extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, AmbaTestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_amba_test

    /**
     * Binds every lateinit view; a tap or status emission before this would throw
     * UninitializedPropertyAccessException.
     */
    override fun initViews() {
        tv_msg = findViewById(R.id.tv_msg)
        et_msg_id = findViewById(R.id.et_msg_id)
        et_params = findViewById(R.id.et_params)
        et_type = findViewById(R.id.et_type)
        et_mode = findViewById(R.id.et_mode)
        et_dir = findViewById(R.id.et_dir)
        et_file_name = findViewById(R.id.et_file_name)
    }

    /**
     * Releases the command client after super, when the lifecycle has already reached ON_DESTROY
     * and AutoDispose has cancelled the chains.
     */
    override fun onDestroy() {
        super.onDestroy()
        AmbaCmdSocketClient.release()

    }

    /**
     * Replies are switched to the main thread before touching tv_msg, and each message gets its
     * own line.
     */
    override fun observeStatusMessages() {
        AmbaCmdSocketClient.getStatusMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    tv_msg.append(it)
                    tv_msg.append("\n")
                }
    }


    /**
     * Dispatches on the tapped view's id; ids not listed here do nothing.
     */
    fun viewClick(v: View) {
        when (v.id) {
            R.id.btn_connect -> {
                // Only this chain and the firmware chain observe on the main thread, because only
                // their callbacks touch tv_msg.
                ambaProtocol.connectDevice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe({
                            tv_msg.append("连接成功")
                        }, {

                        })
            }
            R.id.btn_disconnect -> {
                AmbaCmdSocketClient.sendDisconnect()
                        .subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe({
                        }, { })
            }
            R.id.btn_all_setting -> {
                AmbaCmdSocketClient.getAllSettings()
                        .subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(IgnoreAllSettingResult, { })
            }
            R.id.btn_all_file -> {
                AmbaCmdSocketClient.sendGetAllFiles()
                        .subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(IgnoreAllFileResult, { })
            }
            // Builds a JSON command from the text fields, with token and msg_id always set and the
            // other keys only when filled in.
            R.id.btn_custom_cmd -> {
                var msgInt = 0
                val msgId = et_msg_id.text.toString()
                // A "0x"/"0X" prefix is read as hex, anything else as decimal: "0x101" and "257"
                // both give 257. Empty or non-numeric text stops here with a message,
                // before any command is built.
                msgInt = try {
                    if (msgId.lowercase().startsWith("0x")) {
                        java.lang.Integer.parseInt(msgId.substring(2), 16)
                    } else {
                        Integer.parseInt(msgId)
                    }
                } catch (e: NumberFormatException) {
                    tv_msg.append("msg_id 无效\n")
                    return
                }
                val params = et_params.text.toString()
                val type = et_type.text.toString()
                val mode = et_mode.text.toString()
                val dir = et_dir.text.toString()
                val json = SafeJson()
                // The token is read from the client at tap time, so a command built before
                // connecting carries whatever token the client then holds.
                json.put("token", AmbaCmdSocketClient.getToken())
                json.put("msg_id", msgInt)
                if (params != null && !params.isBlank()) {
                    // Digit-only text is sent as a JSON number and everything else as a string, so
                    // "-1" or "1.5" go out as strings. A digit run beyond Int range, e.g.
                    // "3000000000", stops the command with a message.
                    if (TextUtils.isDigitsOnly(params)) {
                        json.put("param", params.toIntOrNull() ?: run {
                            tv_msg.append("param 超出范围\n")
                            return
                        })
                    } else {
                        json.put("param", params)
                    }
                }
                // Blank type, mode or dir fields leave their key out entirely instead of sending
                // an empty string.
                if (type != null && !type.isBlank()) {
                    json.put("type", type)
                }
                if (mode != null && !mode.isBlank()) {
                    json.put("mode", mode)
                }
                if (dir != null && !dir.isBlank()) {
                    json.put("dir", dir)
                }
                // The id goes both in the JSON body and as a separate argument to sendCommand.
                AmbaCmdSocketClient.sendCommand(msgInt, json)
                        .subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(IgnoreCustomCmdResult, { })
            }
            // Closes only the data socket; the command socket stays open.
            R.id.btn_disconnect_data -> {
                AmbaDataSocketClient.disconnect()
            }
            // The file name goes unchecked to getThumb, so an empty field still sends the request.
            R.id.btn_get_thumb -> {
                val fileName = et_file_name.text.toString()
                // The order is: prepare the data socket when the chain is subscribed, before the
                // command goes out; on each reply, receiveFile with the reported size; then
                // disconnect. doOnNext runs before the subscriber, so receiveFile is always called
                // before disconnect.
                AmbaCmdSocketClient.getThumb(fileName)
                        .doOnSubscribe(StopDataOnThumbStart)
                        .doOnNext(SaveThumbFile)
                        .subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(CloseDataAfterThumb, { })
            }
            R.id.btn_update_fw -> {
                val filePath = et_file_name.text.toString()
                // The same remote path is given again in UploadFirmwareStep, which names the file
                // to the command channel after the upload.
                val remotePath = "/tmp/SD0/AmbaSysFW.bin"
                // Steps run in order: the data socket is prepared when subscribed, the local file
                // is uploaded, each upload result triggers message 7 and its first reply, and that
                // reply triggers the file message 8. concatMap keeps the steps one after another,
                // and an error at any step reaches the single handler.
                AmbaDataSocketClient.uploadFile(File(filePath), remotePath, ProgressIgnorer)
                        .doOnSubscribe(StopDataOnSubscribe)
                        .concatMap(FetchStatusAfterConnect)
                        .concatMap(UploadFirmwareStep)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(IgnoreUploadResult, {
                            tv_msg.append("升级失败\n")
                        })

            }
        }
    }

    private object IgnoreAllSettingResult : (RepAmbaMsg) -> Unit {
        override fun invoke(it: RepAmbaMsg) {
        }
    }

    private object IgnoreAllFileResult : (RepAmbaMsg) -> Unit {
        override fun invoke(it: RepAmbaMsg) {
        }
    }

    private object IgnoreCustomCmdResult : (String) -> Unit {
        override fun invoke(it: String) {
        }
    }

    /**
     * Runs from doOnSubscribe, on the subscribing thread, before the thumbnail command is sent.
     */
    private object StopDataOnThumbStart : (Disposable) -> Unit {
        override fun invoke(it: Disposable) {
            AmbaDataSocketClient.prepare()
        }
    }

    /**
     * 当获取缩略图数据后
     */
    private object SaveThumbFile : (RepThumb) -> Unit {
        /**
         * The save path is a fresh timestamped name under /sdcard/DemoCam/amba on each reply, and
         * it.size tells receiveFile how many bytes to expect.
         */
        override fun invoke(it: RepThumb) {
            val filePath = "/sdcard/DemoCam/amba/thumb_${System.currentTimeMillis()}..h264"
            AmbaDataSocketClient.receiveFile(filePath, it.size)
        }
    }

    /**
     * Runs after SaveThumbFile for the same reply, so the data socket closes once the receive call
     * has returned.
     */
    private object CloseDataAfterThumb : (RepThumb) -> Unit {
        override fun invoke(it: RepThumb) {
            AmbaDataSocketClient.disconnect()
        }
    }

    /**
     * Upload progress callback that discards every value.
     */
    private object ProgressIgnorer : (Float) -> Unit {
        override fun invoke(value: Float) {
        }
    }

    /**
     * Same data-socket preparation as StopDataOnThumbStart, used when the firmware chain
     * subscribes.
     */
    private object StopDataOnSubscribe : (Disposable) -> Unit {
        override fun invoke(it: Disposable) {
            AmbaDataSocketClient.prepare()
        }
    }

    /**
     * take(1) ends this step after the first reply, so only one value per upload result is passed
     * on to UploadFirmwareStep.
     */
    private object FetchStatusAfterConnect : (Boolean) -> ObservableSource<String> {
        override fun invoke(it: Boolean): ObservableSource<String> {
            return AmbaCmdSocketClient.sendMessage(7)
                    .take(1L)

        }
    }

    /**
     * Ignores the status reply's text; the reply only serves as the signal to send the file
     * message for the uploaded firmware path.
     */
    private object UploadFirmwareStep : (String) -> ObservableSource<String> {
        override fun invoke(it: String): ObservableSource<String> {
            val remoteFileName = "/tmp/SD0/AmbaSysFW.bin"
            return AmbaCmdSocketClient.sendFileMessage(8, remoteFileName)
        }
    }

    /**
     * Success values are dropped; only failures are shown, through the error handler in viewClick.
     */
    private object IgnoreUploadResult : (String) -> Unit {
        override fun invoke(it: String) {
        }
    }
}
