/*
 * Writes debug text to files under /mnt/sdcard: debug_log prefixes the caller's line number and
 * hands the text to writeLog, which appends it under a timestamp header, while logBuffer writes
 * raw bytes into a separate file. The isDebug switch gates only debug_log; writeLog and both
 * logBuffer overloads write whenever called. Each IOException is caught and printed, so callers
 * never see a failure.
 */
package com.rp.rptool.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RPLog {
	public static final int LV_DEBUG		= 0;
	public static final int LV_INFO		= 1;
	public static final int LV_WARN		= 2;
	public static final int LV_ERROR		= 3;
	public static boolean isDebug = true;

	public static void debug_log(int level, String tag, String log) {
		if (isDebug) {
			// line number of the caller
			String parentName = "Line:" + new Throwable().getStackTrace()[1].
					getLineNumber() + " ||";
			writeLog(parentName +log);
			return;
		}
		return;
	}

	public static void logBuffer(byte[] buffer) {
		logBuffer(buffer, false);
	}

	public static void writeLog(String log){
		File storeFile = null;
		FileOutputStream outStream = null;
		String fullPath = "/mnt/sdcard/.writeLog.log";
		try {
			storeFile = new File(fullPath);
			if (!storeFile.exists()) {
				storeFile.createNewFile();
			}
			String fmt = "yyyy-MM-dd HH:mm:ss";
			DateFormat df = new SimpleDateFormat(fmt);
			String now = df.format(new Date());
			StringBuffer sb = new StringBuffer();
			sb.append("-----------").append(now).append("------------").append("\n");
			sb.append(log).append("\n");
			// Opened in append mode, so each entry adds a dashed time header line and the message
			// line after earlier entries.
			outStream = new FileOutputStream(storeFile, true);
			outStream.write(sb.toString().getBytes("utf-8"));
			outStream.close();
		} catch (IOException e) {
			System.out.println(e.getStackTrace());
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// When append is set, an existing file is left untouched
	public static void logBuffer(byte[] buffer, boolean append) {
		File storeFile = null;
		FileOutputStream outStream = null;
		String fullPath = "/mnt/sdcard/" + "logbuffer.log";
		try {
			storeFile = new File(fullPath);
			if (!storeFile.exists()) {
				storeFile.createNewFile();
			}else {
				if (append) {
					return;
				}
			}

			// Opening with append false truncates, so each write replaces the whole file with this
			// buffer; the one-argument overload always takes this path.
			outStream = new FileOutputStream(storeFile, false);
			outStream.write(buffer);
			outStream.close();
		} catch (IOException e) {
			System.out.println(e.getStackTrace());
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
