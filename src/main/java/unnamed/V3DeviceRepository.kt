/*
 * Drives one camera model over a command-message channel: connecting to it, reading and writing
 * its settings, starting and stopping capture, listing and deleting its media, and closing the
 * link. connectionDevice has to succeed first. It finds the device, stores its session id on the
 * shared V3RPToolUtil singleton, and then parses a settings XML into settingMap, which
 * buildParamsList, the label fallback, sendSettingParam and setParam all read. fetchSettingValues
 * returns raw indices keyed by the key strings declared below, and createSetting turns each index
 * into a titled, labelled Setting. sdCardAvailable is updated by keepAlive and observeEvents and
 * is checked before formatting, capture and media listing. attach must set mContext before any
 * call that builds setting titles.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import android.content.Context
import androidx.annotation.StringRes
import com.rp.rpfiledatapool.V3RPFileDataPool
import com.rp.rpfiledatapool.db.V3RPDBInfo
import com.rp.rpsettingutil.V3Setting
import com.rp.rptool.model.IOCtrlMessage
import com.rp.rptool.model.IOCtrlReturnMsg
import com.rp.rptool.model.V3RPDevice
import com.rp.rptool.util.V3RPIOCtrlDefs
import com.rp.rptool.util.V3RPToolUtil
import com.altavan.commlib.exception.ApiException
import com.altavan.sportdv.R
import com.altavan.sportdv.SportApplication
import com.altavan.sportdv.bean.device.DeviceFeature
import com.altavan.sportdv.bean.device.Params
import com.altavan.sportdv.bean.device.Setting
import com.altavan.sportdv.bean.device.WorkMode
import com.altavan.sportdv.bean.device.workmode.CountDownConfig
import com.altavan.sportdv.bean.device.workmode.IntervalConfig
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig
import com.altavan.sportdv.db.LocalDataBase
import com.altavan.sportdv.db.entity.MediaBean
import com.altavan.sportdv.event.DeviceEvent
import com.altavan.sportdv.rxjava.RxMediaMetadataRetriever
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.xdvlib.V3RxMsg
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.StringReader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

class V3DeviceRepository : CameraDevice {
    private val logTag: String = "Ek7000V3Protocol"
    /**
     * Each key is both the id of a <set> element in the settings XML and a key in the map built by
     * fetchSettingValues, so settingMap lookups and value lookups share these strings.
     */
    private val videoResolutionKey: String = "video_resolution"
    private val recordSoundKey: String = "record_sound"

    private val videoDelayKey: String = "video_delayp"
    private val videoTimeLengthKey: String = "video_time_length"
    private val videoSlowKey: String = "video_slowp"
    private val photoResolutionKey = "photo_resolution"
    private val timeTakePhotosKey = "Time_take_photos"
    private val autoTakePhotosKey = "Automatically_take_pictures"
    private val motionPicturesKey = "Motion_pictures"
    private val exposureKey = "exposure"
    private val whiteBalanceKey = "white_balance"
    private val lightFreqKey = "light_freq"
    private val screenSwitchKey = "screen_switch"
    private val timeWaterMarkKey = "time_water_mark"
    private val timeSyncKey = "time_sync"
    private val formatKey = "format"
    private val resetKey = "reset"
    private val storageKey = "storage"
    private val firmwareVersionKey = "firmwareVersion"

    /**
     * Set only by attach; getSettingTitle and createSetting read it, so calling them before attach
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Empty until fetchSettingValues has parsed a config reply; createSetting shows it for the
     * firmware entry.
     */
    var deviceFirmwareVersion = ""
    /**
     * Cleared by keepAlive when the card reports no capacity and by the 41051 event; set again
     * only by the 41050 event. formatSdCard, startWork and getMediaList check it before talking to
     * the device.
     */
    var sdCardAvailable = true
    /**
     * Taken from the application singleton rather than mContext, so it is usable during
     * construction, before attach.
     */
    private val appContextLazy: Lazy<Context> = lazy { SportApplication.getInstance().applicationContext }
    private val rxMsgLazy: Lazy<V3RxMsg> = lazy { V3RxMsg.getInstance() }
    /**
     * Filled by attach with each capture mode and its localized label.
     */
    private val workModes = ArrayList<WorkMode>()
    /**
     * Keyed by the XML id; filled by parseSettingsXml, which runs at the end of connectionDevice.
     * It stays empty before that, so lookups return null.
     */
    private val settingMap = HashMap<String, V3Setting>()

    /**
     * Runs at construction, so a SportApplication instance must already exist when this repository
     * is created.
     */
    init {
        V3RPToolUtil.getInstance().initApp(appContextLazy.value)
        V3RPToolUtil.getInstance().initTool()
    }

    /**
     * Builds one Params per option the XML listed for the setting, using the option index as both
     * id and value and formatSettingValue for the label. An unparsed setting yields an empty list.
     */
    private fun buildParamsList(settingId: String): List<Params> {
        val setting = settingMap[settingId]
        val paramsArray = ArrayList<Params>()
        if (setting != null) {
            repeat(setting.params.size) { index ->
                paramsArray += Params(
                    index.toString(),
                    index,
                    formatSettingValue(settingId, index)
                )
            }

            // For these four keys, index 0 is the off value that applyModeSettings uses to switch
            // the mode away, so it is dropped from the user's choices. Example: videoTimeLengthKey
            // with four options leaves ids 1 to 3, labelled 1Min, 3Min and 5Min.
            var removeExtraValue = false
            when (settingId) {
                videoTimeLengthKey,
                motionPicturesKey,
                timeTakePhotosKey,
                autoTakePhotosKey -> {
                    removeExtraValue = true
                }
            }
            if (removeExtraValue) {
                paramsArray.removeAt(0)
            }
        }
        return paramsArray
    }

    /**
     * Maps the few advanced keys to their group codes; every other key, including the
     * mode-specific ones, falls into 204.
     */
    private fun settingGroupCode(settingId: String): Int =
        when (settingId) {
            screenSwitchKey,
            lightFreqKey -> 201

            timeWaterMarkKey -> 202
            resetKey,
            formatKey -> 203
            else -> 204
        }

    /**
     * Builds a display Setting from the current raw index in settingParamsMap. The firmware entry
     * has no index and is built from deviceFirmwareVersion with fixed codes instead.
     */
    fun createSetting(workMode: WorkMode, settingId: String, settingParamsMap: HashMap<String, Int>): Setting {
        if (settingId == firmwareVersionKey) {
            val settingName = mContext.getString(R.string.set_dvr_version)
            val params = Params(deviceFirmwareVersion)
            return Setting(settingName, "ATTR_VERSION_NAME", params, 103, 204)
        }
        // A key missing from the map gives a null index: paramsId then goes through
        // convertSettingValue as null, the label is null, and paramsIndex.toString() yields the
        // text "null".
        val paramsIndex = settingParamsMap[settingId]
        // Example: timeTakePhotosKey with index 3 gives paramsId 5, while the label still comes
        // from index 3.
        val paramsId = convertSettingValue(settingId, paramsIndex)
        val paramsName = if (paramsIndex != null) formatSettingValue(settingId, paramsId = paramsIndex) else null
        val params = Params(paramsIndex.toString(), paramsId, paramsName)
        val name = getSettingTitle(workMode, settingId)
        val group = settingGroupCode(settingId)
        val newSetting = Setting(name, settingId, params, group)
        newSetting.iconRes = getSettingIconRes(workMode, settingId)
        return newSetting
    }

    /**
     * Each mode is selected by writing a set of switch values: 1 turns a key on and 0 turns it
     * off. Each sendSettingParam call is separate and none waits for a device reply.
     */
    fun applyModeSettings(mode: WorkMode) {
        when (mode) {
            WorkMode.NORMAL_VIDEO -> {
                sendSettingParam(videoTimeLengthKey, 0)
                sendSettingParam(videoDelayKey, 0)
            }
            WorkMode.LOOP_VIDEO -> {
                sendSettingParam(videoTimeLengthKey, 1)
                sendSettingParam(videoDelayKey, 0)
            }
            // Sends nothing, so whatever switch values are already on the device stay in force.
            WorkMode.SLOW_VIDEO -> {
            }
            WorkMode.TIME_LAPSE_VIDEO -> {
                sendSettingParam(videoTimeLengthKey, 0)
                sendSettingParam(videoDelayKey, 1)
            }
            WorkMode.NORMAL_PHOTO -> {
                // The two switches that must be off are written before the one that is turned on,
                // so the device never has more than one photo switch set to 1 when this completes.
                sendSettingParam(timeTakePhotosKey, 0)
                sendSettingParam(autoTakePhotosKey, 0)
                sendSettingParam(motionPicturesKey, 0)

            }
            WorkMode.BURST_PHOTO -> {
                sendSettingParam(timeTakePhotosKey, 0)
                sendSettingParam(autoTakePhotosKey, 0)
                sendSettingParam(motionPicturesKey, 1)

            }
            WorkMode.DELAY_PHOTO -> {
                sendSettingParam(autoTakePhotosKey, 0)
                sendSettingParam(motionPicturesKey, 0)
                sendSettingParam(timeTakePhotosKey, 1)

            }
            WorkMode.TIME_LAPSE_PHOTO -> {
                sendSettingParam(timeTakePhotosKey, 0)
                sendSettingParam(motionPicturesKey, 0)
                sendSettingParam(autoTakePhotosKey, 1)
            }
            else -> {
            }
        }
    }

    /**
     * Fails at once with code 2011 when the card is marked absent; otherwise sends the command
     * with value 1 and waits for the 40992 reply.
     */
    fun formatSdCard(): Observable<Boolean> {
        if (!sdCardAvailable) {
            return Observable.error(ApiException(2011, "sdcard not exist"))
        }
        return rxMsg.sendIOCtrlMsgToDevs(40991, 1, 40992)
            .map {
                val response = V3RPIOCtrlDefs.AW_cdr_cmd_resp(it.data)
                // A response value of 0 means success; any other value becomes an ApiException
                // carrying that value in its message.
                if (response.value == 0) {
                    true
                } else {
                    throw ApiException(-1, "格式化卡失败 " + response.value)
                }
            }
    }

    /**
     * The same five keys for every mode. firmwareVersionKey is handled specially by createSetting,
     * and formatKey and resetKey by setParam.
     */
    fun getAdvancedSettingIds(workMode: WorkMode): ArrayList<String> =
        arrayListOf(lightFreqKey, screenSwitchKey, formatKey, resetKey, firmwareVersionKey)

    /**
     * Emits nothing and completes.
     */
    override fun getBattery(): Observable<Setting> = Observable.empty()

    override fun getDeviceInfo(): Observable<Setting> = Observable.empty()

    /**
     * Emits an empty string.
     */
    override fun getLiveUrl(): Observable<String> = Observable.just("")

    override fun getCapability(): DeviceFeature = DeviceFeature(false, false)

    override fun downloadFile(souce: String?, saveFile: File?): Observable<Float> {
        return RxUtils.downLoadFileProgree(souce, saveFile)
    }

    /**
     * doOnNext runs before the delay, so the NORMAL_VIDEO switch values are sent as soon as it is
     * subscribed, and the mode itself is emitted one second later.
     */
    override fun getCurrentWorkMode(): Observable<WorkMode> {
        return Observable.just(WorkMode.NORMAL_VIDEO).doOnNext {
            applyModeSettings(it)
        }.delay(1, TimeUnit.SECONDS)
    }

    /**
     * Sends the get-config command with no payload and converts the config reply into a map from
     * key string to the raw option index the device reports. As a side effect it refreshes
     * deviceFirmwareVersion.
     */
    fun fetchSettingValues(): Observable<HashMap<String, Int>> =
        rxMsg.sendIOCtrlMsgToDevs(IOCtrlMessage(V3RPToolUtil.getInstance().deviceSid, 41012, null, 0), 41013)
            .map { ioCtrlMessage ->
                val config = V3RPIOCtrlDefs.AW_cdr_net_config(ioCtrlMessage.data)
                val paramMap = HashMap<String, Int>().apply {
                    put(videoResolutionKey, config.record_quality)
                    put(videoTimeLengthKey, config.record_duration)
                    put(videoDelayKey, config.record_delayp)
                    put(videoSlowKey, config.record_slowp)
                    put(recordSoundKey, config.record_sound)
                    put(photoResolutionKey, config.photo_quality)
                    put(timeTakePhotosKey, config.photo_timetakephotos)
                    put(autoTakePhotosKey, config.photo_automatictakephotos)
                    put(motionPicturesKey, config.photo_motiontakephotos)
                    LogHelper.logVerbose(logTag, "NAT_CMD_GET_CONFIG_RESP $config")
                    put(exposureKey, config.exposure)
                    put(whiteBalanceKey, config.white_balance)
                    put(lightFreqKey, config.led_freq)
                    put(screenSwitchKey, config.screen_sleep)
                    put(timeWaterMarkKey, config.watermark)
                }
                try {
                    // trim with it <= ' ' removes spaces and all control characters, including NUL
                    // bytes, from both ends of the fixed-size byte field.
                    deviceFirmwareVersion = String(config.firmware_version, Charset.forName("UTF-8")).trim { it <= ' ' }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                paramMap
            }

    /**
     * Always one key, regardless of workMode.
     */
    fun getExposureSettingIds(workMode: WorkMode): ArrayList<String> = arrayListOf(exposureKey)
    fun getPhotoSettingIds(workMode: WorkMode): ArrayList<String> = arrayListOf(timeWaterMarkKey)
    /**
     * Video modes show only the keys their mode uses. Every photo mode shows photo resolution plus
     * at most one mode key, so NORMAL_PHOTO shows just resolution.
     */
    private fun getSettingIdsForMode(workMode: WorkMode): ArrayList<String> {
        val settingIds = ArrayList<String>()
        if (workMode.isVideo) {
            when (workMode) {
                WorkMode.NORMAL_VIDEO -> settingIds.add(videoResolutionKey)
                WorkMode.SLOW_VIDEO -> settingIds.add(videoSlowKey)
                WorkMode.TIME_LAPSE_VIDEO -> settingIds.add(videoDelayKey)
                WorkMode.LOOP_VIDEO -> {
                    settingIds.add(videoResolutionKey)
                    settingIds.add(videoTimeLengthKey)
                }
                else -> {
                }
            }
        } else {
            // Added before the when, so it comes first for every photo mode.
            settingIds.add(photoResolutionKey)
            when (workMode) {
                WorkMode.BURST_PHOTO -> settingIds.add(motionPicturesKey)
                WorkMode.DELAY_PHOTO -> settingIds.add(timeTakePhotosKey)
                WorkMode.TIME_LAPSE_PHOTO -> settingIds.add(autoTakePhotosKey)
                else -> {
                }
            }
        }
        return settingIds
    }

    /**
     * Four keys have fixed labels for their indices, and an unlisted index leaves the empty
     * string. Every other key uses the option text parsed from the XML at that index, or the index
     * itself as text when the setting was never parsed.
     */
    fun formatSettingValue(settingId: String, paramsId: Int): String {
        var formattedValue = ""
        when (settingId) {
            videoResolutionKey -> {
                when (paramsId) {
                    0 -> formattedValue = "4K 30FPS"
                    1 -> formattedValue = "2.7K 30FPS"
                    2 -> formattedValue = "1080P 60FPS"
                    3 -> formattedValue = "1080P 30FPS"
                    4 -> formattedValue = "720P 120FPS"
                    5 -> formattedValue = "720P 60FPS"
                }
            }
            videoTimeLengthKey -> {
                when (paramsId) {
                    1 -> formattedValue = "1Min"
                    2 -> formattedValue = "3Min"
                    3 -> formattedValue = "5Min"
                    // The off label for index 0 is a localized string from the other app's
                    // resources.
                    0 -> formattedValue = getStringRes(com.dalrivio.pro.R.string.close)
                }
            }
            screenSwitchKey -> {
                formattedValue = when (paramsId) {
                    0 -> getStringRes(com.dalrivio.pro.R.string.close)
                    1 -> "1Min"
                    2 -> "3Min"
                    3 -> "5Min"
                    else -> formattedValue
                }
            }
            lightFreqKey -> {
                when (paramsId) {
                    1 -> formattedValue = "50HZ"
                    2 -> formattedValue = "60HZ"
                    0 -> formattedValue = getStringRes(R.string.device_attr_params_auto)
                }
            }
            else -> formattedValue = settingMap[settingId]?.let { it.params[paramsId] } ?: paramsId.toString()
        }

        return formattedValue
    }

    /**
     * Turns a raw index into the value the UI needs. For both photo timers the indices 1 to 7 map
     * to 2, 3, 5, 10, 20, 30 and 60, and any other index, including 0 and null, maps to 1. The
     * watermark key gives a Boolean, and other keys return the index unchanged.
     */
    fun convertSettingValue(settingId: String, valueId: Int?): Any? {
        when (settingId) {
            timeTakePhotosKey,
            autoTakePhotosKey -> {
                return when (valueId) {
                    1 -> 2
                    2 -> 3
                    3 -> 5
                    4 -> 10
                    5 -> 20
                    6 -> 30
                    7 -> 60
                    else -> 1
                }
            }
            timeWaterMarkKey -> {
                // True only for index 1; 0 and null give false.
                return (valueId == 1)
            }
            else -> {
            }
        }
        return valueId
    }

    /**
     * Keys not listed, including every advanced key, get 0, meaning no icon.
     */
    fun getSettingIconRes(workMode: WorkMode, settingId: String): Int {
        var iconRes = 0
        when (settingId) {
            videoResolutionKey -> {
                iconRes = R.drawable.selector_device_setting_video_size
            }
            photoResolutionKey -> {
                iconRes = R.drawable.selector_device_setting_photo_size
            }
            videoTimeLengthKey -> {
                iconRes = R.drawable.selector_device_setting_loop_record_time
            }
            exposureKey -> {
                iconRes = R.drawable.selector_device_setting_exposure_compensation
            }
            motionPicturesKey -> {
                iconRes = R.drawable.selector_device_setting_burst_number
            }
            timeTakePhotosKey -> {
                iconRes = R.drawable.selector_device_setting_delay_time
            }
            autoTakePhotosKey -> {
                iconRes = R.drawable.selector_device_setting_timelapse_interval
            }
        }
        return iconRes
    }

    /**
     * Unknown keys, such as videoSlowKey, fall back to showing the raw key as the title.
     */
    private fun getSettingTitle(workMode: WorkMode, settingId: String): String {
        return when (settingId) {
            videoResolutionKey -> mContext.getString(R.string.set_resolution)
            photoResolutionKey -> mContext.getString(R.string.set_photo_pixel)
            exposureKey -> mContext.getString(R.string.device_attr_exposure_compensation)
            timeTakePhotosKey -> mContext.getString(R.string.preview_delay_time)
            autoTakePhotosKey -> mContext.getString(R.string.device_attr_time_lapse_interval)
            motionPicturesKey -> mContext.getString(R.string.preview_burst_num)
            screenSwitchKey -> mContext.getString(R.string.set_auto_screen)
            resetKey -> mContext.getString(R.string.set_reset_default)
            formatKey -> mContext.getString(R.string.set_reset_sd)
            videoTimeLengthKey -> mContext.getString(R.string.set_loop_rec_time)
            lightFreqKey -> mContext.getString(R.string.device_attr_light_frequency)
            timeWaterMarkKey -> mContext.getString(R.string.set_time_stamp)
            else -> settingId
        }
    }

    /**
     * fromCallable defers reading settingMap until subscription, so the list reflects whatever the
     * XML had parsed by then.
     */
    override fun getParams(workMode: WorkMode, settingID: String): Observable<List<Params>> =
        Observable.fromCallable {
            buildParamsList(settingID)
        }

    /**
     * Resolved on first use, not at construction.
     */
    private val rxMsg: V3RxMsg by rxMsgLazy

    /**
     * Uses the application instance, so it works before attach sets mContext.
     */
    private fun getStringRes(@StringRes stringRes: Int, vararg args: Any): String =
        SportApplication.getInstance().getString(stringRes, *args)

    /**
     * Sends one delete command per bean with its UTF-8 device path as the payload and emits that
     * bean when its 41005 reply arrives. flatMap means replies for several beans can come back in
     * any order.
     */
    override fun delete(mediaBeans: List<MediaBean>?): Observable<MediaBean> =
        Observable.fromIterable(mediaBeans).flatMap { mediaBean ->
            rxMsg.sendIOCtrlMsgToDevs(
                IOCtrlMessage(
                    V3RPToolUtil.getInstance().deviceSid,
                    41004,
                    V3RPIOCtrlDefs.AW_cdr_handle_file.combindContent(mediaBean.filePath.toByteArray(Charset.forName("UTF-8"))),
                    V3RPIOCtrlDefs.AW_cdr_handle_file.getTotalSize()
                ),
                41005
            ).map { mediaBean }
        }

    /**
     * Fails at once with code 2011 when the card is marked absent.
     */
    override fun startWork(workMode: WorkMode): Observable<Boolean> {
        if (!sdCardAvailable) {
            return Observable.error(ApiException(2011, "sdcard not exist"))
        }
        // fromCallable builds the message only on subscription, so the session id read inside is
        // the one current at that time.
        return Observable.fromCallable { buildModeMessage(workMode) }.flatMap { ioCtrlMessage ->
            if (workMode.isVideo) {
                // Video and photo use different command and reply pairs; the reply type must match
                // the command sent, or the wait gets the wrong message.
                rxMsg.sendIOCtrlMsgToDevs(ioCtrlMessage, 41019)
            } else {
                rxMsg.sendIOCtrlMsgToDevs(ioCtrlMessage, 41017)
            }
        }.map {
            val response = V3RPIOCtrlDefs.AW_cdr_cmd_resp(it.data)
            // A nonzero device value becomes the ApiException code itself, so callers can tell
            // failures apart.
            if (response.value != 0) throw ApiException(response.value, "模式启动失败 value " + response.value)
            true
        }
    }

    /**
     * Sends the switch values on subscription and reports true without waiting for any device
     * reply.
     */
    override fun setWorkMode(workMode: WorkMode): Observable<Boolean> = Observable.fromCallable {
        applyModeSettings(workMode)
        true
    }

    /**
     * Video sends value 1 on 41018, and photo sends value 0 on 41016; stopWork reuses the same
     * photo message.
     */
    private fun buildModeMessage(workMode: WorkMode): IOCtrlMessage {
        val ioCtrlMessage = if (workMode.isVideo) {
            IOCtrlMessage(V3RPToolUtil.getInstance().deviceSid, 41018, V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize())
        } else {
            IOCtrlMessage(V3RPToolUtil.getInstance().deviceSid, 41016, V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(0), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize())
        }
        return ioCtrlMessage
    }

    // Reads the duration of videos that have none yet and stores it
    override fun loadDurations(mediaBeans: List<MediaBean>): Observable<MediaBean> =
        Observable.fromIterable(mediaBeans)
            .filter { it.isVideo && it.duration == 0 }
            .flatMap { mediaBean ->
                RxMediaMetadataRetriever(mediaBean.sourceUrl).subscribeOn(Schedulers.io())
                    .map { integer ->
                        if (integer < 1000) {
                            // Values under 1000 are stored as 1, so a short clip never keeps the 0
                            // that would make it eligible again. Otherwise integer division
                            // applies: 4500 becomes 4.
                            mediaBean.duration = 1
                        } else {
                            mediaBean.duration = integer / 1000
                        }
                        // Saving lets getMediaList find the duration by name and time on the next
                        // listing, so the clip is not measured again.
                        LocalDataBase.getDatabase().mediaDao().save(mediaBean)
                        mediaBean
                    }
            }

    /**
     * An unknown group throws on the calling thread before any observable exists, not as an error
     * event. The valid groups read fresh values from the device each time.
     */
    override fun getSettings(workMode: WorkMode, group: Int): Observable<List<Setting>> {
        val settingIds = when (group) {
            301 -> getSettingIdsForMode(workMode)
            302 -> getExposureSettingIds(workMode)
            303 -> getPhotoSettingIds(workMode)
            304 -> getAdvancedSettingIds(workMode)
            else -> throw IllegalArgumentException("错误的参数 group  $group  没有这个自定义组的设置")
        }
        // Values are fetched first, so deviceFirmwareVersion is already current when createSetting
        // builds the firmware entry for group 304.
        return fetchSettingValues().map { settingValueMap ->
            val settingList = ArrayList<Setting>()
            settingIds.forEach { settingId ->
                settingList.add(createSetting(workMode, settingId, settingValueMap))
            }
            settingList
        }
    }

    /**
     * Each event is turned into at most one DeviceEvent. The inner observable completes every
     * time, so this stream ends only when the subscribed event source ends.
     */
    override fun observeEvents(): Observable<DeviceEvent> =
            rxMsg.subscribeEvents(41051, 41050)
                    .flatMap { rtnMsg ->
                        Observable.create<DeviceEvent> { emitter ->
                            when (rtnMsg.ioctrlType) {
                                41051 -> {
                                    // Marks the card absent and tells listeners with event 2016.
                                    sdCardAvailable = false
                                    emitter.onNext(DeviceEvent(2016))
                                }
                                41050 -> {
                                    // Only marks the card present; nothing is emitted.
                                    sdCardAvailable = true
                                }
                            }
                            emitter.onComplete()
                        }
                    }

    /**
     * Offers only these two modes, not the eight labelled in workModes.
     */
    override fun getWorkModes(): Observable<List<WorkMode>> {
        return Observable.just(arrayListOf(
                WorkMode.NORMAL_VIDEO,
                WorkMode.NORMAL_PHOTO
        ))
    }

    /**
     * A null or any other mode gets a default config, but the device values are still fetched
     * first.
     */
    override fun getWorkModeConfig(workMode: WorkMode?): Observable<WorkModeConfig> {
        return fetchSettingValues().map { settingValueMap ->
            when (workMode) {
                WorkMode.DELAY_PHOTO -> {
                    // convertSettingValue always returns an Int for this key, so the cast holds.
                    // Example: raw index 2 gives a 3-second countdown.
                    CountDownConfig(true, convertSettingValue(timeTakePhotosKey, settingValueMap[timeTakePhotosKey]) as Int)
                }
                WorkMode.TIME_LAPSE_PHOTO -> {
                    // Int.MAX_VALUE is passed as the second IntervalConfig argument; the interval
                    // comes from the same index table as the countdown.
                    IntervalConfig(true, Int.MAX_VALUE, convertSettingValue(autoTakePhotosKey, settingValueMap[autoTakePhotosKey]) as Int)
                }
                else -> {
                    WorkModeConfig()
                }
            }
        }
    }

    /**
     * Synchronized so calls from different threads reach rxMsg one at a time. Throws a
     * NullPointerException if the key is not in settingMap, for example before connectionDevice
     * has parsed the XML.
     */
    @Synchronized
    fun sendSettingParam(settingId: String, value: Int) {
        // cmd_send is stored as hexadecimal text in the XML, so it is parsed with radix 16; for
        // example "1A" becomes 26.
        rxMsg.sendSetModeParam(settingMap[settingId]!!.cmd_send.toInt(16), value)
    }

    /**
     * Format and reset are actions rather than values, so they go to their own commands. Every
     * other key sends the chosen option index using the command codes read from the XML.
     */
    override fun setParam(workMode: WorkMode, settingId: String, paramsId: String): Observable<Boolean> {
        if (settingId == formatKey) return formatSdCard()
        if (settingId == resetKey) return resetDevice()
        val v3SettingItem = settingMap[settingId]
        LogHelper.logVerbose(logTag, "V3  set setSetting id: $settingId  paramsId $paramsId")
        // paramsId must be decimal digits, or toInt throws. Any reply counts as success, because
        // the reply data is not checked.
        return rxMsg.sendIOCtrlMsgToDevs(v3SettingItem!!.cmd_send.toInt(16), paramsId.toInt(), v3SettingItem.cmd_resp.toInt(16))
                .map { true }
    }

    override fun upgrade(zipFile: File?, versionName: String?): Observable<Boolean> {
        // Emits nothing and completes.
        return Observable.empty()
    }

    /**
     * Sends the phone's local time, down to the second, and fails with code -1 carrying the device
     * value if the reply value is not 0.
     */
    override fun syncTime(): Observable<Boolean> {
        val calendar = Calendar.getInstance()
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)
        var msec = calendar.get(Calendar.SECOND)
        // Calendar.MONTH counts from 0, so it is sent plus 1; for example March is read as 2 and
        // sent as 3.
        var ioCtrlMessage = IOCtrlMessage(
                V3RPToolUtil.getInstance().device.sid,
                40977,
                V3RPIOCtrlDefs.AW_cdr_set_time.combindContent(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        hour,
                        minute,
                        msec
                ),
                V3RPIOCtrlDefs.AW_cdr_set_time.getTotalSize()
        )
        return rxMsg.sendIOCtrlMsgToDevs(ioCtrlMessage, 40978)
                .map {
                    val response = V3RPIOCtrlDefs.AW_cdr_cmd_resp(it.data)
                    if (response.value != 0) throw ApiException(-1, "时间同步失败 ${response.value}")
                    true
                }
    }

    /**
     * With no card this emits one empty list and completes, without touching the network.
     */
    override fun getMediaList(): Observable<List<MediaBean>> {
        if (!sdCardAvailable) {
            return Observable.create { emitter -> emitter.onNext(ArrayList())
                emitter.onComplete()
            }
        }

        // Points the file pool at the device's database file and a local cache folder; this must
        // happen before the download and the query below.
        V3RPFileDataPool.getInstance().initPool(
                CameraHost.url("http://192.168.100.1:80/data/sunxi.db"),
                appContextLazy.value.externalCacheDir?.absolutePath + "/xdv_v3"
        )
        // The database is downloaded to the local path and transformed before the map runs, so
        // allFilesOrderByTime reads the fresh copy.
        val st = ApiClient.getInstance().getApi().downloadFile(V3RPDBInfo.path_url)
        return st.compose(RxUtils.downLoadTransFormer(File(V3RPDBInfo.path_local, V3RPDBInfo.name))).map {
            val datas = ArrayList<MediaBean>()
            val files = V3RPFileDataPool.getInstance().allFilesOrderByTime
            val prefixURI = "http://${V3RPToolUtil.getInstance().device.ip}"
            var media:MediaBean
            files.forEach {
                LogHelper.logVerbose(logTag, "V3RPfile $it")

                val url =  prefixURI + (it.path_dev)
                val nameStr = FileUtils.getFileExtension(it.name)
                // Type 1 entries use the device URL as both thumbnail and source, and are given
                // false as the last constructor argument. Every other type is given true.
                if (it.type == 1) {
                    media = MediaBean(it.name, it.path_dev, 0, url, url, nameStr,false)
                } else {
                    // The prefixed thumbnail string is what later code uses to pick this entry out
                    // for thumbnail loading.
                    val thumbUrl = "xdv-v3-thumb-"+url
                    // Reuses a duration stored by loadDurations for the same name and time; a new
                    // file gets 0, so loadDurations will measure it.
                    val bean: MediaBean? = LocalDataBase.getDatabase().mediaDao().findByNameAndTime(it.name, it.time)
                    val duration = bean?.duration?:0
                    media =   MediaBean( it.name, it.path_dev,0, thumbUrl, url, nameStr, true)
                    media.playbackUrl = url
                    media.date = it.time
                    media.duration = duration
                }
                datas.add(media)
            }
            datas
        }
    }

    // Reads the groups of the third <settings> element into settingMap
    fun parseSettingsXml(xml: String?) {
        // Precondition: the XML must contain at least three settings elements, or item(2) returns
        // null and the next call throws.
        val db: DocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        val inputSource = InputSource(StringReader(xml))
        val doc = db.parse(inputSource)
        val nb = doc.getElementsByTagName("settings").item(2)
        val groupList = nb.getChildNodes()
        var groupIndex = 0
        // The index runs up to getLength inclusive, but item returns null past the last child, and
        // the elvis break stops the loop there; the explicit checks at the bottom stop it too.
        while (groupIndex <= groupList.getLength()) {
            val groupItem: Node = groupList.item(groupIndex) ?: break
            // Whitespace text nodes between elements are skipped by the name checks.
            if ("group" == groupItem.getNodeName()) {
                val setList = groupItem.getChildNodes()
                var setListIndex = 0
                while (setListIndex <= setList.getLength()) {
                    val setItem: Node = setList.item(setListIndex) ?: break
                    if ("set" == setItem.getNodeName()) {
                        // Every listed attribute must be present, or getNamedItem returns null and
                        // the read throws; index must be a decimal integer.
                        val indexStr: String = setItem.getAttributes().getNamedItem("index").getNodeValue()
                        val index: Int = Integer.parseInt(indexStr)
                        val settingId = setItem.getAttributes().getNamedItem("id").getNodeValue()
                        val enable = setItem.getAttributes().getNamedItem("app_enalbe").getNodeValue()
                        val valueType = setItem.getAttributes().getNamedItem("ui_type").getNodeValue()
                        val sendCmd = setItem.getAttributes().getNamedItem("cmd_send").getNodeValue()
                        val resCmd = setItem.getAttributes().getNamedItem("cmd_resp").getNodeValue()
                        var valueStr: String?
                        val paramList: NodeList = setItem.getChildNodes()
                        val v3setting = V3Setting(index, settingId, sendCmd, resCmd, enable, valueType)
                        val params = ArrayList<String>()
                        v3setting.params = params
                        // Checkbox settings ignore any child values and always get two options,
                        // Off at index 0 and On at index 1, which matches the 0 and 1 switch
                        // values sent elsewhere.
                        if ("checkbox" == valueType) {
                            valueStr = "Off"
                            v3setting.params.add(valueStr)
                            valueStr = "On"
                            v3setting.params.add(valueStr)
                        } else {
                            var paramIndex = 0
                            while (paramIndex <= paramList.getLength()) {
                                val paramItem: Node = paramList.item(paramIndex) ?: break
                                if ("value" == paramItem.getNodeName()) {
                                    // Takes the text of the first child of each value element, so
                                    // an empty value element would throw here.
                                    valueStr = paramItem.getChildNodes().item(0).getTextContent()
                                    // Positive exposure steps get an explicit plus sign so they
                                    // read as +1, +2 and +3; every other value text is kept as
                                    // written.
                                    if (settingId == exposureKey) {
                                        when (valueStr) {
                                            "1" -> v3setting.params.add("+1")
                                            "2" -> v3setting.params.add("+2")
                                            "3" -> v3setting.params.add("+3")
                                            else -> v3setting.params.add(valueStr)
                                        }
                                    } else {
                                        v3setting.params.add(valueStr)
                                    }

                                }
                                if (paramIndex == paramList.getLength()) break
                                paramIndex++
                            }
                        }
                        // A later set element with the same id replaces the earlier one.
                        settingMap[settingId] = v3setting
                    }
                    if (setListIndex == setList.getLength()) break
                    setListIndex++
                }
            }
            if (groupIndex == groupList.getLength()) break
            groupIndex++
        }
    }

    /**
     * Never emits true: a device value of 0 is reported as ApiException 2013, and callers treat
     * that as success followed by disconnecting. Any other value is reported as code -1.
     */
    fun resetDevice(): Observable<Boolean> {
        return rxMsg.sendIOCtrlMsgToDevs(41044, 1, 41045)
                .map {
                    val response = V3RPIOCtrlDefs.AW_cdr_cmd_resp(it.data)
                    if (response.value == 0) {
                        throw ApiException(2013, "恢复出厂设置需要断开连接")
                    } else
                        throw ApiException(-1, "重置设置失败失败 ${response.value}")
                }
    }

    /**
     * Stopping sends value 0 on the same command and reply pair that startWork used for that mode.
     * A nonzero reply value becomes the exception code.
     */
    override fun stopWork(workMode: WorkMode): Observable<Boolean> {
        return if (!workMode.isVideo) {
            rxMsg.sendIOCtrlMsgToDevs(IOCtrlMessage(V3RPToolUtil.getInstance().deviceSid, 41016, V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(0), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()), 41017)
        } else {
            rxMsg.sendIOCtrlMsgToDevs(IOCtrlMessage(V3RPToolUtil.getInstance().deviceSid, 41018, V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(0), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()), 41019)
        }.map {
            val response = V3RPIOCtrlDefs.AW_cdr_cmd_resp(it.data)
            if (response.value != 0) throw ApiException(response.value, "模式启动失败 value " + response.value)
            true
        }
    }


    /**
     * Stores the context and attaches a localized label to each of the eight modes. It always
     * returns true.
     */
    override fun attach(context: Context): Boolean {
        mContext = context
        workModes += WorkMode.NORMAL_PHOTO.init(mContext.getString(R.string.mode_photo_single))
        workModes += WorkMode.BURST_PHOTO.init(mContext.getString(R.string.mode_multi_burst))
        workModes += WorkMode.DELAY_PHOTO.init(mContext.getString(R.string.mode_delay_photo))
        workModes += WorkMode.TIME_LAPSE_PHOTO.init(mContext.getString(R.string.mode_photo_timelapse))
        workModes += WorkMode.NORMAL_VIDEO.init(mContext.getString(R.string.mode_video_normal))
        workModes += WorkMode.LOOP_VIDEO.init(mContext.getString(R.string.mode_video_loop))
        workModes += WorkMode.SLOW_VIDEO.init(mContext.getString(R.string.mode_video_slow))
        workModes += WorkMode.TIME_LAPSE_VIDEO.init(mContext.getString(R.string.mode_video_timelapse))
        return true
    }

    /**
     * Polls card capacity; the card is marked absent only when both remaining and total space are
     * 0 or less. It emits true whatever the capacity, and never marks the card present again.
     */
    override fun keepAlive(): Observable<Boolean> {
        return rxMsg.sendIOCtrlMsgToDevs(41002, 1, 41003)
                .map {
                    val response = V3RPIOCtrlDefs.AW_cdr_tf_capacity(it.data)
                    if (response.remain <= 0L
                            && response.total <= 0L)
                        sdCardAvailable = false
                    true
                }
    }

    /**
     * Sends value 0 on 41022 on an IO thread; doFinally disconnects and deinitializes the tool
     * even if that send throws. Errors are only printed.
     */
    override fun destroy() {
        Completable.fromAction {
            val ioCtrlMessage = IOCtrlMessage(V3RPToolUtil.getInstance().device.sid, 41022,
                    V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(0), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize())
            V3RPToolUtil.getInstance().sendIOCtrlMsg(ioCtrlMessage)
        }.doFinally {
            V3RPToolUtil.getInstance().sendDisConnectDevice()
            V3RPToolUtil.getInstance().deinitTool()
        }.subscribeOn(Schedulers.io()).subscribe({

        }, { it.printStackTrace() })
    }

    /**
     * Subscribes to the search and connect results before the search is sent, so a fast reply is
     * not missed.
     */
    override fun connectionDevice(): Observable<Boolean> {
        return rxMsg.subscribeEvents(12322, 12289, 12290)
                .doOnSubscribe {
                    LogHelper.logDebug(logTag, "sendSearchDevice")
                    V3RPToolUtil.getInstance().sendSearchDevice()
                }
                .flatMap { rtnMsg ->
                    Observable.create<Boolean> { emitter ->
                        when (rtnMsg.ioctrlType) {
                            // Connect success: the reply's sid becomes the device session id that
                            // every later command reads.
                            12289 -> {
                                V3RPToolUtil.getInstance().device.sid = rtnMsg.sid
                                LogHelper.logDebug(logTag, "连接成功")
                                emitter.onNext(true)
                                emitter.onComplete()
                            }
                            12290 -> {
                                LogHelper.logDebug(logTag, "连接失败 "+rtnMsg)
                                emitter.onError(Throwable("连接失败"))
                            }
                            // A search hit starts the connect and emits nothing. A miss ends the
                            // stream with an error.
                            12322 -> parseSearchResponse(rtnMsg, emitter)
                        }
                    }
                }.take(1)
                .flatMap {
                    // Runs once, after take(1) has received true: it sends value 1 on 41022
                    // (destroy sends 0), then loads and parses the settings XML. Connection
                    // therefore completes only after settingMap is filled.
                    val ioCtrlMessage = IOCtrlMessage(V3RPToolUtil.getInstance().device.sid, 41022,
                            V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize())
                    V3RPToolUtil.getInstance().sendIOCtrlMsg(ioCtrlMessage)
                    observeDeviceId()
                }

    }

    /**
     * Downloads the settings XML on an IO thread and fills settingMap. A parse failure propagates
     * as an error, so connectionDevice fails too.
     */
    private fun observeDeviceId() = ApiClient.getInstance().getApi().getSettingsInfo()
            .subscribeOn(Schedulers.io()).map {
                parseSettingsXml(it)
                true
            }

    /**
     * Decodes the search reply into a UID and IP and, when a UID is found, stores a new device on
     * the tool and asks it to connect; the connect result arrives later as event 12289 or 12290.
     */
    private fun parseSearchResponse(rtnMsg: IOCtrlReturnMsg, emitter: ObservableEmitter<Boolean>) {
        // A negative sid or an empty payload means the search produced no usable result.
        if (rtnMsg.sid > -1 && rtnMsg.len != 0) {
            val searchInfo = V3RPIOCtrlDefs.LanSearchInfo(rtnMsg.data, 0)
            val uid = String(searchInfo.UID, Charset.forName("utf-8")).trim { it <= ' ' }
            val ip = String(searchInfo.IP, Charset.forName("utf-8")).trim { it <= ' ' }
            // The UID is trimmed of padding first, so a field of only spaces or NUL bytes counts
            // as blank.
            if (!uid.isNullOrBlank()) {
                val device = V3RPDevice(uid, "12345", -1, ip, -1)
                V3RPToolUtil.getInstance().device = device
                LogHelper.logDebug(logTag, "搜索到设备" + rtnMsg)
                V3RPToolUtil.getInstance().sendConnectDevice(uid, device.password)
            } else {
                emitter.onError(Throwable("uid is NUll"))
            }
        } else {
            emitter.onError(Throwable("respSearchDevice() overtime!"))
        }
    }

    companion object
}
