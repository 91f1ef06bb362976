// Stand-in for an Amba-chip camera (a device, not rebuilt): answers the JSON command socket (7878) and
// moves file bytes on the data socket (8787) on the camera host, keeping its settings and files in memory.
package camera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Binds the host's ports 7878 and 8787 and preloads two settings and one file into public maps
 * that callers can read and change. Each command connection gets its own daemon thread, which
 * splits the incoming bytes into JSON objects by counting braces and answers them in turn. Data
 * connections only wait in a queue of at most four. Any request other than 257 must carry the
 * token that 257 handed out, or it gets rval -4. Commands 1025 and 1286 wait up to five seconds
 * for a queued data socket, then send the reply before moving bytes. Without a data socket, the
 * reply still goes out but no bytes move.
 */
public class AmbaCameraStandIn implements AutoCloseable {
    private final ServerSocket cmdServer;
    private final ServerSocket dataServer;
    private final BlockingQueue<Socket> dataSockets = new ArrayBlockingQueue<>(4);
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int token;

    public AmbaCameraStandIn(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        cmdServer = new ServerSocket();
        cmdServer.setReuseAddress(true);
        cmdServer.bind(new InetSocketAddress(address, 7878));
        dataServer = new ServerSocket();
        dataServer.setReuseAddress(true);
        dataServer.bind(new InetSocketAddress(address, 8787));
        settings.put("video_resolution", "3840x2160 30P");
        settings.put("photo_size", "20M");
        files.put("/tmp/SD0/DCIM/100MEDIA/AMBA0001.MP4", "video-bytes".getBytes(StandardCharsets.UTF_8));
        thread("amba-cmd-accept", () -> {
            while (!cmdServer.isClosed()) {
                Socket socket = cmdServer.accept();
                thread("amba-cmd", () -> serveCommands(socket));
            }
        });
        thread("amba-data-accept", () -> {
            while (!dataServer.isClosed()) {
                dataSockets.offer(dataServer.accept());
            }
        });
    }

    private interface Task {
        void run() throws Exception;
    }

    private static void thread(String name, Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception ignored) {
                // a closed socket ends the loop
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void serveCommands(Socket socket) throws IOException, JSONException, InterruptedException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        StringBuilder text = new StringBuilder();
        int depth = 0;
        int c;
        while ((c = in.read()) >= 0) {
            if (depth == 0 && c != '{') {
                continue;
            }
            text.append((char) c);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                JSONObject request = new JSONObject(text.toString());
                text.setLength(0);
                answer(request, out);
            }
        }
    }

    private void send(OutputStream out, JSONObject message) throws IOException {
        synchronized (out) {
            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private void answer(JSONObject request, OutputStream out) throws IOException, JSONException, InterruptedException {
        int msgId = request.optInt("msg_id");
        JSONObject reply = new JSONObject().put("msg_id", msgId).put("rval", 0);
        if (msgId != 257 && request.optInt("token", -1) != token) {
            send(out, reply.put("rval", -4));
            return;
        }
        switch (msgId) {
            case 257:
                token = 1 + new Random().nextInt(1000);
                send(out, reply.put("param", token));
                send(out, new JSONObject().put("msg_id", 7).put("type", "session_started"));
                break;
            case 258:
                token = 0;
                send(out, reply);
                break;
            case 3: {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    list.put(new JSONObject().put(e.getKey(), e.getValue()));
                }
                send(out, reply.put("param", list));
                break;
            }
            case 1282: {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, byte[]> e : files.entrySet()) {
                    list.put(new JSONObject().put(e.getKey(), e.getValue().length + " bytes"));
                }
                send(out, reply.put("param", list));
                break;
            }
            case 1025: {
                byte[] data = files.get(request.optString("param"));
                if (data == null) {
                    send(out, reply.put("rval", -26));
                    break;
                }
                Socket dataSocket = dataSockets.poll(5, TimeUnit.SECONDS);
                send(out, reply.put("size", data.length).put("type", "thumb"));
                if (dataSocket != null) {
                    dataSocket.getOutputStream().write(data);
                    dataSocket.getOutputStream().flush();
                }
                break;
            }
            case 1286: {
                long size = request.optLong("size");
                Socket dataSocket = dataSockets.poll(5, TimeUnit.SECONDS);
                send(out, reply);
                if (dataSocket != null) {
                    ByteArrayOutputStream received = new ByteArrayOutputStream();
                    InputStream in = dataSocket.getInputStream();
                    byte[] buffer = new byte[8192];
                    while (received.size() < size) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - received.size()));
                        if (n < 0) {
                            break;
                        }
                        received.write(buffer, 0, n);
                    }
                    files.put(request.optString("param"), received.toByteArray());
                    send(out, new JSONObject().put("msg_id", 7).put("type", "put_file_complete"));
                }
                break;
            }
            default:
                // status or command the camera takes as it is (e.g. 7, 8)
                send(out, reply.put("param", request.opt("param") == null ? JSONObject.NULL : request.opt("param")));
                break;
        }
    }

    @Override
    public void close() throws IOException {
        cmdServer.close();
        dataServer.close();
    }
}
