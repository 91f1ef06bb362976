/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not the "no result" value: -1 for orientation, UNKNOWN for type. Each
 * public entry point turns one source (a rewindable file descriptor, an InputStream or a
 * ByteBuffer) into an OrientationReader or TypeReader callback. The two internal loops apply that
 * callback to each parser in turn. A shared stream is marked once before the loop and reset after
 * every parser, so each parser starts reading at the same point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Utility classes to read orientation data from a list of parseres and a resource.
 */
public final class ImageHeaderParserChain {

  @RequiresApi(21)
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    // Each parser gets its own buffered stream, opened over the descriptor just after
    // rewindAndGet. The stream is closed after use and any close error is swallowed, so only the
    // parser's own IOException can escape.
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          // rewindAndGet is called again with its result dropped. This runs even when the parser
          // throws, so the descriptor is left rewound after every attempt.
          parcelFileDescriptorRewinder.rewindAndGet();
        }
      }
    });
  }

  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives -1 without consulting any parser, the same result as when every parser
    // gives up.
    if (is == null) {
      return -1;
    }
    // Wrap the stream if necessary so that it supports mark and reset.
    final InputStream toMarkAndReset;
    // The wrapper draws its buffer from byteArrayPool.
    if (!is.markSupported()) {
      toMarkAndReset = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      toMarkAndReset = is;
    }
    // Mark the stream at the start so that each parser can read up to 5MB and then reset it.
    toMarkAndReset.mark(5 * 1024 * 1024);
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(toMarkAndReset, byteArrayPool);
        } finally {
          // Reset runs in finally, so the next parser sees the bytes from the mark onward. By the
          // InputStream contract, reading past the 5MB mark limit may invalidate the mark, and
          // then reset can throw.
          toMarkAndReset.reset();
        }
      }
    });
  }

  /**
   * Example: with parsers [A, B, C], if A returns -1 and B returns 6, the result is 6 and C is
   * never called. An empty list gives -1. An IOException from the reader ends the search and
   * propagates.
   */
  public static int getOrientationInternal(@NonNull List<ImageHeaderParser> parsers,
      OrientationReader parserFunction) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = parserFunction.getOrientation(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  @NonNull
  @RequiresApi(21)
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          // Same rewind-after-use step as in the orientation path.
          parcelFileDescriptorRewinder.rewindAndGet();
        }
      }
    });
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
    // A null stream gives UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    // Wrap the stream if necessary so that it supports mark and reset.
    final InputStream toMarkAndReset;
    if (!is.markSupported()) {
      toMarkAndReset = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      toMarkAndReset = is;
    }
    // Mark the stream at the start so that each parser can read up to 5MB and then reset it.
    toMarkAndReset.mark(5 * 1024 * 1024);
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(toMarkAndReset);
        } finally {
          toMarkAndReset.reset();
        }
      }
    });
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers,
      @Nullable final ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        // The same buffer is passed unchanged to every parser. There is no mark or reset here, so
        // where the next parser starts depends on what the previous parser did to the buffer's
        // position.
        return parser.getType(buffer);
      }
    });
  }

  /**
   * Works like getOrientationInternal, with UNKNOWN as the "try next parser" value. An empty list
   * or all-UNKNOWN answers give UNKNOWN.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getTypeInternal(@NonNull List<ImageHeaderParser> parsers,
      TypeReader parserFunction) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType result = parserFunction.getType(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Applied to each parser by getOrientationInternal. Returning -1 moves on to the next parser.
   */
  public interface OrientationReader {
    /**
     * An exception thrown here is not caught by getOrientationInternal, so it ends the whole
     * search.
     */
    int getOrientation(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Applied to each parser by getTypeInternal. Returning UNKNOWN moves on to the next parser.
   */
  public interface TypeReader {
    ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
  }
}
