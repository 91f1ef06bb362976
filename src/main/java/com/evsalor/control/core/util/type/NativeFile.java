/*
 * Converts camera file records between ICatchFile objects and JSON text with a fixed set of keys.
 * A list string holds several such JSON records separated by ';', and each one is parsed on its
 * own. Turning a file into a String and reading it back uses the same keys, so the two steps undo
 * each other.
 */
package com.evsalor.control.core.util.type;

import com.evsalor.control.core.CoreLogger;
import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

import org.json.JSONObject;

public class NativeFile {
	/**
	 * Every key must be present and of the right type, or a JSONException is caught and null is
	 * returned. A negative handle also gives null, even when every field parsed.
	 */
	public static ICatchFile toICatchFile(String nativestring) {
		JSONObject nativeJson = null;
		
		// Defaults shown here never reach ICatchFile, because each failure path returns before
		// construction.
		int handle = -1;
		String filePath = null;
		String fileName = null;
		String fileDate = null;
		long fileSize = 0;
		double frameRate = 0;
		int width = 0;
		int height = 0;
		int fileType = -1;
		int fileProtection = -1;
		int fileDuration = -1;
		try {
			nativeJson = new JSONObject(nativestring);
			handle = nativeJson.getInt("fileHandle");
			filePath = nativeJson.getString("filePath");
			fileName = nativeJson.getString("fileName");
			fileDate = nativeJson.getString("fileDate");
			fileSize = nativeJson.getLong("fileSize");
			// Read as a double, so a fractional part is kept.
			frameRate = nativeJson.getDouble("frameRate");
			width = nativeJson.getInt("fileWidth");
			height = nativeJson.getInt("fileHeight");
			fileType = nativeJson.getInt("fileType");
			fileProtection = nativeJson.getInt("fileProtection");
			fileDuration = nativeJson.getInt("fileDuration");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		CoreLogger.logI("String2IcatchFile", "fileHandle: " + handle);
		// The handle is logged before this check, so rejected records still show up in the log.
		if(handle < 0) {
			return null;
		}
		
		return new ICatchFile(handle, fileType, filePath, fileName, fileSize, fileDate, frameRate, width, height, fileProtection, fileDuration);
	}
	
	/**
	 * Never returns null: a null input gives an empty list.
	 */
	public static List<ICatchFile> toIcatchFiles(String nativeFileString) {
		List<ICatchFile> files = new LinkedList<ICatchFile>();
		
		if(nativeFileString == null) {
			return files;
		}
		
		// Splitting drops trailing empty pieces, so "a;b;" yields two pieces, but "" yields one
		// empty piece.
		String[] nativeString = nativeFileString.split(";");
		ICatchFile icatchFile = null;
		for(String pnstr : nativeString) {
			// A piece that fails to parse gives null, and that null is still added. The list
			// therefore has one entry per piece, and callers must expect null elements.
			icatchFile = toICatchFile(pnstr);
			files.add(icatchFile);
		}
		
		return files;
	}
	
	/**
	 * Only the name matches the parser above; this overload goes the other way and returns the
	 * JSON text, or null if a put fails.
	 */
	public static String toICatchFile(ICatchFile nfile) {
		JSONObject nfileJson = new JSONObject();
		CoreLogger.logI("File2String", "fileHandle: " + nfile.getFileHandle());
		try {
			nfileJson.put("fileHandle", nfile.getFileHandle());
			nfileJson.put("filePath", nfile.getFilePath());
			nfileJson.put("fileName", nfile.getFileName());
			nfileJson.put("fileDate", nfile.getFileDate());
			nfileJson.put("fileType", nfile.getFileType());
			nfileJson.put("fileSize", nfile.getFileSize());
			nfileJson.put("fileWidth", nfile.getFileWidth());
			nfileJson.put("fileHeight", nfile.getFileHeight());
			nfileJson.put("frameRate", nfile.getFrameRate());
			nfileJson.put("fileProtection", nfile.getFileProtection());
			nfileJson.put("fileDuration", nfile.getFileDuration());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return nfileJson.toString();
	}
}
