package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Decodes individual frames from animated images.
 */
public interface FrameDecoder {
  /**
   * Moves the decoder on by one frame; no frame is returned here.
   */
  void advance();

  /**
   * Resets the frame decoder and next index to the beginning.
   */
  void rewind();

  /**
   * Releases the decoder's state; it takes no arguments and returns nothing.
   */
  void clear();

  /**
   * Returns the index of the current frame.
   */
  int getCurrentFrameIndex();

  /**
   * Returns the next frame as a bitmap, or null.
   */
  @Nullable
  Bitmap getNextFrame();

  /**
   * Returns the width of a frame.
   */
  int getWidth();

  /**
   * Returns the frame count.
   */
  int getFrameCount();

  /**
   * Returns the height of a frame.
   */
  int getHeight();

  /**
   * Sets the bitmap config used for decoded frames.
   */
  void setPixelFormat(@NonNull Bitmap.Config required);

  /**
   * Returns the decoder's data.
   */
  @NonNull
  ByteBuffer getData();

  /**
   * Supplies buffers and bitmaps to a {@link FrameDecoder} and takes them back.
   */
  interface ArrayPool {

    /**
     * Returns a byte array for the given size.
     */
    @NonNull byte[] obtainByteArray(int size);

    /**
     * Returns an int array for the given size.
     */
    @NonNull int[] obtainIntArray(int size);

    /**
     * Returns a {@link Bitmap} for the given dimensions and config.
     */
    @NonNull Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config format);

    /**
     * Releases a byte array obtained from this pool.
     */
    void releaseByteArray(@NonNull byte[] bytes);

    /**
     * Releases an int array obtained from this pool.
     */
    void releaseIntArray(@NonNull int[] array);

    /**
     * Releases a bitmap obtained from this pool.
     */
    void releaseBitmap(@NonNull Bitmap bitmap);
  }
}
