package com.rp.api;

/**
 * The payloads of the camera's IOCtrl messages (little-endian).
 */
public final class RPIOCtrlDefs {

    private RPIOCtrlDefs() {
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

    /** Space on the SD card, in MB. */
    public static class AW_cdr_tf_capacity {
        public int capacity;
        public int free_space;

        public AW_cdr_tf_capacity(byte[] data) {
            capacity = Packet.byteArrayToInt_Little(data, 0);
            free_space = Packet.byteArrayToInt_Little(data, 4);
        }
    }

    /** Asks for the settings of one mode. */
    public static class AW_V5TP_GetModeCfgData_cmd {
        public static byte[] combindContent(int mode) {
            byte[] data = new byte[getTotalSize()];
            Packet.intToByteArray_Little(mode, data, 0);
            return data;
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    /** Sets one setting of a mode: the mode, the setting index and its value text. */
    public static class AW_V5TP_SetModeParam_cmd {
        public static byte[] combindContent(int mode, int index, byte[] value) {
            byte[] data = new byte[getTotalSize()];
            Packet.intToByteArray_Little(mode, data, 0);
            Packet.intToByteArray_Little(index, data, 4);
            if (value != null) {
                System.arraycopy(value, 0, data, 8, Math.min(value.length, 64));
            }
            return data;
        }

        public static int getTotalSize() {
            return 72;
        }
    }

    /** The answer to a setting change: 0 when it was set. */
    public static class AW_V5TP_SetModeParamResp_cmd {
        public int value;

        public AW_V5TP_SetModeParamResp_cmd(byte[] data) {
            value = Packet.byteArrayToInt_Little(data, 0);
        }
    }

    /** The settings of a mode: their count, then 8 bytes each. */
    public static class AW_V5TP_ModeCfgDataResp {
        public int count;
        public byte[] items;

        public AW_V5TP_ModeCfgDataResp(byte[] data) {
            count = Packet.byteArrayToInt_Little(data, 0);
            items = new byte[data.length - 4];
            System.arraycopy(data, 4, items, 0, items.length);
        }
    }

    /** The current mode and battery level (-1 when unknown). */
    public static class AW_V5TP_NowModeStatusResp {
        public int mode;
        public int battery;

        public AW_V5TP_NowModeStatusResp(byte[] data) {
            mode = Packet.byteArrayToInt_Little(data, 0);
            battery = Packet.byteArrayToInt_Little(data, 4);
        }
    }

    /** A state change the camera reports: which state and its value. */
    public static class AW_V5TP_DevStateRESP {
        public int state;
        public int value;

        public AW_V5TP_DevStateRESP(byte[] data) {
            state = Packet.byteArrayToInt_Little(data, 0);
            value = Packet.byteArrayToInt_Little(data, 4);
        }
    }

    /** The answer to a file deletion: 0 when deleted. */
    public static class AW_V5TP_FILE_DELETE_RESP {
        public int value;

        public AW_V5TP_FILE_DELETE_RESP(byte[] data) {
            value = data == null || data.length < 4 ? -1 : Packet.byteArrayToInt_Little(data, 0);
        }
    }
}
