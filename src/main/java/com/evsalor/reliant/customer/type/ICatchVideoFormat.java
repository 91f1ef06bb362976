package com.evsalor.reliant.customer.type;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * The ICatchVideoFormat class represents a video format.
 */
public class ICatchVideoFormat {
	public static final int DEFAULT_VIDEO_STREAM_NO = 0;
	
	private int streamNo;
	private int streamType;
	private String mineType;
	private int codec;
	private int videoW;
	private int videoH;
	private int bitrate;
	private int frameRate;
	private int durationUs;
	private int maxInputSize;
	/**
	 * The csd arrays and their sizes are kept separately, and nothing here checks that a size
	 * matches its array's length. toString does not write them and fromString does not read them.
	 */
	private byte[] csd_0;
	private int csd_0_size;
	private byte[] csd_1;
	private int csd_1_size;
	
	/**
	 * Create an ICatchVideoFormat object from a serialized string
	 * @param json the serialized string of a ICatchVideoFormat.
	 * @return an ICatchVideoFormat object
	 */
	public static ICatchVideoFormat fromString(String json) {
		JSONObject oo;
		int streamNo;
		int streamType;
		String mineType;
		int codec;
		int videoW;
		int videoH;
		int bitrate;
		int frameRate;
		int durationUs;
		int maxInputSize;
		// All ten keys are required. A JSONException from parsing or from any lookup is printed
		// and null is returned, so no partial object is built.
		try {
			oo = new JSONObject(json);
			streamNo = oo.getInt("streamNo");
			streamType = oo.getInt("streamType");
			mineType = oo.getString("mineType");
			codec = oo.getInt("codec");
			videoW = oo.getInt("videoW");
			videoH = oo.getInt("videoH");
			bitrate = oo.getInt("bitrate");
			frameRate = oo.getInt("frameRate");
			durationUs = oo.getInt("durationUs");
			maxInputSize = oo.getInt("maxInputSize");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		// The object is built through setters only after parsing succeeds. csd_0 and csd_1 stay
		// null, with sizes 0.
		ICatchVideoFormat vf = new ICatchVideoFormat();
		vf.setStreamNo(streamNo);
		vf.setStreamType(streamType);
		vf.setMineType(mineType);
		vf.setCodec(codec);
		vf.setVideoW(videoW);
		vf.setVideoH(videoH);
		vf.setBitrate(bitrate);
		vf.setFrameRate(frameRate);
		vf.setDurationUs(durationUs);
		vf.setMaxInputSize(maxInputSize);
		return vf;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The keys match those fromString reads, so a round trip carries these ten fields but
		// drops the csd data.
		try{
			JSONObject oo = new JSONObject();
			oo.put("streamNo", streamNo);
			oo.put("streamType", streamType);
			// A null mineType is written as "none/none", so the key is always present. fromString
			// reads it back as that literal string, not as null.
			oo.put("mineType", mineType == null ? "none/none" : mineType);
			oo.put("codec", codec);
			oo.put("videoW", videoW);
			oo.put("videoH", videoH);
			oo.put("bitrate", bitrate);
			oo.put("frameRate", frameRate);
			oo.put("durationUs", durationUs);
			oo.put("maxInputSize", maxInputSize);
			return oo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Every int field starts at 0, and mineType and both csd arrays start as null.
	 */
	public ICatchVideoFormat() {
		
	}
	
	/**
	 * Create an ICatchVideoFormat object
	 * @param codec the video codec
	 * @param videoW the width of the video
	 * @param videoH the height of the video
	 * @param frameRate the frame rate
	 */
	public ICatchVideoFormat(int codec, int videoW, int videoH, int frameRate) {
		// Bitrate, stream number, stream type, durationUs and maxInputSize stay 0, and mineType
		// stays null.
		this.codec = codec;
		this.videoW = videoW;
		this.videoH = videoH;
		this.frameRate = frameRate;
	}
	
	/**
	 * Get the bit rate
	 * @return the bit rate
	 */
	public int getBitrate() {
		return bitrate;
	}
	
	/**
	 * Get the video codec
	 * @return the video codec
	 */
	public int getCodec() {
		return codec;
	}
	
	/**
	 * Get csd_0
	 * @return csd_0
	 */
	public byte[] getCsd_0() {
		return csd_0;
	}

	/**
	 * Get csd_0_size
	 * @return csd_0_size
	 */
	public int getCsd_0_size() {
		return csd_0_size;
	}

	/**
	 * Get csd_1
	 * @return csd_1
	 */
	public byte[] getCsd_1() {
		return csd_1;
	}
	
	/**
	 * Get csd_1_size
	 * @return csd_1_size
	 */
	public int getCsd_1_size() {
		return csd_1_size;
	}

	/**
	 * Get the duration time
	 * @return the duration time
	 */
	public int getDurationUs() {
		return durationUs;
	}

	/**
	 * Get the frame rate
	 * @return the frame rate
	 */
	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * Get maxInputSize
	 * @return maxInputSize
	 */
	public int getMaxInputSize() {
		return maxInputSize;
	}

	/**
	 * Get the Internet Media type(or Multipurpose Internet Mail Extension type)
	 * @return video type
	 */
	public String getMineType() {
		return mineType;
	}

	/**
	 * Get the stream number
	 * @return the stream number
	 */
	public int getStreamNo() {
		return streamNo;
	}

	/**
	 * Get the stream type
	 * @return the stream type
	 */
	public int getStreamType() {
		return streamType;
	}

	/**
	 * Get the height of the video
	 * @return the height of the video
	 */
	public int getVideoH() {
		return videoH;
	}

	/**
	 * Get the width of the video
	 * @return the width of the video
	 */
	public int getVideoW() {
		return videoW;
	}
	
	/**
	 * Set the bit rate of the video stream
	 * @param bitrate the bit rate of the video stream
	 */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * Set the video codec of the video stream
	 * @param codec the video codec of the stream
	 */
	public void setCodec(int codec) {
		this.codec = codec;
	}

	/**
	 * Set csd_0
	 * @param csd_0 csd_0
	 * @param csd_0_size csd_0_size
	 */
	public void setCsd_0(byte[] csd_0, int csd_0_size) {
		// The array is stored by reference, so later writes to it by the caller change this
		// format.
		this.csd_0 = csd_0;
		this.csd_0_size = csd_0_size;
	}

	/**
	 * Set csd_1
	 * @param csd_1 csd_1
	 * @param csd_1_size csd_1_size
	 */
	public void setCsd_1(byte[] csd_1, int csd_1_size) {
		this.csd_1 = csd_1;
		this.csd_1_size = csd_1_size;
	}
	
	/**
	 * Set the duration
	 * @param durationUs the duration time
	 */
	public void setDurationUs(int durationUs) {
		this.durationUs = durationUs;
	}
  
	/**
	 * Set the frame rate
	 * @param frameRate the frame rate
	 */
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * Set maxInputSize
	 * @param maxInputSize maxInputSize
	 */
	public void setMaxInputSize(int maxInputSize) {
		this.maxInputSize = maxInputSize;
	}

	/**
	 * Set the video type of the video stream
	 * @param mineType the video type of the video stream
	 */
	public void setMineType(String mineType) {
		this.mineType = mineType;
	}

	/**
	 * Set the stream number of the video stream
	 * @param streamNo the stream number of the video stream
	 */
	public void setStreamNo(int streamNo) {
		this.streamNo = streamNo;
	}

	/**
	 * Set the stream type of the video stream
	 * @param streamType the stream type of the video stream
	 */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	/**
	 * Set the Height of the video stream
	 * @param videoH the Height of the video stream
	 */
	public void setVideoH(int videoH) {
		this.videoH = videoH;
	}

	/**
	 * Set the Width of the video stream
	 * @param videoW the Width of the video stream
	 */
	public void setVideoW(int videoW) {
		this.videoW = videoW;
	}
}
