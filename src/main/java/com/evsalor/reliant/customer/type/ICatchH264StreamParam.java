package com.evsalor.reliant.customer.type;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * The ICatchH264StreamParam class represents stream settings of an H264 stream
 */
public class ICatchH264StreamParam implements ICatchStreamParam {
	/**
	 * Only toString writes this field; getCodec returns the literal 41 and never reads it.
	 */
	private int codec = 41;
	private int width = 1920;
	private int height = 960;
	private int bitRate = 5000000;
	private int frameRate = 30;
		
	/**
	 * create an ICatchH264StreamParam object from a serialized string
	 * @param h264StreamParamString the serialized string of an H264 stream settings object 
	 * @return An ICatchH264StreamParam object
	 */
	public static ICatchH264StreamParam fromString(String h264StreamParamString) {
		JSONObject oo;
		int width;
		int height;
		int bitRate;
		int frameRate;
		// A JSONException from parsing or from any of the five lookups is printed and turned into
		// a null return, so callers must check for null.
		try {
			oo = new JSONObject(h264StreamParamString);
			String codecStr = oo.getString("codecName");
			// Any other codecName, such as "JPEG", yields null rather than an H264 object.
			if (codecStr.equals("H264") == false) {
				return null;
			}
			width = oo.getInt("videoW");
			height = oo.getInt("videoH");
			bitRate = oo.getInt("bitRate");
			frameRate = oo.getInt("frameRate");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		// frameRate comes before bitRate, matching the four-argument constructor. The codec keeps
		// its default, since the JSON "codec" key is not read.
		return new ICatchH264StreamParam(width, height, frameRate, bitRate);
	}
	
	public ICatchH264StreamParam() {}
	
	/**
	 * Initialize an ICatchH264StreamParam object with settings for width and height
	 * @param width the width of the H264 stream
	 * @param height the height of the H264 stream
	 */
	public ICatchH264StreamParam(int width, int height) {
		// Bit rate and frame rate repeat the field defaults, 5000000 and 30.
		this.width = width;
		this.height = height;
		this.bitRate = 5000000;
		this.frameRate = 30;
	}
	
	/**
	 * Initialize an ICatchH264StreamParam object with settings for width, height, and the frame rate
	 * @param width the width of the H264 stream
	 * @param height the height of the H264 stream
	 * @param frameRate the frame rate of the H264 stream
	 */
	public ICatchH264StreamParam(int width, int height, int frameRate) {
		this.width = width;
		this.height = height;
		this.bitRate = 5000000;
		this.frameRate = frameRate;
	}
	
	/**
	 * Initialize an ICatchH264StreamParam object with settings for width, height, the frame rate, and the bit rate
	 * @param width the width of the H264 stream
	 * @param height the height of the H264 stream
	 * @param frameRate the frame rate of the H264 stream
	 * @param bitRate the bit rate of the H264 stream
	 */
	public ICatchH264StreamParam(int width, int height, int frameRate, int bitRate) {
		// No range checks are made, so zero or negative values are stored as given.
		this.width = width;
		this.height = height;
		this.bitRate = bitRate;
		this.frameRate = frameRate;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getHeight()
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getWidth()
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getBitRate()
	 */
	@Override
	public int getBitRate() {
		return bitRate;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getFrameRate()
	 */
	@Override
	public int getFrameRate() {
		return frameRate;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getTransportType()
	 */
	@Override
	public int getTransportType() {
		// Every H264 stream returns -1; this class keeps no transport setting.
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.evsalor.reliant.customer.type.ICatchStreamParam#getCodec()
	 */
	@Override
	public int getCodec() {
		return 41;
	}	
	
	@Override
	public String getCmdLineParam() {
		// With default settings this builds "H264?W=1920&H=960&FPS=30&BR=5000000".
		String cmdParam = "";
		
		cmdParam += "H264";
		cmdParam += "?W=" + width + "&H=" + height + "&FPS=" + frameRate + "&BR=" + bitRate; 
		
		return cmdParam;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Writes the keys fromString reads, plus "codec". On a JSONException the result is null
		// rather than text.
		JSONObject oo = new JSONObject();
		try{
			oo.put("codecName", "H264");
			oo.put("codec", codec);
			oo.put("videoW", width);
			oo.put("videoH", height);
			oo.put("bitRate", bitRate);
			oo.put("frameRate", frameRate);
		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return oo.toString();
	}
}
