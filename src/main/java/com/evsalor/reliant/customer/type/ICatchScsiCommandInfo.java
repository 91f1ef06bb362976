package com.evsalor.reliant.customer.type;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * The ICatchScsiCommandInfo class describes the scsi command info such as fw mode, direction, etc
 */
public class ICatchScsiCommandInfo {
	
	/**
	 * setDirection stores any int; only these three values are defined here.
	 */
	public static final int USB_DIR_IN = 1;
	public static final int USB_DIR_OUT = 2;
	public static final int USB_DIR_NONE = 3;
	
	/**
	 * These three are static and have no setters, so every command carries fwMode 0, scsiCmd 0xC0
	 * and cdbLength 16.
	 */
	private static final int fwMode = 0;
	private static final int scsiCmd = 0xC0;
	private static final int cdbLength = 16;
	
	/**
	 * A short holds command IDs only from -32768 to 32767, so int values need a cast.
	 */
	private short extendCmd;
	private int direction;
	private int dataLength;
	private boolean multiTransfer;
	private int responseTimeout;
	
	private int parameter1;
	private int parameter2;
	private int parameter3;
	
	/**
	 * Initialize an ICatchScsiCommandInfo with a customized command
	 * @param extendCmd the command ID of the command
	 */
	public ICatchScsiCommandInfo(short extendCmd) {
		// The direction starts as USB_DIR_NONE with no data. responseTimeout is not set here and
		// stays 0 until setResponseTimeout is called.
		this.extendCmd = extendCmd;
		this.direction = ICatchScsiCommandInfo.USB_DIR_NONE;
		this.dataLength = 0;
		this.multiTransfer = false;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.parameter3 = 0;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The static values are written through their getters alongside the per-command fields. A
		// JSONException makes the result null.
		JSONObject oo = new JSONObject();
		try{
			oo.put("fwMode", getFwMode());
			oo.put("scsiCmd", getScsiCmd());
			oo.put("extendCmd", extendCmd);
			oo.put("direction", direction);
			oo.put("cdbLength", getCdbLength());
			oo.put("dataLength", dataLength);
			// The boolean is written as 1 or 0, not as a JSON boolean.
			oo.put("multiTransfer", multiTransfer == true ? 1 : 0);
			oo.put("responseTimeout", responseTimeout);
			oo.put("parameter1", parameter1);
			oo.put("parameter2", parameter2);
			oo.put("parameter3", parameter3);
		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return oo.toString();
	}

	/**
	 * Get the length of the command descriptor block
	 * @return the length of the command descriptor block
	 */
	public static int getCdbLength() {
		return cdbLength;
	}

	/**
	 * Get the fw mode
	 * @return the fw mode
	 */
	public static int getFwMode() {
		return fwMode;
	}

	/**
	 * Get the scsi command ID
	 * @return the scsi command ID
	 */
	public static int getScsiCmd() {
		return scsiCmd;
	}

	/**
	 * Get the length of the data
	 * @return the length of the data
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Get the direction of the data
	 * @return the direction of the data
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Get the customized command ID
	 * @return the customized command ID
	 */
	public short getExtendCmd() {
		return extendCmd;
	}

	/**
	 * Get custom parameter index 1
	 * @return custom parameter index 1
	 */
	public int getParameter1() {
		return parameter1;
	}

	/**
	 * Get custom parameter index 2
	 * @return custom parameter index 2
	 */
	public int getParameter2() {
		return parameter2;
	}

	/**
	 * Get custom parameter index 3
	 * @return custom parameter index 3
	 */
	public int getParameter3() {
		return parameter3;
	}

	/**
	 * Get response timeout value
	 * @return response timeout value
	 */
	public int getResponseTimeout() {
		return responseTimeout;
	}

	/**
	 * Check if the command is for multi transfer
	 * @return true if the command is for multi transfer, false otherwise
	 */
	public boolean isMultiTransfer() {
		return multiTransfer;
	}

	/**
	 * Set the length of the data
	 * @param dataLength the length of the data
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * Set the direction of the data
	 * @param direction the direction of the data
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Set the  customized command ID
	 * @param extendCmd the customized command ID
	 */
	public void setExtendCmd(short extendCmd) {
		this.extendCmd = extendCmd;
	}

	/**
	 * Set a boolean value represents whether it's for multi transfer
	 * @param multiTransfer the boolean value
	 */
	public void setMultiTransfer(boolean multiTransfer) {
		this.multiTransfer = multiTransfer;
	}

	/**
	 * Set custom parameter index 1
	 * @param parameter1 custom parameter index 1
	 */
	public void setParameter1(int parameter1) {
		this.parameter1 = parameter1;
	}

	/**
	 * Set custom parameter index 2
	 * @param parameter2 custom parameter index 2
	 */
	public void setParameter2(int parameter2) {
		this.parameter2 = parameter2;
	}

	/**
	 * Set custom parameter index 3
	 * @param parameter3 custom parameter index 3
	 */
	public void setParameter3(int parameter3) {
		this.parameter3 = parameter3;
	}

	/**
	 * Set the response timeout value
	 * @param responseTimeout the response timeout value
	 */
	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

}
