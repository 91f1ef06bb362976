/*
 * Groups the V3 cameras' IOCtrl payload layouts. Five nested classes reuse RPIOCtrlDefs' encoders
 * and decoders unchanged, while the capacity and settings replies get V3 decoders that read
 * little-endian fields at fixed offsets through Packet.
 */
package com.rp.rptool.util;

import com.rp.api.Packet;
import com.rp.api.RPIOCtrlDefs;

/**
 * The payloads of the V3 cameras' IOCtrl messages (little-endian): RPIOCtrlDefs' commands, answers
 * and search info, with the V3 capacity and settings.
 */
public final class V3RPIOCtrlDefs {

    private V3RPIOCtrlDefs() {
    }

    /**
     * Static combindContent and getTotalSize are inherited, so calling them through this name
     * builds the same bytes as RPIOCtrlDefs.AW_cdr_set_cmd.
     */
    public static class AW_cdr_set_cmd extends RPIOCtrlDefs.AW_cdr_set_cmd {
    }

    public static class AW_cdr_set_time extends RPIOCtrlDefs.AW_cdr_set_time {
    }

    public static class AW_cdr_handle_file extends RPIOCtrlDefs.AW_cdr_handle_file {
    }

    public static class AW_cdr_cmd_resp extends RPIOCtrlDefs.AW_cdr_cmd_resp {
        public AW_cdr_cmd_resp(byte[] data) {
            super(data);
        }
    }

    public static class LanSearchInfo extends RPIOCtrlDefs.LanSearchInfo {
        public LanSearchInfo(byte[] data, int offset) {
            super(data, offset);
        }
    }

    /** Space on the SD card in bytes; both 0 when there is no card. */
    public static class AW_cdr_tf_capacity {
        public long total;
        public long remain;

        /**
         * Reads two 64-bit values, total from bytes 0 to 7 and remain from bytes 8 to 15, so the
         * payload needs at least 16 bytes.
         */
        public AW_cdr_tf_capacity(byte[] data) {
            total = Packet.byteArrayToLong_Little(data, 0);
            remain = Packet.byteArrayToLong_Little(data, 8);
        }
    }

    /** The camera settings, one little-endian int each, then the firmware version text. */
    public static class AW_cdr_net_config {
        public int record_quality;
        public int record_duration;
        public int record_delayp;
        public int record_slowp;
        public int record_sound;
        public int exposure;
        public int led_freq;
        public int photo_automatictakephotos;
        public int photo_motiontakephotos;
        public int photo_quality;
        public int photo_timetakephotos;
        public int screen_sleep;
        public int watermark;
        public int white_balance;
        public byte[] firmware_version = new byte[32];

        /**
         * The fourteen ints sit back to back at offsets 0 to 52, so the payload must hold at least
         * 56 bytes before the version text is reached; a shorter payload throws here.
         */
        public AW_cdr_net_config(byte[] data) {
            record_quality = Packet.byteArrayToInt_Little(data, 0);
            record_duration = Packet.byteArrayToInt_Little(data, 4);
            record_delayp = Packet.byteArrayToInt_Little(data, 8);
            record_slowp = Packet.byteArrayToInt_Little(data, 12);
            record_sound = Packet.byteArrayToInt_Little(data, 16);
            exposure = Packet.byteArrayToInt_Little(data, 20);
            led_freq = Packet.byteArrayToInt_Little(data, 24);
            photo_automatictakephotos = Packet.byteArrayToInt_Little(data, 28);
            photo_motiontakephotos = Packet.byteArrayToInt_Little(data, 32);
            photo_quality = Packet.byteArrayToInt_Little(data, 36);
            photo_timetakephotos = Packet.byteArrayToInt_Little(data, 40);
            screen_sleep = Packet.byteArrayToInt_Little(data, 44);
            watermark = Packet.byteArrayToInt_Little(data, 48);
            white_balance = Packet.byteArrayToInt_Little(data, 52);
            // Copies at most 32 bytes. A 100-byte payload copies 32 and ignores the rest, while a
            // 70-byte one copies 14 and leaves the remaining 18 bytes zero.
            System.arraycopy(data, 56, firmware_version, 0, Math.min(firmware_version.length, data.length - 56));
        }
    }
}
