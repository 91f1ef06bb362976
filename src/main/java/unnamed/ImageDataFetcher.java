/*
 * Glide fetcher that loads the bytes of one camera file, given as JSON, and passes them to Glide
 * as a ByteBuffer. loadData runs an RxJava Observable that waits out a busy camera, reads the file
 * through readFileBytes, and for image files rewrites the EXIF Orientation before calling back.
 * readFileBytes stores the camera's frame buffer in frameBuffer, and the EXIF branches then read
 * that field, so the read must come first. retryCount, bufferSize and data persist across
 * resubscriptions, and cancel disposes the running subscription.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.control.customer.ICatchCameraState;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.exception.RetryException;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ImageDataFetcher implements DataFetcher<ByteBuffer> {

  /**
   * Starting size in bytes; each buffer-too-small retry adds 1 MiB, e.g. 9,980,928 becomes
   * 11,029,504.
   */
  public int bufferSize = 9980928;
  public String tag = "ImageDataFetcher";
  public CameraController camera;
  /**
   * Trimmed copy of the last frame read, or null when neither camera read gave bytes.
   */
  public byte[] data;
  /**
   * Set by loadData and checked by cancel, so cancel does nothing before a load starts or after it
   * ends.
   */
  public Disposable disposable;
  public ICatchCameraPlayback playback;
  public ICatchFrameBuffer frameBuffer;
  public ICatchCameraState cameraState;
  /**
   * Counts busy-camera attempts within one loadData call, which resets it to zero.
   */
  public int retryCount;
  public String fileJson;

  /**
   * Binds to whichever camera is current at construction; a current camera that is not a
   * CameraController throws ClassCastException.
   */
  public ImageDataFetcher(String fileJson) {
    this.fileJson = fileJson;
    camera = (CameraController) ConnectionManager.getInstance().getCurrentCamera();
    cameraState = camera.getCameraState();
    playback = camera.getPlaybackClient();
  }

  @Override
  public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
    retryCount = 0;
    disposable = Observable.create((ObservableOnSubscribe<ByteBuffer>) emitter -> {
          LogHelper.logVerbose(tag, "加载度图片");
          // Once three busy attempts have been counted, this subscription emits an error instead
          // of reading.
          if (retryCount < 3) {
            if (cameraState.isCameraBusy()) {
              LogHelper.logVerbose(tag, "isCameraBusy 重试: ");
              // While still subscribed, a busy camera throws RetryException(1000) for the
              // downstream retry transformer; when already disposed, Glide is told the load was
              // cancelled.
              if (!emitter.isDisposed()) {
                retryCount++;
                throw new RetryException(1000);
              } else {
                callback.onLoadFailed(new Exception("Cancelled"));
                return;
              }
            }
            // The file is parsed from JSON again on each attempt, since only the string is kept.
            ICatchFile file = FileConverter.fromJson(fileJson, ICatchFile.class);
            data = readFileBytes(file);
            ByteBuffer buffer;
            // image files (type 1) get the orientation written into their EXIF data
            if (camera instanceof ExifSettings && file.getFileType() == 1) {
              // The orientation value is written into a copy of frameBuffer's bytes, limited to
              // its frame size.
              String exif = ((ExifSettings) camera).formatOrientation(file.getFileName());
              ExifEditor editor = new ExifEditor(new ByteArrayInputStream(frameBuffer.getBuffer()));
              editor.setAttribute("Orientation", exif);
              buffer = ByteBuffer.wrap(editor.rewriteBytes(frameBuffer.getBuffer(), frameBuffer.getFrameSize()));
            } else if (camera instanceof ExifSettingsLegacy && file.getFileType() == 1) {
              String exif = ((ExifSettingsLegacy) camera).formatOrientation(file.getFileName());
              ExifEditor editor = new ExifEditor(new ByteArrayInputStream(frameBuffer.getBuffer()));
              editor.setAttribute("Orientation", exif);
              buffer = ByteBuffer.wrap(editor.rewriteBytes(frameBuffer.getBuffer(), frameBuffer.getFrameSize()));
            } else if (camera instanceof SportDvCameraSettings && file.getFileType() == 1) {
              String exif = ((SportDvCameraSettings) camera).updateNameSuffix(file.getFileName());
              ExifEditor editor = new ExifEditor(new ByteArrayInputStream(frameBuffer.getBuffer()));
              editor.setAttribute("Orientation", exif);
              buffer = ByteBuffer.wrap(editor.rewriteBytes(frameBuffer.getBuffer(), frameBuffer.getFrameSize()));
            } else {
              // Non-image files, and cameras without any of the EXIF settings types, get the raw
              // bytes, or an empty buffer when no data was read.
              buffer = ByteBuffer.wrap(data != null ? data : new byte[0]);
            }

            emitter.onNext(buffer);
            emitter.onComplete();
          } else {
            if (emitter.isDisposed()) {
              callback.onLoadFailed(new Exception("Cancelled"));
            } else {
              // Reached only after three busy attempts; a disposed emitter reports cancellation to
              // Glide instead.
              emitter.onError(new ApiException(-1, "读取缩略图失败 重试超过次数"));
            }
          }
      }).retryWhen(observable -> observable.flatMap((Function<Throwable, ObservableSource<?>>)
            throwable -> {
              // A buffer-too-small error grows bufferSize and resubscribes; any other error is
              // passed on to RxUtils.composeRetryException() and then to onLoadFailed.
              if (throwable instanceof IchBufferTooSmallException) {
                bufferSize += 1024 * 1024;
                data = new byte[bufferSize];
                return Observable.just(data);
              }
              return Observable.error(throwable);
            }))
        .compose(RxUtils.composeRetryException())
        .subscribe(
            buffer -> callback.onDataReady(buffer),
            error -> callback.onLoadFailed(new Exception(error)));
  }

  /**
   * Drops references without disposing the subscription; camera and playback stay set.
   */
  @Override
  public void cleanup() {
    LogHelper.logVerbose(tag, "cleanup: ");
    fileJson = null;
    data = null;
    cameraState = null;
  }

  @Override
  public void cancel() {
    LogHelper.logVerbose(tag, "cancel: ");
    // Only an active subscription is cancelled: the camera download is stopped first, and the
    // dispose still runs if that call throws one of the caught exceptions.
    if (disposable != null && !disposable.isDisposed()) {
      try {
        playback.cancelFileDownload();
      } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException |
          IchDeviceException e) {
        e.printStackTrace();
      }
      disposable.dispose();
    }

  }

  @NonNull
  @Override
  public Class<ByteBuffer> getDataClass() {
    return ByteBuffer.class;
  }

  @NonNull
  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  public ICatchFrameBuffer downloadFrameBuffer(ICatchFile file) {
    ICatchFrameBuffer buffer = null;
    try {
      buffer = playback.downloadFile(file);
    } catch (IchSocketException | IchCameraModeException | IchDeviceException | IchBufferTooSmallException | IchNoSuchFileException | IchInvalidSessionException e) {
      e.printStackTrace();
    }
    return buffer;
  }

  /**
   * Tries the quickview first and falls back to a full download when it is null or empty; the copy
   * keeps only getFrameSize() bytes, e.g. a frame of 2,048 bytes gives a 2,048-byte array, and
   * null means both reads failed.
   */
  public final byte[] readFileBytes(ICatchFile file) {
    frameBuffer = getQuickviewBuffer(file);
    if (frameBuffer == null || frameBuffer.getFrameSize() <= 0) {
      frameBuffer = downloadFrameBuffer(file);
    }
    if (frameBuffer != null && frameBuffer.getFrameSize() > 0) {
      return Arrays.copyOf(frameBuffer.getBuffer(), frameBuffer.getFrameSize());
    }
    return null;
  }

  /**
   * Returns null instead of throwing on any of the listed camera exceptions, which lets
   * readFileBytes fall back.
   */
  public ICatchFrameBuffer getQuickviewBuffer(ICatchFile file) {
    ICatchFrameBuffer buffer = null;
    try {
      buffer = playback.getQuickview(file);
    } catch (IchSocketException | IchCameraModeException | IchDeviceException | IchBufferTooSmallException | IchNoSuchFileException | IchInvalidSessionException e) {
      e.printStackTrace();
    }
    return buffer;
  }

}
