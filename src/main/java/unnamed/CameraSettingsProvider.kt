/*
 * Adapts one camera model to the app's settings layer on top of XdvProtocol. It lists the setting
 * ids for each work mode and settings group, gives them names, icons and types, converts their
 * display values, and sends mode switches, parameter writes and firmware uploads as IOCtrl request
 * and response pairs. getSettings fetches the mode config array once and resolves each id through
 * buildSettingObservable. setWorkMode records dvMode and currentMode on success, and
 * getSettingName later reads currentMode to relabel the interval setting. The upgrade path runs
 * checkUpgrade, which uses isNewerVersion, and then upgrade.
 */
package unnamed

import com.rp.api.RPIOCtrlDefs
import com.rp.api.RPToolUtil
import com.rp.rptool.model.IOCtrlMessage
import com.rp.rptool.model.IOCtrlReturnMsg
import com.altavan.commlib.exception.ApiException
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceFeature
import com.altavan.sportdv.bean.device.Params
import com.altavan.sportdv.bean.device.Setting
import com.altavan.sportdv.bean.device.WorkMode
import com.altavan.sportdv.bean.device.workmode.CountDownConfig
import com.altavan.sportdv.bean.device.workmode.IntervalConfig
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig
import com.altavan.sportdv.db.LocalDataBase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.File
import java.io.UnsupportedEncodingException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

internal class CameraSettingsProvider(devicelModel: String) :
    XdvProtocol(devicelModel) {
    /**
     * Kept so that checkUpgrade can look up the stored firmware record for this model.
     */
    val deviceModel = devicelModel
    /**
     * Passed to getSetting as the list key whenever a setting is resolved from the mode config
     * array.
     */
    private val settingListKey = "system_setting_keys"
    /**
     * The remaining keys are device setting ids. setParam and sendWorkModeParams send them to the
     * camera as names, and the when branches below match on them.
     */
    private val recordResolutionKey = "ml_record_resolution"
    private val photoResolutionKey = "ml_photo_resolution"
    private val recordIntervalKey = "ml_record_interval"
    private val timingPicKey = "mode_timing_pic"
    private val captureLengthKey = "ml_capture_length"
    private val threeContinueModeKey = "three_continue_mode"
    private val loopRecKey = "mode_loop_rec"
    private val timeWatermarkKey = "ml_camera_timewatermark"
    private val timeOsdModeKey = "time_osd_mode"
    private val shutterKey = "ml_shutter"
    private val slowMotionKey = "ml_record_slowmotion"
    private val continueTimingModeKey = "ml_continue_timing_mode"
    private val timedShutdownKey = "ml_camera_timedshutdown"
    private val autoScreensaverKey = "ml_camera_autoscreensaver"
    private val logTag = "Ek7000V316Protocol"

    /**
     * Resolves one setting id to a single-item stream. ATTR_DEVICE_INFO leaves the function early
     * with the inherited deviceInfo stream. The format and reset actions are built here with fixed
     * params and the codes 103 and 203. Every other id is looked up in dvModeConfig by getSetting.
     */
    private fun buildSettingObservable(
        settingID: String,
        dvModeConfig: IntArray
    ): Observable<Setting> {
        val setting: Setting = when (settingID) {
            "ATTR_DEVICE_INFO" -> return deviceInfo
            "ATTR_FORMAT_SDCARD" -> Setting(
                getString(R.string.set_reset_sd),
                "ATTR_FORMAT_SDCARD",
                Params(getString(R.string.set_do_reset_sd)),
                103,
                203
            )

            "ATTR_RESET_DEVICE" -> Setting(
                getString(R.string.set_reset_default),
                "ATTR_RESET_DEVICE",
                Params(getString(R.string.set_do_reset_default)),
                103,
                203
            )

            else -> getSetting(settingListKey, settingID, dvModeConfig)
        }
        return Observable.just(setting)
    }

    /**
     * The shutter group always holds exactly one id, whatever the work mode.
     */
    fun getShutterSettingIds(workMode: WorkMode?): MutableList<String> {
        val settingIds = java.util.ArrayList<String>()
        settingIds.add(shutterKey)
        return settingIds
    }


    /**
     * Returns true only for old names that start with SN_16_ and carry a date part later than the
     * fixed cutoff. The new version must then be either later in date, or on the same date with a
     * higher sub-version. For example, with equal date parts, a sub-version of 1.3 against 1.2
     * gives true. The regex reads the date up to the first V and the sub-version from the rest of
     * the name. If there are several matches, the last one wins.
     */
    fun isNewerVersion(oldVersionName: String, newVersionName: String): Boolean {
        val format: DateFormat = SimpleDateFormat("yyMMdd")
        val sdate = "241127"
        val pattern = Pattern.compile("SN_16_(.*?)V(.*?)$")
        if (!oldVersionName.startsWith("SN_16_", false)) {
            return false
        }
        try {
            val startDateStamp = format.parse(sdate).time
            // The stamp stays 0 when the old name does not match the pattern, so the cutoff check
            // below returns false.
            var oldDateStamp: Long = 0
            val oldMatcher = pattern.matcher(oldVersionName)
            var oldSubVersion = 0.0f
            var newSubVersion = 0.0f
            while (oldMatcher.find()) {
                oldDateStamp = format.parse(oldMatcher.group(1)).time
                oldSubVersion = oldMatcher.group(2).toFloat()
            }
            // Camera firmware dated on or before the cutoff is never offered an update
            if (oldDateStamp <= startDateStamp) {
                return false
            }
            LogHelper.logVerbose("oldDateStamp $oldDateStamp   oldSubVersion $oldSubVersion")
            // If the new name does not match, the new stamp stays 0. That is never later than an
            // accepted old stamp, so the result is false.
            var newDateStamp: Long = 0
            val newMatcher = pattern.matcher(newVersionName)
            while (newMatcher.find()) {
                newDateStamp = format.parse(newMatcher.group(1)).time
                newSubVersion = newMatcher.group(2).toFloat()
            }
            LogHelper.logVerbose("newDateStamp $newDateStamp  newSubVersion $newSubVersion")
            if (newDateStamp > oldDateStamp) {
                return true
            }
            if (newSubVersion > oldSubVersion && newDateStamp == oldDateStamp) {
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    /**
     * Turns a displayed value back into the raw value for a few keys. The watermark becomes a
     * Boolean that is false only for text starting with "Off", matched case-sensitively. The
     * timing value drops every "s", so "10s" gives 10. A loop value whose lower-cased text starts
     * with "min" becomes seconds, so "Min 3" gives 180. Non-numeric text left over after stripping
     * throws NumberFormatException.
     */
    override fun getRawValue(settingId: String?, value: String): Any? {
        if (settingId == timeWatermarkKey) {
            return !value.startsWith("Off", false)
        }
        if (settingId == timingPicKey) {
            return Regex("s").replace(value, "")
                .trim { it <= ' ' }
                .toInt()
        }
        if (settingId == loopRecKey && value.lowercase(Locale.getDefault()).startsWith(
                "min",
                false
            )
        ) {
            return Regex("min").replace(
                value.lowercase(Locale.getDefault()),
                ""
            ).trim { it <= ' ' }
                .toInt() * 60
        }
        return value
    }

    /**
     * Completes at once without emitting, so subscribers get no keep-alive value.
     */
    override fun keepAlive(): Observable<Boolean?> {
        return Observable.empty<Boolean?>()
    }

    /**
     * The mode parameters go out before the switch command. The stream maps the reply to request
     * 1613, which arrives as 1614, to true or false. A non-zero reply value emits false and leaves
     * dvMode and currentMode as they were. Both fields change only on a zero reply.
     */
    override fun setWorkMode(workMode: WorkMode): Observable<Boolean?> {
        val modeId = getModeId(workMode)
        sendWorkModeParams(workMode)
        LogHelper.logVerbose(
            this.logTag,
            "切换模式 目标$modeId"
        )
        val msg = IOCtrlMessage(
            RPToolUtil.getInstance().deviceSid,
            1613,
            RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(modeId),
            RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()
        )
        return xdvMsg.sendIOCtrlMsgToDevs(
            msg,
            1614
        )
            .map { ioCtrlMessage: IOCtrlReturnMsg? ->
                val resp = RPIOCtrlDefs.AW_cdr_cmd_resp(ioCtrlMessage!!.getData())
                LogHelper.logDebug("切换模式返回  value :" + resp.value)
                if (resp.value != 0) {
                    return@map false
                }
                dvMode = getModeId(workMode)
                currentMode = workMode

                true
            }
    }


    /**
     * Offers five modes, in this order, for the mode picker.
     */
    override fun getWorkModes(): Observable<MutableList<WorkMode?>?> {
            val modes: MutableList<WorkMode?> = java.util.ArrayList<WorkMode?>()
            modes.add(WorkMode.NORMAL_VIDEO)
            modes.add(WorkMode.NORMAL_PHOTO)
            modes.add(WorkMode.BURST_PHOTO)
            modes.add(WorkMode.DELAY_PHOTO)
            modes.add(WorkMode.TIME_LAPSE_PHOTO)
            return Observable.just<MutableList<WorkMode?>?>(modes)
        }


    /**
     * For the slow-motion setting, drops the first entry from the caller's list in place. An empty
     * list would throw IndexOutOfBoundsException.
     */
    override fun saveParams(settingId: String?, paramsList: MutableList<Params>) {
        if (settingId == slowMotionKey) {
            paramsList.removeAt(0)
        }
    }


    /**
     * Unknown ids, including the ATTR_ actions, return 0.
     */
    override fun getSettingIcon(settingId: String?): Int {
        when (settingId) {
            recordResolutionKey -> return R.drawable.selector_device_setting_video_size
            photoResolutionKey -> return R.drawable.selector_device_setting_photo_size
            shutterKey -> return R.drawable.selector_device_setting_exposure_compensation
            timeWatermarkKey, timeOsdModeKey -> return R.drawable.selector_device_setting_date_stamp
            loopRecKey -> return R.drawable.selector_device_setting_loop_record_time
            recordIntervalKey, timingPicKey -> return R.drawable.selector_device_setting_timelapse_interval
            captureLengthKey -> return R.drawable.selector_device_setting_timelapse_duration
            threeContinueModeKey -> return R.drawable.selector_device_setting_burst_number
            slowMotionKey -> return R.drawable.selector_device_setting_video_size
            else -> return 0
        }
    }

    override fun getSettingName(settingId: String?): String? {
        when (settingId) {
            threeContinueModeKey -> return getString(R.string.preview_burst_num)
            // The same two keys read as a delay time in DELAY_PHOTO and as an interval in every
            // other mode, so the label depends on the last successful setWorkMode.
            recordIntervalKey, timingPicKey -> return if ((currentMode === WorkMode.DELAY_PHOTO)) context!!.getString(
                R.string.preview_delay_time
            ) else context!!.getString(
                R.string.device_attr_time_lapse_interval
            )

            captureLengthKey -> return context!!.getString(R.string.device_attr_time_lapse_duration)
            loopRecKey -> return context!!.getString(R.string.set_loop_rec_time)
            slowMotionKey -> return context!!.getString(R.string.mode_video_slow)
            timeWatermarkKey, timeOsdModeKey -> return context!!.getString(R.string.set_time_stamp)
            autoScreensaverKey -> return context!!.getString(R.string.set_auto_screen)
            timedShutdownKey -> return context!!.getString(R.string.set_auto_off)
            recordResolutionKey -> return context!!.getString(R.string.set_resolution)
            photoResolutionKey -> return context!!.getString(R.string.set_photo_pixel)
            shutterKey -> return context!!.getString(R.string.device_attr_exposure_compensation)
            else -> return settingId
        }
    }


    override fun getSettingType(settingId: String?): Int {
        // The watermark maps to 202. Timed shutdown, auto screensaver and the OSD mode map to 201.
        // The two ATTR_ actions map to 203, which matches the code given to them in
        // buildSettingObservable. Everything else maps to 204.
        return if (settingId == timeWatermarkKey) 202 else (if (settingId == timedShutdownKey || settingId == autoScreensaverKey || settingId == timeOsdModeKey) 201 else (if (settingId == "ATTR_FORMAT_SDCARD" || settingId == "ATTR_RESET_DEVICE") 203 else 204))
    }

    override fun getCapability(): DeviceFeature =
        DeviceFeature(false, false, false, true)

    override fun setParam(
        workMode: WorkMode?,
        settingId: String,
        value: String
    ): Observable<Boolean?> {
        // The reset and format actions are routed to inherited calls before the value is parsed,
        // so their value does not need to be numeric.
        if (settingId == "ATTR_RESET_DEVICE") {
            return restoreFactoryDefaults()
        }
        if (settingId == "ATTR_FORMAT_SDCARD") {
            return enableCdr()
        }
        // Throws NumberFormatException at call time, before any stream exists, when the value is
        // not an integer.
        val valueId = value.toInt()
        var modeName = ByteArray(0)
        try {
            // The setting id travels as UTF-8 bytes. The catch keeps an empty name if encoding
            // fails.
            modeName = settingId.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace() // 处理异常
        }

        val msg = IOCtrlMessage(
            RPToolUtil.getInstance().deviceSid,
            1615,
            RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.combindContent(
                8,
                valueId,
                modeName
            ),
            RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.getTotalSize()
        )
        return xdvMsg.sendIOCtrlMsgToDevs(
            msg,
            1616
        )
            .map { ioCtrlReturnMsg: IOCtrlReturnMsg? ->
                val resp = RPIOCtrlDefs.AW_V5TP_SetModeParamResp_cmd(
                    ioCtrlReturnMsg!!.getData()
                )
                // Unlike setWorkMode, a non-zero reply here reaches the subscriber as an error,
                // not as false.
                if (resp.value != 0) {
                    throw IllegalArgumentException("设置失败".toString())
                }

                true
            }
    }


    /**
     * Unzips the package into a firmware folder next to the zip. It then fetches the SD card
     * setting and checks the device sizes: a total of 0 fails with code 2011, and 900 or less left
     * fails with 2010. Next it uploads the file, fails with -1 if the upload reports false, and
     * sends request 1845 with no payload, waiting for 1846. The final true is held back 10 seconds
     * by delay, which does not hold back errors by default.
     */
    override fun upgrade(firmwareZip: File, versionName: String): Observable<Boolean?> {
        return Observable.create<File>(ObservableOnSubscribe { emitter: ObservableEmitter<File> ->
            try {
                emitter.onNext(
                    ZipUtils.unzip(
                        firmwareZip.absolutePath,
                        File(firmwareZip.parent, "firmware").absolutePath
                    )
                )
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }).flatMap<File?>(Function { firmwareFile: File? ->
            this.sdCardSetting
                .flatMap<File?>(Function { setting: Setting? ->
                    if (RPToolUtil.getInstance().device.size_total == 0L) {
                        throw ApiException(2011, "sdcard not exist")
                    }
                    val size_left = RPToolUtil.getInstance().device.size_left
                    LogHelper.logVerbose(
                        this.logTag,
                        "可用空间 $size_left"
                    )
                    if (size_left <= 900L) {
                        throw ApiException(2010, "sdcard is full")
                    } else {
                        return@Function Observable.just<File?>(firmwareFile)
                    }
                })
        })
            .flatMap<Boolean?>(Function { firmwareFile: File? ->
                RPToolUtil.getInstance().upLoadFile(
                    firmwareFile!!.getAbsolutePath()
                )
            })
            .flatMap<Boolean?>(Function { b: Boolean? ->
                if (!b!!) {
                    throw ApiException(-1, "update error")
                }

                val msg = IOCtrlMessage(
                    RPToolUtil.getInstance().deviceSid,
                    1845,
                    null,
                    0
                )
                xdvMsg.sendIOCtrlMsgToDevs(
                    msg,
                    1846
                )
                    .map<Boolean?>(Function { true })
            })
            .map<Boolean?>(Function { it: Boolean? -> true })
            .delay(
                10,
                TimeUnit.SECONDS
            )
    }

    /**
     * NORMAL_VIDEO clears both the interval flag and the slow-motion flag, so a flag set by a
     * previous mode does not carry over. DELAY_PHOTO and TIME_LAPSE_PHOTO share one key, with
     * values 0 and 1. NORMAL_PHOTO, BURST_PHOTO and null send nothing.
     */
    fun sendWorkModeParams(workMode: WorkMode?) {
        when (workMode) {
            WorkMode.NORMAL_VIDEO -> {
                xdvMsg.sendSetModeParam(8, recordIntervalKey, 0)
                xdvMsg.sendSetModeParam(8, slowMotionKey, 0)
            }

            WorkMode.SLOW_VIDEO -> xdvMsg.sendSetModeParam(8, slowMotionKey, 1)
            WorkMode.TIME_LAPSE_VIDEO -> xdvMsg.sendSetModeParam(8, recordIntervalKey, 1)
            WorkMode.LOOP_VIDEO -> xdvMsg.sendSetModeParam(8, loopRecKey, 1)
            WorkMode.DELAY_PHOTO -> xdvMsg.sendSetModeParam(
                8,
                continueTimingModeKey, 0
            )
            WorkMode.TIME_LAPSE_PHOTO -> xdvMsg.sendSetModeParam(
                8,
                continueTimingModeKey, 1
            )

            else -> {}
        }
    }


    /**
     * Both timed photo modes read the same timing setting from the config array. Its valid value
     * must be an Int, or the cast throws inside the stream. Every other mode gets a plain
     * WorkModeConfig.
     */
    override fun getWorkModeConfig(workMode: WorkMode?): Observable<WorkModeConfig?>? {
        return getModeConfig(8)
            .map<WorkModeConfig?>(Function { dvModeConfig: IntArray ->
                var modeConfig: WorkModeConfig?
                when (workMode) {
                    WorkMode.TIME_LAPSE_PHOTO -> {
                        val timingPicSetting: Setting? = getSetting(
                            this.settingListKey,
                            this.timingPicKey,
                            dvModeConfig
                        )
                        modeConfig = IntervalConfig(
                            true,
                            1073741823,
                            timingPicSetting!!.params.validValue as Int
                        )
                    }

                    WorkMode.DELAY_PHOTO -> {
                        val countdownSetting: Setting? = getSetting(
                            this.settingListKey,
                            this.timingPicKey, dvModeConfig
                        )
                        modeConfig =
                            CountDownConfig(true, countdownSetting!!.params.validValue as Int)
                    }

                    else -> modeConfig = WorkModeConfig()
                }
                modeConfig
            })
    }

    /**
     * ATTR_DEVICE_INFO is not a device key. buildSettingObservable answers it with the inherited
     * device info stream.
     */
    fun getSystemSettingIds(workMode: WorkMode?): MutableList<String> {
        val settingIds = java.util.ArrayList<String>()
        settingIds.add(timedShutdownKey)
        settingIds.add(autoScreensaverKey)
        settingIds.add("ATTR_FORMAT_SDCARD")
        settingIds.add("ATTR_RESET_DEVICE")
        settingIds.add("ATTR_DEVICE_INFO")
        return settingIds
    }


    /**
     * Groups 301 to 304 choose the id list, and any other group throws before a stream is
     * returned. The mode config array is fetched once and shared by every id. Settings with a null
     * or empty display name are dropped. Because flatMap may interleave inner streams, the list
     * follows the order in which settings arrive, not necessarily the order of the ids.
     */
    override fun getSettings(
        workMode: WorkMode,
        group: Int
    ): Observable<MutableList<Setting>> {
        val emmm: MutableList<String> = when (group) {
            301 -> this.getModeSettingIds(
                workMode
            )

            302 -> this.getShutterSettingIds(
                workMode
            )

            303 -> this.getWatermarkSettingIds(
                workMode
            )

            304 -> this.getSystemSettingIds(workMode)
            else -> throw IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置")
        }
        return getModeConfig(8)
            .flatMap<Setting>(Function { dvModeConfig: IntArray ->
                Observable.fromIterable<String>(
                    emmm
                ).flatMap<Setting>(
                    Function { key: String ->
                        this.buildSettingObservable(
                            key,
                            dvModeConfig
                        )
                    })
            }).filter(Predicate { setting: Setting? ->
                !setting!!.displayName.isNullOrEmpty()
            }).toList()
            .toObservable()
    }


    /**
     * Reads the softwareversion attribute from the device info text and looks up the stored
     * firmware record for this model. A missing record means no update. Otherwise isNewerVersion
     * decides.
     */
    override fun checkUpgrade(): Observable<Boolean?> =
        ApiClient.getInstance().getApi()
            .deviceInfo
            .map<Boolean?>(Function { version: String? ->
                val softwareVersion = JsonExtractor.extract(
                    version,
                    "softwareversion=\"(.*?)\""
                )

                val sr = LocalDataBase.getDatabase().firmwareVersionDao()
                val firmwareBean = sr.get(
                    resolveFirmwareModel(deviceModel)
                )
                if (firmwareBean != null) {
                    val newVersionName = firmwareBean.version_name
                    val isNewer = isNewerVersion(softwareVersion, newVersionName)
                    LogHelper.logVerbose(
                        "检查更新 服务端版本: " + newVersionName + "   相机版本" + softwareVersion + " 需要更新 " + isNewer
                    )
                    return@Function isNewer
                }
                return@Function false
            })

    fun getWatermarkSettingIds(workMode: WorkMode?): MutableList<String> {
        val settingIds = java.util.ArrayList<String>()
        settingIds.add(timeWatermarkKey)
        settingIds.add(timeOsdModeKey)
        return settingIds
    }

    /**
     * isVideo picks the branch. NORMAL_VIDEO and LOOP_VIDEO get the same two ids. Every photo mode
     * starts with the photo resolution, and only the delay, time-lapse and burst modes add more
     * ids.
     */
    fun getModeSettingIds(workMode: WorkMode): MutableList<String> {
        val settingIds = java.util.ArrayList<String>()
        if (workMode.isVideo) {
            when (workMode) {
                WorkMode.NORMAL_VIDEO -> {
                    settingIds.add(recordResolutionKey)
                    settingIds.add(loopRecKey)
                }

                WorkMode.SLOW_VIDEO -> settingIds.add(slowMotionKey)
                WorkMode.TIME_LAPSE_VIDEO -> settingIds.add(recordIntervalKey)
                WorkMode.LOOP_VIDEO -> {
                    settingIds.add(recordResolutionKey)
                    settingIds.add(loopRecKey)
                }

                else -> {}
            }
        } else {
            settingIds.add(photoResolutionKey)
            when (workMode) {
                WorkMode.DELAY_PHOTO -> settingIds.add(timingPicKey)
                WorkMode.TIME_LAPSE_PHOTO -> {
                    settingIds.add(timingPicKey)
                    settingIds.add(captureLengthKey)
                }

                WorkMode.BURST_PHOTO -> settingIds.add(threeContinueModeKey)
                else -> {}
            }
        }
        return settingIds
    }
}
