/*
 * Downloads a URL into a local file, resuming a partial download, and reports progress as a
 * fraction. downLoadFileProgree builds an HTTP Range header from the size of any existing file,
 * calls the API client's downloadFile, and composes the response through downLoadTransFormer. The
 * transformer streams the body into the file and emits the file's length over the total size, at
 * most once per 200 ms, before completing. The offset computed for the header is the one passed to
 * the transformer, so a 206 response is written at the position it was requested from.
 */
package com.altavan.sportdv.rxjava;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.LogHelper;

public class RxDownload {
    private final static String TAG = "RxDownload";


    /**
     * Example: an existing 1000-byte file gives downLoadStart 999 and the header "bytes=999-". A
     * missing or empty file gives offset 0 and "bytes=0-".
     */
    public static Observable<Float> downLoadFileProgree(final String url, final File file) {
        long downLoadStart = 0;
        String range = "bytes=" + downLoadStart + "-";
        if (file.exists()) {
            // 完整路径下已经存在文件，则继续下载，设置断点
            downLoadStart = file.length();

            if (downLoadStart > 0) {
                // 已经下载大于0个字节，则在downloadStart减1
                downLoadStart = downLoadStart - 1;
            }

            // For names containing tmp.db, the header has no trailing dash, for example
            // "bytes=999", at the same offset.
            if (file.getName().contains("tmp.db")) {
                range = "bytes=" + downLoadStart;
            } else {
                range = "bytes=" + downLoadStart + "-";
            }
        }

        LogHelper.logVerbose(TAG, "断点下载 " + range);
        return ApiClient.getInstance().getApi().downloadFile(url
                , range)
                .compose(downLoadTransFormer(file, downLoadStart));
    }

    private static ObservableTransformer<Response<ResponseBody>,
            Float> downLoadTransFormer(final File file, final long downLoadStart) {
        // Each response becomes its own Observable. An exception thrown inside create, such as the
        // HttpException or a NumberFormatException from parseLong on a non-numeric total, reaches
        // the subscriber as onError.
        return upstream -> upstream.flatMap((Function<Response<ResponseBody>, ObservableSource<Float>>) response -> Observable.create(e -> {

            long lastRefreshUiTime = 0;
            long totalLength = 0;

            Headers headers = response.headers();
            LogHelper.logVerbose(TAG, headers.toString());
            String contentRange = headers.get("Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                // Takes the total after the slash: "bytes 999-4999/5000" gives 5000. Without the
                // header, the body length is used below.
                String lengthString = contentRange.substring(contentRange.lastIndexOf("/") + 1);
                totalLength = Long.parseLong(lengthString);
            }

            if (file == null) {
                if (!e.isDisposed()) {
                    e.onError(new IllegalArgumentException("file is null"));
                }
            } else if (!file.exists()) {
                File directory = file.getParentFile();
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }

            // 检查请求结果
            if (response.code() >= 400) {
                // A status of 400 or more stops here, before the file is opened, so an existing
                // partial file is left untouched.
                throw new HttpException(response);
            }

            InputStream is = null;
            BufferedInputStream bis = null;
            RandomAccessFile rndFile = null;

            try {
                is = response.body().byteStream();
                bis = new BufferedInputStream(is);
                // When Content-Range was absent, the body length is used. OkHttp reports -1 when
                // that length is unknown, and then no progress is emitted because of the
                // totalLength > 0 check.
                if (totalLength <= 0) {
                    totalLength = response.body().contentLength();
                }

                // Mode "rwd" writes each update of the file's content to storage synchronously.
                rndFile = new RandomAccessFile(file, "rwd");

                // 进行断点续传; a full (non-206) response is written from the start
                if (response.code() == 206) {
                    rndFile.seek(downLoadStart);
                } else {
                    rndFile.setLength(0);
                }

                byte[] buffer = new byte[1024 * 200];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    rndFile.write(buffer, 0, len);

                    long refreshTime = System.currentTimeMillis();

                    // The first chunk always emits, because lastRefreshUiTime starts at 0; later
                    // chunks emit only after more than 200 ms. Progress uses file.length(), so a
                    // resume at offset 999 of a 5000-byte file starts near 0.2 rather than 0.
                    if (refreshTime - lastRefreshUiTime > 200) {
                        if (!e.isDisposed() && totalLength > 0) {
                            float downloadProgress = (float) file.length() / totalLength;
                            e.onNext(downloadProgress);
                        }
                        lastRefreshUiTime = refreshTime;
                    }
                }

                if (!e.isDisposed()) {
                    e.onComplete();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                if (!e.isDisposed()) {
                    e.onError(ex);
                }
            } finally {
                // All three are closed in one try, so an exception from an earlier close skips the
                // later ones.
                try {
                    if (is != null)
                        is.close();
                    if (bis != null)
                        bis.close();
                    if (rndFile != null)
                        rndFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }));
    }
}
