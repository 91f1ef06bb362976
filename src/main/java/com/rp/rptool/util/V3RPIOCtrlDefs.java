package com.rp.rptool.util;

import com.rp.api.Packet;

/**
 * The payloads of the V3 cameras' IOCtrl messages (little-endian).
 */
public final class V3RPIOCtrlDefs {

    private V3RPIOCtrlDefs() {
    }

    /** A number command: one little-endian int. */
    public static class AW_cdr_set_cmd {
        public static byte[] combindContent(int value) {
            byte[] data = new byte[getTotalSize()];
            Packet.intToByteArray_Little(value, data, 0);
            return data;
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    /** The camera clock: year, month, day, hour, minute, second as little-endian ints. */
    public static class AW_cdr_set_time {
        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] data = new byte[getTotalSize()];
            int[] values = {year, month, day, hour, minute, second};
            for (int i = 0; i < values.length; i++) {
                Packet.intToByteArray_Little(values[i], data, i * 4);
            }
            return data;
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    /** A file path on the camera, zero padded. */
    public static class AW_cdr_handle_file {
        public static byte[] combindContent(byte[] path) {
            byte[] data = new byte[getTotalSize()];
            System.arraycopy(path, 0, data, 0, Math.min(path.length, data.length));
            return data;
        }

        public static int getTotalSize() {
            return 256;
        }
    }

    /** The camera's answer to a command: 0 when it was carried out. */
    public static class AW_cdr_cmd_resp {
        public int value;

        public AW_cdr_cmd_resp(byte[] data) {
            value = data == null || data.length < 4 ? -1 : Packet.byteArrayToInt_Little(data, 0);
        }
    }

    /** A camera found on the network: its id and address. */
    public static class LanSearchInfo {
        public byte[] UID = new byte[20];
        public byte[] IP = new byte[16];

        public LanSearchInfo(byte[] data, int offset) {
            System.arraycopy(data, offset, UID, 0, UID.length);
            System.arraycopy(data, offset + UID.length, IP, 0, IP.length);
        }

        public static int getTotalSize() {
            return 36;
        }

        @Override
        public String toString() {
            return "LanSearchInfo{UID=" + new String(UID).trim() + ", IP=" + new String(IP).trim() + "}";
        }
    }

    /** Space on the SD card in bytes; both 0 when there is no card. */
    public static class AW_cdr_tf_capacity {
        public long total;
        public long remain;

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
            System.arraycopy(data, 56, firmware_version, 0, Math.min(firmware_version.length, data.length - 56));
        }
    }
}
