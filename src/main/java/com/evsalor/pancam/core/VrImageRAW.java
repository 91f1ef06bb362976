/*
 * Holds one raw image frame as byte arrays in a map keyed by channel, sized from the pixel format
 * and dimensions. init must run first: it records format, width and height and allocates the
 * arrays. putData then copies a frame from a ByteBuffer into those arrays, and getData hands them
 * out. Formats 148 and 149 use one packed array of four bytes per pixel. Formats 150 and 151 use
 * three planes, Y, U and V. calculateDataSize is the single size rule that init, putData and
 * getDataSize all share.
 */
package com.evsalor.pancam.core;

import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class VrImageRAW {

    public static final int VR_RAW_IMAGE_KEY_A_RGB = 1;
    public static final int VR_RAW_IMAGE_KEY_RGB_A = 2;
    public static final int VR_RAW_IMAGE_KEY_YUV_Y = 17;
    public static final int VR_RAW_IMAGE_KEY_YUV_U = 18;
    public static final int VR_RAW_IMAGE_KEY_YUV_V = 19;

    private int format;
    private int imageW;
    private int imageH;

    private Map<Integer, byte[]> imageData = new HashMap<>();

    /**
     * Returns the stored array itself, so writes by the caller change the image held here. A key
     * that init did not allocate throws.
     */
    public byte[] getData(int key) throws IchInvalidArgumentException {
        byte[] block = imageData.get(key);
        if (block == null) {
            throw new IchInvalidArgumentException("Invalid key, not buffer bounded with image key: " + key);
        }
        return block;
    }

    public int getDataSize(int key) {
        return calculateDataSize(format, key, imageW, imageH);
    }

    public boolean init(int format, int imageW, int imageH)
            throws IchInvalidArgumentException, IchGLFormatNotSupportedException {
        // Rejects zero or negative dimensions before any state changes.
        if (imageW <= 0 || imageH <= 0) {
            throw new IchInvalidArgumentException("The imageW and imageH must be less or equal than zero.");
        }

        this.imageW = imageW;
        this.imageH = imageH;

        this.format = format;

        VrLogger.logI("vrImage_init", "imageW: " + imageW + ", imageH: " + imageH);

        switch (this.format) {
            // packed 32-bit formats
            case 148:
            case 149: {
                byte[] data = new byte[calculateDataSize(format, 0, imageW, imageH)];
                // Format 148 stores its only buffer under key A_RGB, and 149 under RGB_A.
                int key = this.format == 148 ? VR_RAW_IMAGE_KEY_A_RGB : VR_RAW_IMAGE_KEY_RGB_A;
                // Clears the map so that planes left by an earlier YUV init do not remain next to
                // the packed buffer.
                imageData.clear();
                imageData.put(key, data);
                break;
            }
            // planar / semi-planar YUV formats
            case 150:
            case 151: {
                // For a 4x2 image, Y is 8 bytes, while U and V are 2 bytes each for format 150 and
                // 4 bytes each for format 151.
                int chY = calculateDataSize(format, VR_RAW_IMAGE_KEY_YUV_Y, imageW, imageH);
                int chU = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_U, imageW, imageH);
                int chV = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_V, imageW, imageH);
                byte[] dataY = new byte[chY];
                byte[] dataU = new byte[chU];
                byte[] dataV = new byte[chV];

                imageData.put(VR_RAW_IMAGE_KEY_YUV_Y, dataY);
                imageData.put(VR_RAW_IMAGE_KEY_YUV_U, dataU);
                imageData.put(VR_RAW_IMAGE_KEY_YUV_V, dataV);
                break;
            }
            default: {
                throw new IchGLFormatNotSupportedException(
                        "This format not supported by VrImage, index: " + this.format);
            }
        }

        return true;
    }

    public boolean putData(ByteBuffer imgBuffer) throws IchInvalidArgumentException, IchNotSupportedException {

        // contentSize is the number of bytes still unread in the buffer, and each plane read below
        // advances the buffer's position.
        int contentSize = imgBuffer.remaining();
        if (this.format == 148) {
            return putData(VR_RAW_IMAGE_KEY_A_RGB, imgBuffer, contentSize);
        }

        if (this.format == 149) {
            return putData(VR_RAW_IMAGE_KEY_RGB_A, imgBuffer, contentSize);
        }

        if (this.format == 150 || this.format == 151) {
            int chYSize = calculateDataSize(format, VR_RAW_IMAGE_KEY_YUV_Y, imageW, imageH);
            int chUSize = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_U, imageW, imageH);
            if (!putData(VR_RAW_IMAGE_KEY_YUV_Y, imgBuffer, contentSize)) {
                return false;
            }

            // U is read right after Y. The byte count it is given is what is left once the Y plane
            // is consumed.
            if (!putData(VR_RAW_IMAGE_KEY_YUV_U, imgBuffer, contentSize - chYSize)) {
                return false;
            }

            // For format 151 the position is reset to the absolute index chYSize, so V copies the
            // same bytes that U just copied. For format 150, V continues after U.
            if (this.format == 151) {
                ((Buffer) imgBuffer).position(chYSize);
            } else {
                // this.format == I420 case
                chYSize += chUSize;
            }

            if (!putData(VR_RAW_IMAGE_KEY_YUV_V, imgBuffer, contentSize - chYSize)) {
                return false;
            }

            return true;
        }

        throw new IchNotSupportedException("The image format is not supported by evsalor VR SDK");
    }

    /**
     * Copies one plane starting at the buffer's current position and moves the position forward by
     * the bytes copied. contentSize is supplied by the caller, not read from the buffer.
     */
    public boolean putData(int key, ByteBuffer buffer, int contentSize) throws IchInvalidArgumentException {
        int dataSize = calculateDataSize(format, key, imageW, imageH);
        // One byte of shortfall is tolerated. If the plane needs 8 bytes, content of 7 copies 7
        // bytes and content of 6 throws. ByteBuffer.get still throws BufferUnderflowException if
        // fewer bytes than dataSize actually remain.
        if (dataSize > contentSize + 1) {
            throw new IchInvalidArgumentException("The buffer does not contains enough data.");
        }

        if (dataSize == contentSize + 1) {
            dataSize = contentSize;
        }

        byte[] block = imageData.get(key);
        if (block == null) {
            throw new IchInvalidArgumentException("Invalid key, not buffer bounded with image key: " + key);
        }

        buffer.get(block, 0, dataSize);

        return true;
    }

    /**
     * For packed formats the key is ignored. For Y the size is width*height. For U and V the size
     * is width*height*0.25 in format 150 and width*height*0.5 otherwise, truncated toward zero.
     * Any other key returns 0.
     */
    private int calculateDataSize(int format, int key, int imageW, int imageH) {
        double formatRate = 0.5;
        if (format == 148 || format == 149) {
            return imageW * imageH * 4;
        }

        if (key == VR_RAW_IMAGE_KEY_YUV_Y) {
            return imageW * imageH;
        }

        if (format == 150) {
            formatRate = 0.25;
        }

        if (key == VR_RAW_IMAGE_KEY_YUV_U || key == VR_RAW_IMAGE_KEY_YUV_V) {
            return (int) (imageW * imageH * formatRate);
        }

        return 0;
    }
}
