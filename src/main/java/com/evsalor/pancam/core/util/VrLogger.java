/*
 * Forwards tagged messages to the native JPancamLog writer, with one static method per severity.
 * Each passes a fixed integer first argument to writeLog: 5 for logE, 1 for logI and 3 for logW.
 */
package com.evsalor.pancam.core.util;

import com.evsalor.pancam.core.jni.JPancamLog;

public class VrLogger {
	/**
	 * 打印错误信息
	 */
	public static void logE(String tag, String msg) {
		if (tag == null || msg == null) {
			String _tag = tag == null ? "null" : tag;
			String _msg = msg == null ? "null" : msg;
			tag = _tag;
			msg = _msg;
		} else {
			// Only reached when both tag and msg are non-null.
			JPancamLog.writeLog(5, tag, msg);
		}

	}

	/**
	 * 打印提示信息
	 */
	public static void logI(String tag, String msg) {
		if (tag == null || msg == null) {
			String _tag = tag == null ? "null" : tag;
			String _msg = msg == null ? "null" : msg;
			tag = _tag;
			msg = _msg;
		} else {
			JPancamLog.writeLog(1, tag, msg);
		}
	}

	/**
	 * 打印警告信息
	 */
	public static void logW(String tag, String msg) {
		if (tag == null || msg == null) {
			String _tag = tag == null ? "null" : tag;
			String _msg = msg == null ? "null" : msg;
			tag = _tag;
			msg = _msg;
		} else {
			JPancamLog.writeLog(3, tag, msg);
		}
	}
}
