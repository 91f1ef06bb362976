package com.dalrivio.publik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the editor tests share: pictures and videos to edit, a scene's copy as another screen gets it, the editing screen opened on them (through the
 * editor entry or straight), waiting on the main looper, Wi-Fi, and a resource server on loopback.
 */
public final class EditorTestHelper {

    private EditorTestHelper() {
    }

    /** The path of a new 32x18 PNG picture in the app's files. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The path of a new empty video in the app's files that lasts durationMs; no picture decodes from it. */
    public static String video(String name, int durationMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        new FileOutputStream(file).close();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file.getPath();
    }

    /** The scene a screen started with the intent gets: its own copy, through a parcel, as across screens. */
    public static Scene sceneThroughParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.<Scene>getParcelableExtra("intent_extra_scene").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Scene.CREATOR.createFromParcel(parcel);
    }

    /** The editing screen that the editor entry opens on new pictures of these names. */
    public static VideoEditActivity editFromEntry(String... names) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(picture(name));
        }
        BaseSdkEntry.editMedia(app, paths);
        return Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The editing screen opened straight on the media at these paths. */
    public static VideoEditActivity openEditor(List<String> paths) {
        return Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                        .putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, new ArrayList<>(paths))).setup().get();
    }

    /** The editing screen opened straight on one new picture of this name. */
    public static VideoEditActivity openEditor(String name) throws IOException {
        return openEditor(List.of(picture(name)));
    }

    /** Idles the main looper until done holds, for 20 s at the most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view with this id in the screen's open panel, once the main looper has idled. */
    public static View panelView(Activity editor, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return editor.findViewById(R.id.flPanel).findViewById(id);
    }

    /** The active network is Wi-Fi. */
    public static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    /** A resource server on a free loopback port, not started yet. */
    public static HttpServer server() throws IOException {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    /** The server's address, "http://127.0.0.1:port". */
    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers 200 with these bytes. */
    public static void answer(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers 200 with this text. */
    public static void answer(HttpExchange exchange, String text) throws IOException {
        answer(exchange, text.getBytes(StandardCharsets.UTF_8));
    }
}
