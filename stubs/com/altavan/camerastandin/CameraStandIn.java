// Stand-in for the action camera (a device, not rebuilt): answers on loopback the HTTP requests the camera classes send.
package com.altavan.camerastandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A camera on one host (port 80) that speaks the three HTTP command sets the app's camera classes
 * use: the CGI set ("cgi-bin/hisnet/*.cgi", key="value" replies), the "?custom=1&cmd=N" set (XML
 * replies) and the "app/*" set (JSON replies). It keeps a work mode, settings, a battery, an SD card
 * and files, its clock and an uploaded firmware image, changes them as commands arrive and serves
 * each file's bytes at its path. The phone
 * RP-tool cameras publish their file list as a sqlite file on port 8082. The phone
 * also connects to its event ports (3333 for the custom-command set, 5000 for the app set), where
 * the camera pushes messages.
 */
public final class CameraStandIn implements AutoCloseable {

    /** A file on the SD card: path under the card, size in bytes, creation time, video length. */
    public static final class CameraFile {
        public final String path;
        public final int size;
        public final String created;
        public final int durationSeconds;

        public CameraFile(String path, int size, String created, int durationSeconds) {
            this.path = path;
            this.size = size;
            this.created = created;
            this.durationSeconds = durationSeconds;
        }

        public boolean isVideo() {
            return path.toUpperCase().endsWith(".MP4") || path.toUpperCase().endsWith(".MOV");
        }

        /** The file's bytes: a repeating pattern of its size. */
        public byte[] content() {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) (i * 31 + path.length());
            }
            return bytes;
        }

        /** The creation time in seconds since 1970. */
        public long createdSeconds() {
            try {
                return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).parse(created).getTime() / 1000;
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }

        public String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public String firmwareVersion = "V1.0.3";
    /** The camera model it answers as; the CGI file info gives a video's length in seconds on the models read so, else in ms. */
    public String model = "standin";
    private static final List<String> LENGTH_IN_SECONDS = java.util.Arrays.asList("Brave6 Plus", "Brave6 Plus-V39", "V50X_MT", "ek7000_mstart");
    public int batteryPercent = 80;
    public boolean charging;
    /** CGI work mode key, e.g. NORM_REC, SING_PHOTO. */
    public String workMode = "NORM_REC";
    /** Command-set mode number (0 photo, 1 video, 8 playback ...). */
    public int modeNumber = 1;
    public boolean recording;
    private long recordingStarted;
    /** The number of the last file on the card (new photos and videos count on from it). */
    private int fileNumber = 2;
    public long sdTotalMb = 30528;
    public long sdUsedMb = 1024;
    public boolean sdFull;
    /** The camera's clock, yyyyMMddHHmmss; each command set sets it in its own form. */
    public String clock = "20240501100000";
    /** The last firmware image uploaded, and whether the update was started on it. */
    public byte[] firmwareUpload;
    public boolean firmwareUpdating;
    /** The length of the image the CGI set prepared the upload for (-1: none prepared). */
    private long firmwareLength = -1;
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** The values each CGI setting can take, comma-separated. */
    public final Map<String, String> capabilities = new LinkedHashMap<>();
    public final Map<String, CameraFile> files = new LinkedHashMap<>();
    /** The numbered set's settings (its menu, 3031): the values each command can take. */
    public final Map<Integer, String[]> menu = new LinkedHashMap<>();
    /** Each numbered setting's value, as the index of one of its values; reset (3011) puts back those it started with. */
    public final Map<Integer, Integer> menuValues = new LinkedHashMap<>();
    private final Map<Integer, Integer> menuDefaults = new LinkedHashMap<>();

    /** The ports the phone opens to receive the camera's messages. */
    public static final int[] EVENT_PORTS = {3333, 5000};

    /** The port and path of the file database the RP cameras publish (sqlite). */
    public static final int FILE_DB_PORT = 8082;
    public static final String FILE_DB_PATH = "/tmp/data/.data/sqlite/sunxi.db";

    /** The folder the app set lists the card's files in: the one whose prefix its album takes off a file's name. */
    public static final String APP_SET_FOLDER = "AKASO/";

    private HttpServer server;
    private HttpServer fileDbServer;
    private final List<ServerSocket> eventServers = new CopyOnWriteArrayList<>();
    private final List<Socket> eventClients = new CopyOnWriteArrayList<>();

    public CameraStandIn() {
        settings.put("BATTERY_SAVE", "OFF");
        setting("MEDIAMODE", "1080P30", "4K30,2.7K30,1080P60,1080P30,720P120");
        setting("WHITE_BALANCE", "AUTO", "AUTO,DAYLIGHT,CLOUDY,INCANDESCENT");
        setting("COLOR", "Full", "Full,BW,Sepia,Warm");
        setting("SLOW_SPEED_1080", "4X", "2X,4X");
        setting("SLOW_SPEED_720", "8X", "4X,8X");
        setting("MOTION_RATE", "2X", "2X,5X,10X");
        setting("LOOP_TIME", "3MIN", "1MIN,3MIN,5MIN");
        setting("LAPSE_INTERVAL", "5S", "1S,5S,10S,1MIN");
        setting("LAPSE_RECTIME", "5MIN", "5MIN,10MIN,30MIN");
        setting("PHOTO_COUNTDOWN", "3S", "3S,5S,10S");
        setting("PHOTO_LAPSE", "5S", "1S,5S,10S,1m");
        setting("PHOTO_BURST", "3", "3,5,10");
        setting("PHOTO_FORMAT", "JPG", "JPG,RAW");
        setting("PHOTO_QF", "FINE", "ECONOMY,NORMAL,FINE");
        setting("EV", "0", "-2,-1,0,1,2");
        setting("ISO", "AUTO", "AUTO,100,200,400,800");
        setting("EXPTIME", "AUTO", "AUTO,1/30,1/60,1/120");
        setting("METRY", "CENTER", "CENTER,AVERAGE,SPOT");
        setting("SHARPEN", "MEDIUM", "LOW,MEDIUM,HIGH");
        setting("ANTIFLICKER", "50HZ", "50HZ,60HZ");
        setting("DIS", "OFF", "OFF,DIS_BASIC,HorizonSteady");
        setting("LDC", "ON", "ON,OFF");
        setting("FSWDR", "OFF", "ON,OFF");
        setting("OSD", "OFF", "OFF,Date,DateTime");
        setting("ENC_PAYLOAD_TYPE", "H264", "H264,H265");
        setting("FOV", "WA", "WA,SWA,NA");
        setting("GRAVITY", "OFF", "ON,OFF");
        setting("AUDIO", "ON", "ON,OFF");
        setting("SCREEN_DORMANT", "1MIN", "OFF,1MIN,3MIN,5MIN");
        setting("SYS_DORMANT", "5MIN", "OFF,3MIN,5MIN,10MIN");
        setting("DELAY_TIME", "3S", "3S,5S,10S");
        setting("BURST_TYPE", "3", "3,5,10");
        setting("LOOP_TYPE", "3MIN", "OFF,1MIN,3MIN,5MIN");
        setting("RECSNAP_INTERVAL", "5S", "5S,10S,30S");
        setting("PROTUNE_WB", "AUTO", "AUTO,3200K,5400K,6700K");
        setting("TIME_OSD", "OFF", "OFF,Date,Date/Time");
        setting("Resolution", "1080P30", "4K30,1080P60,1080P30");
        setting("Angle", "Wide", "Wide,Medium,Narrow");
        setting("Distortion Calibration", "Off", "On,Off");
        setting("Screen Saver", "1MIN", "Off,1MIN,3MIN");
        setting("Auto Power Off", "5MIN", "Off,3MIN,5MIN");
        setting("Auto Dormant", "Off", "Off,1MIN,3MIN");
        setting("Video Encode", "H264", "H264,H265");
        setting("Compression", "Standard", "Standard,High");
        setting("Date Stamp", "Off", "On,Off");
        setting("Loop Recording Interval", "3MIN", "1MIN,3MIN,5MIN");
        setting("Loop Time", "3MIN", "1MIN,3MIN,5MIN");
        setting("Burst Number", "3P", "3P,5P,10P");
        setting("Number", "3", "3,5,10");
        setting("Self Timer Interval", "3Sec", "3Sec,5Sec,10Sec");
        setting("Self-Timer", "3Sec", "3Sec,5Sec,10Sec");
        setting("Still Photo Time", "5S", "5S,10S");
        setting("Time Lapse Interval", "1S", "1S,5S,10S");
        setting("Time Lapse", "1S", "1S,5S,10S");
        setting("Lapse Time", "5MIN", "5MIN,10MIN");
        setting("White Balance", "Auto", "Auto,Daylight,Cloudy");
        setting("AWB", "Auto", "Auto,Daylight,Cloudy");
        setting("Meter Mode", "Center", "Center,Average,Spot");
        setting("Filter", "Off", "Off,Vivid,BW");
        setting("Shutter", "Auto", "Auto,1/30,1/60");
        setting("Audio", "On", "On,Off");
        setting("Gyro EIS", "On", "On,Off");
        setting("Reduce wind noise", "Off", "On,Off");
        setting("Diving Mode", "Off", "On,Off");
        menuSetting(2002, 3, "3840x2160P30", "2688x1520P30", "1920x1080P60", "1920x1080P30");
        menuSetting(1002, 0, "20M", "16M", "12M");
        menuSetting(1012, 1, "3SEC", "5SEC", "10SEC");
        menuSetting(9010, 0, "3S", "5S", "10S");
        menuSetting(9015, 0, "3PIC", "5PIC", "10PIC");
        menuSetting(9134, 0, "2X", "4X");
        menuSetting(3040, 0, "1SEC", "5SEC");
        menuSetting(2007, 1, "OFF", "ON");
        menuSetting(3061, 1, "OFF", "1MIN", "3MIN");
        menuDefaults.putAll(menuValues);
        addFile(new CameraFile("DCIM/100MEDIA/VID_0001.MP4", 4096, "2024/05/01 10:00:00", 12));
        addFile(new CameraFile("DCIM/100MEDIA/IMG_0002.JPG", 2048, "2024/05/01 10:05:00", 0));
    }

    /** A photo adds a picture file to the card. */
    private void takePhoto() {
        addFile(new CameraFile(String.format("DCIM/100MEDIA/IMG_%04d.JPG", ++fileNumber), 2048, now(), 0));
    }

    private void startRecording() {
        recording = true;
        recordingStarted = System.currentTimeMillis();
    }

    /** A recording that stops adds its video file to the card. */
    private void stopRecording() {
        if (recording) {
            int seconds = (int) ((System.currentTimeMillis() - recordingStarted) / 1000);
            addFile(new CameraFile(String.format("DCIM/100MEDIA/VID_%04d.MP4", ++fileNumber), 4096, now(), seconds));
        }
        recording = false;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** A CGI setting: its current value and the values it can take. */
    public void setting(String key, String value, String options) {
        settings.put(key, value);
        capabilities.put(key, options);
    }

    /** A numbered setting: its command, its value (an index) and the values it can take. */
    private void menuSetting(int cmd, int value, String... options) {
        menu.put(cmd, options);
        menuValues.put(cmd, value);
    }

    public void addFile(CameraFile file) {
        files.put(file.path, file);
    }

    /** Starts answering on host:80 (host is the camera-host setting, a loopback address). */
    public synchronized CameraStandIn start(String host) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, 80), 0);
        server.createContext("/", this::handle);
        server.start();
        fileDbServer = HttpServer.create(new InetSocketAddress(host, FILE_DB_PORT), 0);
        fileDbServer.createContext("/", this::handleFileDb);
        fileDbServer.start();
        for (int port : EVENT_PORTS) {
            ServerSocket eventServer = new ServerSocket();
            eventServer.bind(new InetSocketAddress(host, port));
            eventServers.add(eventServer);
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        eventClients.add(eventServer.accept());
                    }
                } catch (IOException closed) {
                    // the stand-in stopped
                }
            }, "camera-events-" + port);
            accept.setDaemon(true);
            accept.start();
        }
        return this;
    }

    /** How many phones are connected on that event port. */
    public int eventClients(int port) {
        int count = 0;
        for (Socket client : eventClients) {
            if (client.getLocalPort() == port) {
                count++;
            }
        }
        return count;
    }

    /** Sends a message to every phone connected on that event port. */
    public void pushEvent(int port, String message) throws IOException {
        for (Socket client : eventClients) {
            if (client.getLocalPort() == port) {
                client.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().flush();
            }
        }
    }

    @Override
    public void close() {
        stop();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (fileDbServer != null) {
            fileDbServer.stop(0);
            fileDbServer = null;
        }
        for (ServerSocket eventServer : eventServers) {
            try {
                eventServer.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        eventServers.clear();
        for (Socket client : eventClients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        eventClients.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = new byte[0];
        if (exchange.getRequestMethod().equals("POST")) {
            body = exchange.getRequestBody().readAllBytes();
        }
        try {
            if (path.startsWith("/cgi-bin/hisnet/")) {
                reply(exchange, 200, cgi(path.substring("/cgi-bin/hisnet/".length()), query, body), "text/plain");
            } else if (path.equals("/") && "1".equals(query.get("custom"))) {
                reply(exchange, 200, command(query, body), "text/xml");
            } else if (path.startsWith("/app/")) {
                reply(exchange, 200, app(path.substring("/app/".length()), query, body), "application/json");
            } else {
                CameraFile file = file(path.substring(1));
                if (file == null) {
                    reply(exchange, 404, "", "text/plain");
                } else {
                    byte[] bytes = file.content();
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    /** The card's file at a path; in the app set's folder, the card's file of that name. */
    private CameraFile file(String path) {
        for (CameraFile file : files.values()) {
            if (path.equals(APP_SET_FOLDER + file.name())) {
                return file;
            }
        }
        return files.get(path);
    }

    /** The file database (built from the current files) and the files themselves. */
    private void handleFileDb(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(FILE_DB_PATH)) {
            byte[] bytes = fileDatabase();
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        CameraFile file = files.get(path.substring(1));
        if (file == null) {
            reply(exchange, 404, "", "text/plain");
            return;
        }
        byte[] bytes = file.content();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A sqlite file with one MediaFile row (file, time, type, info) per camera file. */
    private byte[] fileDatabase() throws IOException {
        java.io.File dbFile = java.io.File.createTempFile("sunxi", ".db");
        dbFile.delete();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try {
            db.execSQL("CREATE TABLE MediaFile (file TEXT, time INTEGER, type TEXT, info TEXT)");
            long time = 1714557600L;
            for (CameraFile file : files.values()) {
                db.execSQL("INSERT INTO MediaFile (file, time, type, info) VALUES (?, ?, ?, ?)",
                        new Object[]{"/" + file.path, time++, file.isVideo() ? "video" : "photo", "normal"});
            }
        } finally {
            db.close();
        }
        try {
            return java.nio.file.Files.readAllBytes(dbFile.toPath());
        } finally {
            dbFile.delete();
        }
    }

    // ---- CGI command set: replies are lines of var key="value"; failures carry SvrFuncResult ----

    private String cgi(String name, Map<String, String> q, byte[] body) {
        switch (name) {
            case "getdeviceattr.cgi":
                return attrs("softversion", firmwareVersion, "model", model);
            case "getbatterycapacity.cgi":
                return attrs("capacity", String.valueOf(batteryPercent), "charge", charging ? "1" : "0");
            case "getsdstatus.cgi":
                return attrs("sdstatus", "1", "sdfreespace", String.valueOf(sdTotalMb - sdUsedMb),
                        "used", sdUsedMb + "MB", "total", sdTotalMb + "MB");
            case "sdcommand.cgi":
                files.clear();
                sdUsedMb = 0;
                return ok();
            case "getworkmode.cgi":
                return attrs("workmode", workMode);
            case "setworkmode.cgi":
                workMode = q.get("-workmode");
                return ok();
            case "workmodecmd.cgi": {
                String mode = q.getOrDefault("-workmode", workMode).toUpperCase();
                if ("start".equals(q.get("-cmd")) || "trigger".equals(q.get("-cmd"))) {
                    if (sdFull) {
                        return attrs("SvrFuncResult", "sd is full");
                    }
                    if (mode.contains("PHOTO") || mode.equals("BURST")) {
                        takePhoto();
                    } else {
                        startRecording();
                    }
                } else {
                    stopRecording();
                }
                return ok();
            }
            case "getcommparam.cgi":
            case "getsysparam.cgi": {
                String value = settings.get(q.get("-type"));
                return value == null ? attrs("SvrFuncResult", "-1") : attrs("value", value);
            }
            case "getcommparamcapability.cgi":
            case "getsysparamcapability.cgi": {
                String options = capabilities.get(q.get("-type"));
                return options == null ? attrs("SvrFuncResult", "-1") : attrs("capability", options);
            }
            case "setcommparam.cgi":
            case "setsysparam.cgi": {
                String options = capabilities.get(q.get("-type"));
                if (options != null && !java.util.Arrays.asList(options.split(",")).contains(q.get("-value"))) {
                    return attrs("SvrFuncResult", "-1");
                }
                settings.put(q.get("-type"), q.get("-value"));
                return ok();
            }
            case "setsystime.cgi":
                clock = q.get("-time");
                return "true";
            case "client.cgi":
                return ok();
            case "upgrade.cgi":
                // prepare announces the image's length; the upload of an image of that length starts the update
                if ("prepare".equals(q.get("-operation"))) {
                    firmwareLength = Long.parseLong(q.get("-filelen"));
                    return ok();
                }
                if (!upload(body, firmwareLength)) {
                    return attrs("SvrFuncResult", "-1");
                }
                firmwareLength = -1;
                return ok();
            case "getfilecount.cgi":
                return attrs("count", String.valueOf(files.size()));
            case "getfilelist.cgi": {
                StringBuilder list = new StringBuilder();
                for (String path : files.keySet()) {
                    list.append(path).append(';');
                }
                return list.toString();
            }
            case "deletefile.cgi":
                return files.remove(q.get("-name")) == null ? attrs("SvrFuncResult", "-1") : ok();
            case "getfileinfo.cgi": {
                CameraFile file = files.get(q.get("-name"));
                if (file == null) {
                    return attrs("SvrFuncResult", "-1");
                }
                int unit = LENGTH_IN_SECONDS.contains(model) ? 1 : 1000;
                return attrs("size", String.valueOf(file.size), "time", String.valueOf(file.durationSeconds * unit),
                        "create", file.created);
            }
            default:
                return attrs("SvrFuncResult", "-1");
        }
    }

    private static String attrs(String... keyValues) {
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            reply.append("var ").append(keyValues[i]).append("=\"").append(keyValues[i + 1]).append("\";\n");
        }
        return reply.toString();
    }

    private static String ok() {
        return attrs("result", "0");
    }

    // ---- "?custom=1&cmd=N" command set: XML replies with Cmd, Status and Value ----

    private String command(Map<String, String> q, byte[] body) {
        int cmd = Integer.parseInt(q.get("cmd"));
        String par = q.get("par");
        switch (cmd) {
            case 3015:
                return fileListXml();
            case 3031:
                return menuXml();
            case 3014: {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                menuValues.forEach((key, value) -> xml.append("<Cmd>").append(key).append("</Cmd>\n<Status>").append(value).append("</Status>\n"));
                return xml.append("</LIST>").toString();
            }
            case 3001:
                modeNumber = Integer.parseInt(par);
                return status(cmd, 0, null);
            case 3037:
                return status(cmd, modeNumber, null);
            case 2001:
                if ("1".equals(par) && sdFull) {
                    return status(cmd, -11, null);
                }
                if ("1".equals(par)) {
                    startRecording();
                } else {
                    stopRecording();
                }
                return status(cmd, 0, null);
            case 1001:
                if (sdFull) {
                    return status(cmd, -11, null);
                }
                takePhoto();
                return status(cmd, 0, null);
            case 3010:
                files.clear();
                sdUsedMb = 0;
                return status(cmd, 0, null);
            case 3011:
                menuValues.putAll(menuDefaults);
                return status(cmd, 0, null);
            case 3016:
            case 5001:
            case 8880:
                return status(cmd, 0, null);
            case 3012:
                return status(cmd, 0, firmwareVersion);
            case 3019:
                return status(cmd, 0, String.valueOf(batteryLevelIndex()));
            case 3024:
                return status(cmd, 0, "1");
            case 3005: // the date, yyyy-MM-dd
                clock = q.get("str").replace("-", "") + clock.substring(8);
                return status(cmd, 0, null);
            case 3006: // the time, HH:mm:ss
                clock = clock.substring(0, 8) + q.get("str").replace(":", "");
                return status(cmd, 0, null);
            case 1003:
                return status(cmd, 0, String.valueOf((sdTotalMb - sdUsedMb) / 4));
            case 2009:
                return status(cmd, 0, String.valueOf((sdTotalMb - sdUsedMb) * 8 / 100));
            case 5002:
                firmwareUpload = multipartFile(body);
                return status(cmd, 0, null);
            case 3013:
                firmwareUpdating = firmwareUpload != null;
                return status(cmd, firmwareUpdating ? 0 : -1, null);
            case 4003: {
                String path = q.get("str").replace("A:\\", "").replace('\\', '/');
                return status(cmd, files.remove(path) == null ? -1 : 0, null);
            }
            default: {
                // a setting of the menu takes the index of one of its values; other commands are refused
                String[] options = menu.get(cmd);
                if (options == null || par == null || Integer.parseInt(par) < 0 || Integer.parseInt(par) >= options.length) {
                    return status(cmd, -256, null);
                }
                menuValues.put(cmd, Integer.parseInt(par));
                return status(cmd, 0, null);
            }
        }
    }

    /** The menu (3031): each setting's command and its values, by index. */
    private String menuXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        menu.forEach((cmd, options) -> {
            xml.append("<Item>\n<Cmd>").append(cmd).append("</Cmd>\n<Name>").append(cmd).append("</Name>\n<MenuList>\n");
            for (int i = 0; i < options.length; i++) {
                xml.append("<Option>\n<Index>").append(i).append("</Index>\n<Id>").append(options[i]).append("</Id>\n</Option>\n");
            }
            xml.append("</MenuList>\n</Item>\n");
        });
        return xml.append("<CHK>0</CHK>\n</LIST>").toString();
    }

    /** 0 is full, 5 is empty, as the camera reports its battery. */
    private int batteryLevelIndex() {
        if (batteryPercent >= 90) return 0;
        if (batteryPercent >= 60) return 1;
        if (batteryPercent >= 40) return 2;
        if (batteryPercent >= 20) return 3;
        return 4;
    }

    private static String status(int cmd, int status, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n"
                + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>";
    }

    private String fileListXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (CameraFile file : files.values()) {
            xml.append("<ALLFile><File>\n<NAME>").append(file.name()).append("</NAME>\n<FPATH>A:\\")
                    .append(file.path.replace('/', '\\')).append("</FPATH>\n<SIZE>").append(file.size)
                    .append("</SIZE>\n<TIME>").append(file.created).append("</TIME>\n");
            if (file.isVideo()) {
                xml.append("<DURATION>").append(file.durationSeconds).append("</DURATION>\n");
            }
            xml.append("</File>\n</ALLFile>\n");
        }
        return xml.append("</LIST>").toString();
    }

    // ---- "app/*" command set: JSON replies {"result":0,"info":...} ----

    private String app(String name, Map<String, String> q, byte[] body) {
        switch (name) {
            case "getproductinfo":
                return json("{\"otaver\":\"" + firmwareVersion + "\",\"softver\":\"" + firmwareVersion + "\",\"ssid\":\"standin\"}");
            case "checkfirmware":
                return json("{\"otaver\":\"" + firmwareVersion + "\",\"upload\":" + (firmwareUpload == null ? 0 : firmwareUpload.length)
                        + ",\"updating\":" + (firmwareUpdating ? 1 : 0) + "}");
            case "setsystime":
                clock = q.get("date");
                return json("{\"date\":\"" + clock + "\"}");
            case "upload":
                // an image of the length the query gives starts the update; else the upload failed (1)
                return upload(body, Long.parseLong(q.get("size"))) ? json("{}") : "{\"result\":1}";
            case "getmediainfo":
                return json("{}");
            case "getbatteryinfo":
                return json("{\"capacity\":" + batteryPercent + ",\"charge\":" + (charging ? 1 : 0) + "}");
            case "getsdinfo":
                return json("{\"status\":0,\"free\":" + (sdTotalMb - sdUsedMb) + ",\"total\":" + sdTotalMb
                        + ",\"remaining_photo_number\":\"" + (sdTotalMb - sdUsedMb) / 4 + "\",\"remaining_video_time\":\""
                        + (sdTotalMb - sdUsedMb) * 8 / 100 + "\"}");
            case "sdformat":
                files.clear();
                return json("{}");
            case "getcurrentmode":
                return json("[{\"mode\":\"" + modeNumber + "\",\"value\":" + modeNumber + "}]");
            case "setmode":
                modeNumber = Integer.parseInt(q.get("mode"));
                return json("{}");
            case "getrecordstate":
                return json("[{\"mode\":\"" + modeNumber + "\",\"value\":" + (recording ? 1 : 0) + "}]");
            case "getcapturestate":
                return json("[{\"mode\":\"" + modeNumber + "\",\"value\":0}]");
            case "getparamitems": {
                String value = settings.get(q.get("param"));
                return value == null ? "{\"result\":1}"
                        : json("[{\"name\":\"" + q.get("param") + "\",\"cur_index\":0,\"enable\":1,\"index\":[0],\"items\":[\"" + value + "\"]}]");
            }
            case "setparamvalue":
                if ("1".equals(q.get("value")) && sdFull) {
                    return "{\"result\":4}";
                }
                settings.put(q.get("param"), q.get("value"));
                return json("{}");
            case "getfilelist": {
                StringBuilder list = new StringBuilder("[{\"folder\":\"DCIM\",\"files\":[");
                String sep = "";
                for (CameraFile file : files.values()) {
                    list.append(sep).append("{\"name\":\"").append(APP_SET_FOLDER).append(file.name()).append("\",\"createtime\":").append(file.createdSeconds()).append(",\"size\":")
                            .append(file.size / 1000).append(",\"duration\":").append(file.durationSeconds)
                            .append(",\"type\":").append(file.isVideo() ? 2 : 1).append('}');
                    sep = ",";
                }
                return "{\"result\":0,\"totalCount\":" + files.size() + ",\"info\":" + list.append("]}]") + "}";
            }
            default:
                return "{\"result\":1}";
        }
    }

    /** Keeps the image of a multipart upload and starts the update on it, when its length is the one announced. */
    private boolean upload(byte[] body, long length) {
        byte[] image = multipartFile(body);
        if (image.length != length) {
            return false;
        }
        firmwareUpload = image;
        firmwareUpdating = true;
        return true;
    }

    /** The file of a multipart body: the bytes between its part's headers and the closing boundary. */
    private static byte[] multipartFile(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        return start < 4 || end < start ? new byte[0] : java.util.Arrays.copyOfRange(body, start, end);
    }

    private static String json(String info) {
        return "{\"result\":0,\"info\":" + info + "}";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            exchange.close();
        }
    }
}
