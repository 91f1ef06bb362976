/*
 * Supplies, as one static string, an XML resources document with a single string-array named
 * system_setting_keys that lists twenty-two setting keys in a fixed order. The keys exist only as
 * text inside the markup, so reading them as a list takes an XML parse; the field is public and
 * not final.
 */
package com.rp.rptool.model;

public class SettingKeys {
    /**
     * The literal begins with an XML declaration naming utf-8 and ends with a newline after the
     * closing resources tag; adding a key means adding one item line inside the string-array.
     */
    public static String settingKey = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<resources>\n" +
            "\n" +
            "  <string-array name=\"system_setting_keys\">\n" +
            "    <item>ml_record_resolution</item>\n" +
            "    <item>ml_record_eis</item>\n" +
            "    <item>mode_loop_rec</item>\n" +
            "    <item>ml_record_interval</item>\n" +
            "    <item>ml_photo_resolution</item>\n" +
            "    <item>mode_timing_pic</item>\n" +
            "    <item>mode_auto_pic</item>\n" +
            "    <item>three_continue_mode</item>\n" +
            "    <item>ml_external_microphone</item>\n" +
            "    <item>ml_camera_filter</item>\n" +
            "    <item>ml_shutter</item>\n" +
            "    <item>ml_camera_imagerotation</item>\n" +
            "    <item>ml_camera_lightsourcefrequency</item>\n" +
            "    <item>ml_camera_autoscreensaver</item>\n" +
            "    <item>ml_camera_timedshutdown</item>\n" +
            "    <item>ml_camera_timewatermark</item>\n" +
            "    <item>ml_audio_level</item>\n" +
            "    <item>ml_key_audio</item>\n" +
            "    <item>ml_device_language</item>\n" +
            "    <item>ml_device_date_config</item>\n" +
            "    <item>ml_device_format</item>\n" +
            "    <item>ml_device_resetfactory</item>\n" +
            "  </string-array>\n" +
            "\n" +
            "</resources>\n";
}
