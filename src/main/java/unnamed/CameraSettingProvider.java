/*
 * Adapts DvrDataSource to one camera model. It picks the setting keys each work mode offers, turns
 * the device's text replies into media beans, and reads and writes settings through deviceApi,
 * pulling values out of replies with extractAttr and JsonExtractor. Several getters and setters
 * chain requests so that coupled keys (DIS, GRAVITY, LDC, MEDIAMODE, PHOTO_BURST, PHOTO_COUNTDOWN)
 * stay consistent on the device. Keys and modes it does not handle fall through to the superclass.
 * setWorkMode updates the shared currentWorkMode only after the device accepts the change.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.text.TextUtils;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.entity.MediaBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraSettingProvider extends DvrDataSource {

    public CameraSettingProvider(String url) {
        super(url);
    }

    /**
     * The same six system keys are returned for every work mode; the argument is not read.
     */
    @Override
    public List<String> getSystemKeys(WorkMode workMode) {
        List<String> keys = new ArrayList<>();
        keys.add("GRAVITY");
        keys.add("SCREEN_DORMANT");
        keys.add("SYS_DORMANT");
        keys.add("ATTR_FORMAT_SDCARD");
        keys.add("ATTR_RESET_DEVICE");
        keys.add("ATTR_DEVICE_INFO");
        return keys;
    }

    @Override
    public List<String> getDisplayKeys(WorkMode workMode) {
        // Video and photo modes get separate lists, and entries keep their insertion order.
        List<String> rst = new ArrayList<>();
        if (workMode.isVideo()) {
            rst.add("OSD");
            rst.add("METRY");
            // DIS and AUDIO are offered only in NORMAL_VIDEO, never in any other video mode.
            if (workMode == WorkMode.NORMAL_VIDEO) {
                rst.add("DIS");
                rst.add("AUDIO");
            }
            rst.add("SHARPEN");
            rst.add("COLOR");
            rst.add("ENC_PAYLOAD_TYPE");
            rst.add("LDC");
        } else {
            rst.add("OSD");
            rst.add("PHOTO_FORMAT");
            rst.add("METRY");
            rst.add("COLOR");
            rst.add("SHARPEN");
            rst.add("LDC");
            rst.add("PHOTO_QF");
        }
        return rst;
    }

    //相机配置
    @Override
    public List<String> getModeKeys(WorkMode workMode) {
        // Only burst photo, delayed photo and time-lapse video get their own list here; every
        // other mode returns the superclass list unchanged.
        List<String> rst = new ArrayList<>();
        if (workMode == WorkMode.BURST_PHOTO) {//连拍
            rst.add("MEDIAMODE");
            rst.add("PHOTO_BURST");
            rst.add("WHITE_BALANCE");
            rst.add("EV");
            rst.add("ISO");
        } else if (workMode == WorkMode.DELAY_PHOTO) {//延时拍
            rst.add("MEDIAMODE");
            rst.add("PHOTO_COUNTDOWN");
            rst.add("WHITE_BALANCE");
            rst.add("EV");
            rst.add("EXPTIME");
            rst.add("ISO");
        } else if (workMode == WorkMode.TIME_LAPSE_VIDEO) {//定时录像
            rst.add("MEDIAMODE");
            rst.add("LAPSE_INTERVAL");
            rst.add("ISO");
            rst.add("WHITE_BALANCE");
            rst.add("EV");
        } else {
            return super.getModeKeys(workMode);
        }
        return rst;
    }

    @Override
    public Observable<List<MediaBean>> fetchMediaPage(int start, int length) {
        // Replies that are blank or contain "SvrFuncResult" are dropped, and the rest are split on
        // ";" into one path per file. Each path then costs a getFileInfo request, and flatMap may
        // emit the beans in any order, so the stream is sorted by date and collected into a single
        // list. An empty page therefore yields an empty list.
        return deviceApi.getFileList(start, length).filter(msg -> !TextUtils.isEmpty(msg.trim()) && !msg.contains("SvrFuncResult"))
                .flatMap(msg -> Observable.fromArray(msg.trim().split(";")))
                .flatMap(new Function<String, ObservableSource<MediaBean>>() {
                    @Override
                    public ObservableSource<MediaBean> apply(String path) throws Exception {
                        return deviceApi.getFileInfo(path).map(msg -> {
                            // For a path like "DCIM/A.MOV", fileName is "A.MOV" and postfix is
                            // "MOV". filePath prefixes the path with the camera host, and the
                            // thumbnail swaps the extension for "THM", giving ".../DCIM/A.THM".
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            String postfix = fileName.substring(fileName.lastIndexOf(".") + 1);
                            String filePath = CameraHost.url("http://192.168.0.1/") + path;
                            String thumbnail = filePath.substring(0, filePath.lastIndexOf(".") + 1).concat("THM");
                            boolean isVideo = CacheFileHelper.isVideo(postfix);
                            String remote = "";
                            int time = 0;
                            if (isVideo) {//视频地址和时长
                                // Video playback uses a companion file with the same base name:
                                // MP4 when the name contains "SLOW", otherwise LRV. Non-video
                                // beans keep an empty playback URL and zero duration.
                                if (fileName.contains("SLOW")) {//slow对应MP4
                                    remote = filePath.substring(0, filePath.lastIndexOf(".") + 1).concat("MP4");
                                } else {//其它对应LRV
                                    remote = filePath.substring(0, filePath.lastIndexOf(".") + 1).concat("LRV");
                                }
                                long s = JsonExtractor.extractLong(msg, "time=\"(.*?)\"");
                                BigDecimal decimal = new BigDecimal(s);
                                // The time attribute is in milliseconds. Dividing at scale 0 with
                                // rounding mode 1 (ROUND_DOWN) truncates it to whole seconds, so
                                // 65900 becomes 65.
                                time = decimal.divide(new BigDecimal(1000), 1).intValue();
                            }
                            long size = JsonExtractor.extractLong(msg, "size=\"(.*?)\"");
                            long date = 0;
                            // A missing or unparsable create attribute is only logged, so the bean
                            // keeps date 0 rather than failing the whole page.
                            try {
                                String dateString = extractAttr(msg, "create=\"(.*?)\"");
                                date = dateFormat.parse(dateString).getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MediaBean bean = new MediaBean(fileName, path, 0L, thumbnail, filePath, postfix, isVideo);
                            bean.setDate(date);
                            bean.setDuration(time);
                            bean.setSize(size);
                            bean.setPlaybackUrl(remote);
                            LogHelper.logDebug(bean.toString());
                            return bean;
                        });
                    }
                }).sorted(new MediaBeanDateComparator()).toList().toObservable();
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode workMode, String key) {
        if (key.equals("DIS")) {
            // The GRAVITY system setting is read first, then the DIS capability list for this
            // mode. While GRAVITY is "ON", the HorizonSteady option is left out of the result, so
            // it cannot be chosen together with orientation lock.
            return deviceApi.getSysSetting("GRAVITY").flatMap(msg -> deviceApi.getModeCapability(workMode.getKey(), key).map(str -> {
                String value = extractAttr(msg, "value=\"(.*?)\"");
                String[] capability = extractAttr(str, "capability=\"(.*?)\"").split(",");
                List<Params> result = new ArrayList<>();
                for (String s : capability) {
                    Object validValue = parseValue(key, s);
                    String desc = getParamDisplayName(key, s);
                    Params params = new Params(s, validValue, desc);
                    //方向锁定开启时不提供HorizonSteady
                    if (value.equals("ON") && s.equals("HorizonSteady")) {
                        params.setWhetherToGray(true);
                    } else {
                        result.add(params);
                    }
                }
                return result;
            }));
        } else if (key.equals("FOV")) {
            // FOV options are a fixed local list of four values; the device is not queried.
            List<Params> params = new ArrayList<>();
            Params swa = new Params("SWA", parseValue(key, "SWA"), getParamDisplayName(key, "SWA"));
            Params wa = new Params("WA", parseValue(key, "WA"), getParamDisplayName(key, "WA"));
            Params pp = new Params("PP", parseValue(key, "PP"), getParamDisplayName(key, "PP"));
            Params na = new Params("NA", parseValue(key, "NA"), getParamDisplayName(key, "NA"));
            params.add(swa);
            params.add(wa);
            params.add(pp);
            params.add(na);
            return Observable.just(params);
        }
        return super.getParams(workMode, key);
    }

    @Override
    public Observable<Setting> loadSetting(WorkMode workMode, String key) {
        // DIS is reported as disabled when MEDIAMODE is 1080P120, 720P240 or 720P120, and its
        // value is not fetched then. In other media modes the device's DIS value is read.
        if (Objects.equals(key, "DIS")) {
            return deviceApi.getModeSetting(workMode.getKey(), "MEDIAMODE").flatMap(msg -> {
                LogHelper.logVerbose("attrKey " + key + msg);
                String value = extractAttr(msg, "value=\"(.*?)\"");
                if (value.equals("1080P120") || value.equals("720P240") || value.equals("720P120")) {
                    Setting setting1 = buildSetting(key, key, 101);
                    setting1.setEnabled(false);
                    return Observable.just(setting1);
                }
                return deviceApi.getModeSetting(workMode.getKey(), key).map(message -> buildSetting(key, extractAttr(message, "value=\"(.*?)\""), 101));
            });
        } else if (Objects.equals(key, "FOV")) {
            // The device stores FOV as a number, which is mapped back to the four named options by
            // bands: up to 20 is SWA, 21–30 WA, 31–40 PP, above 40 NA. For example, 25 gives WA,
            // matching the values setParam writes.
            return deviceApi.getSysSetting(key).map(msg -> {
                String value = extractAttr(msg, "value=\"(.*?)\"");
                LogHelper.logVerbose("FOV Value =" + value);
                String resultValue = "";
                try {
                    int v = Integer.parseInt(value);
                    if (v <= 20) {
                        resultValue = "SWA";
                    } else if (v <= 30) {
                        resultValue = "WA";
                    } else if (v <= 40) {
                        resultValue = "PP";
                    } else {
                        resultValue = "NA";
                    }
                    return buildSetting(key, resultValue, 102);
                } catch (Exception e) {
                    // A non-numeric FOV value is passed through unchanged instead of being mapped.
                    return buildSetting(key, value, 102);
                }
            });
        } else {
            return super.loadSetting(workMode, key);
        }
    }

    @Override
    public String getSettingTitle(String key) {
        if (key.equals("GRAVITY")) {
            return context.getString(R.string.orientation_lock);
        } else if (key.equals("SCREEN_DORMANT")) {
            String l = LocaleHelper.getLanguage(LocaleHelper.getLocale());
            return l.equals("zh") ? "屏幕休眠" : context.getString(R.string.set_auto_screen);
        }
        return super.getSettingTitle(key);
    }

    @Override
    public boolean isNewerVersion(String currentVersion, String checkVersion) {
        // A current version containing "BV" is never reported as outdated.
        if (currentVersion.contains("BV")) return false;

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Versions are expected to end as "D<yyyyMMdd>V<number>". The date part becomes a
        // timestamp and the part after V becomes a float.
        Pattern p = Pattern.compile("D(.*?)V(.*?)$");
        try {
            long oldDateStamp = 0, newDateStamp = 0;
            float oldSubVersion = 0, newSubVersion = 0;

            Matcher m = p.matcher(currentVersion);
            // If several matches exist, the last one wins. With no match the stamp and sub-version
            // stay 0.
            while (m.find()) {
                Date date = dateFormat.parse(m.group(1));
                oldDateStamp = date.getTime();
                oldSubVersion = Float.parseFloat(m.group(2));
            }
            System.out.println("oldDateStamp " + oldDateStamp);
            System.out.println("oldSubVersion " + oldSubVersion);

            m = p.matcher(checkVersion);
            while (m.find()) {
                Date date = dateFormat.parse(m.group(1));
                newDateStamp = date.getTime();
                newSubVersion = Float.parseFloat(m.group(2));
            }
            System.out.println("newDateStamp " + newDateStamp);
            System.out.println("newSubVersion " + newSubVersion);
            // A later date wins outright. On the same date the larger sub-version wins, so V1.3
            // beats V1.2. Equal versions, or any parse failure caught below, give false.
            if (newDateStamp > oldDateStamp) {
                return true;
            } else if (newDateStamp == oldDateStamp) {
                return newSubVersion > oldSubVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        // After switching mode, the photo modes adjust burst and countdown so that at most one is
        // active. The last reply of each chain is the one passed to checkResponse.
        return deviceApi.setWorkMode(workMode.getKey())
                .flatMap(msg -> {
                    if (workMode == WorkMode.BURST_PHOTO) {//连拍关闭PHOTO_COUNTDOWN
                        // Burst mode turns the countdown off and forces JPEG. If burst is "CLOSE",
                        // it is set to 3 shots; otherwise the get reply itself is checked.
                        return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_COUNTDOWN", "OFF")
                                .flatMap(countdownMsg -> deviceApi.setModeSetting(workMode.getKey(), "PHOTO_FORMAT", "JPEG"))
                                .flatMap(formatMsg -> deviceApi.getModeSetting(workMode.getKey(), "PHOTO_BURST"))
                                .flatMap(burstMsg -> {//关闭时，设定为连拍3张
                                    String burstValue = extractAttr(burstMsg, "value=\"(.*?)\"");
                                    if (burstValue.equals("CLOSE")) {
                                        return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_BURST", "3");
                                    }
                                    return Observable.just(burstMsg);
                                });
                    } else if (workMode == WorkMode.DELAY_PHOTO) {//延时关闭PHOTO_BURST
                        // Delayed photo closes burst. If the countdown is "OFF", it is set to "3s"
                        // so the mode has a usable delay.
                        return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_BURST", "CLOSE")
                                .flatMap(msg1 -> deviceApi.getModeSetting(workMode.getKey(), "PHOTO_COUNTDOWN"))
                                .flatMap(countdownMsg -> {//关闭时，设定为延时3s
                                    String countdownValue = extractAttr(countdownMsg, "value=\"(.*?)\"");
                                    if (countdownValue.equals("OFF")) {
                                        return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_COUNTDOWN", "3s");
                                    }
                                    return Observable.just(countdownMsg);
                                });
                    } else if (workMode == WorkMode.NORMAL_PHOTO) {//连拍和延时都关闭
                        // Normal photo turns off both burst and countdown.
                        return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_BURST", "CLOSE")
                                .flatMap(msg1 -> deviceApi.setModeSetting(workMode.getKey(), "PHOTO_COUNTDOWN", "OFF"));
                    }
                    return Observable.just(msg);
                })
                .map(msg -> {
                    try {
                        // An exception from checkResponse is logged and mapped to false instead of
                        // erroring the stream.
                        return checkResponse(msg);
                    } catch (Exception e) {
                        LogHelper.logDebug("setWorkMode " + workMode.getKey() + " " + e.getMessage());
                    }
                    return false;
                })
                .doOnNext(bl -> {
                    // currentWorkMode changes only when the device confirmed the switch.
                    if (bl) {
                        currentWorkMode = workMode;
                    }
                });
    }

    @Override
    public Observable<Boolean> setParam(WorkMode workMode, String key, String value) {
        // Turning GRAVITY "ON" while DIS is HorizonSteady first switches DIS off, because the two
        // are kept mutually exclusive (see getParams). Only the reply to the final set is checked.
        if (Objects.equals(key, "GRAVITY")) {
            return deviceApi.getModeSetting(workMode.getKey(), "DIS").flatMap(msg -> {
                LogHelper.logVerbose("attrKey " + key + msg);
                String dis = extractAttr(msg, "value=\"(.*?)\"");
                if (value.equals("ON") && dis.equals("HorizonSteady")) {//需要关闭原来的DIS
                    return deviceApi.setModeSetting(workMode.getKey(), "DIS", "OFF")
                            .flatMap(s1 -> deviceApi.setSysSetting(key, value))
                            .map(this::checkResponse);
                }
                return deviceApi.setSysSetting(key, value).map(this::checkResponse);
            });
        } else if (Objects.equals(key, "DIS")) {
            // Choosing HorizonSteady first switches LDC on. This is the counterpart of the LDC
            // branch below, which never leaves HorizonSteady active with LDC off.
            if (value.equals("HorizonSteady")) {
                return deviceApi.setModeSetting(workMode.getKey(), "LDC", "ON").flatMap(msg ->
                        deviceApi.setModeSetting(workMode.getKey(), key, value)).map(this::checkResponse);
            }
            return deviceApi.setModeSetting(workMode.getKey(), key, value).map(this::checkResponse);
        } else if (Objects.equals(key, "LDC")) {
            // Before LDC goes "OFF", DIS is read and switched off if it is HorizonSteady;
            // otherwise the read reply is passed through unchanged.
            if (value.equals("OFF")) {//关闭LDC前先关闭HorizonSteady
                return deviceApi.getModeSetting(workMode.getKey(), "DIS").flatMap(msg -> {
                    LogHelper.logVerbose("attrKey " + key + msg);
                    if (extractAttr(msg, "value=\"(.*?)\"").equals("HorizonSteady")) {
                        return deviceApi.setModeSetting(workMode.getKey(), "DIS", "OFF");
                    }
                    return Observable.just(msg);
                }).flatMap(msg -> deviceApi.setModeSetting(workMode.getKey(), key, value)).map(this::checkResponse);
            }
            return deviceApi.setModeSetting(workMode.getKey(), key, value).map(this::checkResponse);
        } else if (Objects.equals(key, "FOV")) {
            // Named FOV options become the numbers 10, 25, 35 and 50, each inside the band
            // loadSetting maps back. An unrecognised name keeps the default "10", the same as SWA.
            String fov = "10";
            switch (value) {
                case "SWA":
                    break;
                case "WA":
                    fov = "25";
                    break;
                case "PP":
                    fov = "35";
                    break;
                case "NA":
                    fov = "50";
                    break;
            }
            return deviceApi.setSysSetting(key, fov).map(this::checkResponse);
        } else if (key.equals("EXPTIME")) {
            String exptime = value;
            // Fractional shutter values are sent with "_" in place of "/", so "1/250" is sent as
            // "1_250".
            if (value.contains("/")) {
                exptime = value.replace("/", "_");
            }
            LogHelper.logWarn("设置快门参数: " + exptime);
            return deviceApi.setModeSetting(workMode.getKey(), key, exptime).map(this::checkResponse);
        } else {
            return super.setParam(workMode, key, value);
        }
    }

    @Override
    public Observable<Boolean> upgrade(File file, String md5) {
        // The firmware file is zipped into a sibling named "firmware", and the zip's length, not
        // the original's, is announced to the device along with the md5. A zip failure is emitted
        // as an error.
        return Observable.create((ObservableOnSubscribe<File>) emitter -> {
                    try {
                        String fwPath = file.getAbsolutePath();
                        String target = new File(file.getParent(), "firmware").getAbsolutePath();
                        File firmware = ZipUtils.zip(fwPath, target);
                        emitter.onNext(firmware);
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                })
                .flatMap(file1 -> deviceApi.startUpgrade("HI3519DV500-SCREEN-IMX386", md5, file1.length())
                        .flatMap(msg -> {
                            // checkResponse's return value is ignored, so the upload goes ahead
                            // unless checkResponse throws, in which case the stream errors. A
                            // successful upload maps to true; failures reach the subscriber as
                            // errors, never as false.
                            checkResponse(msg);
                            RequestBody body = RequestBody.create(MediaType.parse("*/*"), file1);
                            MultipartBody.Part formData = MultipartBody.Part.createFormData("fw", file1.getName(), body);
                            return deviceApi.uploadFirmware(formData);
                        }))
                .map(msg -> true);
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        if (workMode == WorkMode.DELAY_PHOTO) {
            // For delayed photo, a countdown of "OFF" is replaced on the device by "3s" and
            // reported as a 3-second countdown. Any other value is cast to String and parsed as an
            // integer number of seconds; a value that does not parse errors the stream.
            return loadSetting(workMode, "PHOTO_COUNTDOWN")
                    .flatMap(setting -> {
                        //当前是off时，需要设置默认的3s
                        if (setting.getParams().getValidValue().equals("OFF")) {
                            return deviceApi.setModeSetting(workMode.getKey(), "PHOTO_COUNTDOWN", "3s")
                                    .map(msg -> new CountDownConfig(true, 3));
                        }
                        return Observable.just(new CountDownConfig(true, Integer.parseInt((String) setting.getParams().getValidValue())));

                    });
        }
        return super.getWorkModeConfig(workMode);
    }
}
