package com.evsalor.reliant.customer.type;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * The ICatchJPEGStreamParam class represents stream settings of a JPEG stream
 */
public class ICatchJPEGStreamParam implements ICatchStreamParam {
	
	/**
	 * Only toString writes this field; getCodec returns the literal 64 without reading it.
	 */
	private int codec = 64;
	/**
	 * There is no constructor argument or setter for qSize, so toString always writes 50.
	 */
	private int qSize = 50;
	private int width = 1920;
	private int height = 960;
	private int bitRate = 5000000;
	private int frameRate = 30;
		
	/**
	 * create an ICatchJPEGStreamParam object from a serialized string
	 * @param jpegStreamParamString the serialized string of an JPEG stream settings object 
	 * @return An ICatchJPEGStreamParam object
	 */
	public static ICatchJPEGStreamParam fromString(String jpegStreamParamString) {
		JSONObject oo;
		int width;
		int height;
		int bitRate;
		int frameRate;
		// A JSONException from parsing or from any lookup is printed and turned into a null
		// return.
		try {
			oo = new JSONObject(jpegStreamParamString);
			String codecStr = oo.getString("codecName");
			// Any other codecName, such as "H264", yields null.
			if (codecStr.equals("JPEG") == false) {
				return null;
			}
			width = oo.getInt("videoW");
			height = oo.getInt("videoH");
			bitRate = oo.has("bitRate") ? oo.getInt("bitRate") : oo.getInt("bitrate");
			frameRate = oo.getInt("frameRate");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		// frameRate comes before bitRate, matching the four-argument constructor. codec and qSize
		// keep their defaults.
		return new ICatchJPEGStreamParam(width, height, frameRate, bitRate);
	}
	

	public ICatchJPEGStreamParam() {}
	
	/**
	 * Initialize an ICatchJPEGStreamParam object with settings for width and height
	 * @param width the width of the JPEG stream
	 * @param height the height of the JPEG stream
	 */
	public ICatchJPEGStreamParam(int width, int height) {
		// Bit rate and frame rate repeat the field defaults, 5000000 and 30.
		this.width = width;
		this.height = height;
		this.bitRate = 5000000;
		this.frameRate = 30;
	}
	
	/**
	 * Initialize an ICatchJPEGStreamParam object with settings for width, height, and the frame rate
	 * @param width the width of the JPEG stream
	 * @param height the height of the JPEG stream
	 * @param frameRate the frame rate of the JPEG stream
	 */
	public ICatchJPEGStreamParam(int width, int height, int frameRate) {
		this.width = width;
		this.height = height;
		this.bitRate = 5000000;
		this.frameRate = frameRate;
	}
	
	/**
	 * Initialize an ICatchJPEGStreamParam object with settings for width, height, the frame rate, and the bit rate
	 * @param width the width of the JPEG stream
	 * @param height the height of the JPEG stream
	 * @param frameRate the frame rate of the JPEG stream
	 * @param bitRate the bit rate of the JPEG stream
	 */
	public ICatchJPEGStreamParam(int width, int height, int frameRate, int bitRate) {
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
		// Every JPEG stream returns -1; no transport setting is kept.
		return -1;
	}

	@Override
	public int getCodec() {
		return 64;
	}		
	
	@Override
	public String getCmdLineParam() {
		String cmdParam = "";
		
		// The command line uses "MJPG", while the JSON codecName is "JPEG". The defaults give
		// "MJPG?W=1920&H=960&FPS=30&BR=5000000".
		cmdParam += "MJPG";
		cmdParam += "?W=" + width + "&H=" + height + "&FPS=" + frameRate + "&BR=" + bitRate; 
		
		return cmdParam;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		JSONObject oo = new JSONObject();
		try{
			oo.put("codecName", "JPEG");
			oo.put("codec", codec);
			oo.put("qSize", qSize);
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
