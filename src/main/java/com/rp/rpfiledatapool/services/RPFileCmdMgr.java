/*
 * Keeps one shared, lazily created map from file name to RPFileExt, fills it by parsing a
 * semicolon-separated list of name:size pairs, and formats a stored size as a short string ending
 * in G, M, K or B. Call refreshExtFiles or setExtFileInfos before looking up sizes, or every
 * lookup returns zero. A name missing from the map gives size 0, which formats as "0B".
 */
package com.rp.rpfiledatapool.services;

import com.rp.rpfiledatapool.model.RPFileExt;
import com.rp.rptool.util.RPLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理扩展文件列表及其大小信息
 *
 */
public class RPFileCmdMgr {

	private static RPFileCmdMgr mgr;
	private Map<String, RPFileExt> extFileInfos;

	public static RPFileCmdMgr getInstance() {
		if (mgr == null) {
			mgr = new RPFileCmdMgr();
		}
		return mgr;
	}

	float F_GB = 1024 * 1024 * 1024;
	float F_MB = 1024 * 1024;
	float F_KB = 1024;

	String F_SIZE_GB = "G";
	String F_SIZE_MB = "M";
	String F_SIZE_KB = "K";
	String F_SIZE_B = "B";

	/**
	 * Picks the largest unit the size reaches and rounds to two decimals. For example, 1536
	 * divided by 1024 is 1.5, and Math.round(150)/100 gives "1.5K". Likewise 1500000 divided by
	 * 1048576 is about 1.4305, which rounds to "1.43M". A size of zero or less skips every branch
	 * and returns "0B".
	 */
	public String fileSizeLongToString(long lSize) {
		String text = "0";
		String add = "B";

		float size2 = 0;

		if (lSize > 0) {
			if (lSize / F_GB >= 1) {
				add = F_SIZE_GB;
				size2 = lSize * 100L / (F_GB * 100);
				text = Math.round(size2 * 100) / (float) 100 + "";
			} else if (lSize / F_MB >= 1) {
				add = F_SIZE_MB;
				size2 = lSize * 100L / (F_MB * 100);
				text = Math.round(size2 * 100) / (float) 100 + "";
			} else if (lSize / F_KB >= 1) {
				add = F_SIZE_KB;
				size2 = lSize * 100L / (F_KB * 100);
				text = Math.round(size2 * 100) / (float) 100 + "";
			} else {
				add = F_SIZE_B;
				text = lSize + "";
			}
			RPLog.debug_log(3, "TEST", "result = " + size2);
		}

		return text + add;
	}

	public String getFileSize2StrWithFileName(String fileName){
		String text = "0";
		
		long fileSize = getFileSize2ULLWithFileName(fileName);
		
		text = fileSizeLongToString(fileSize);

		return text;
	}
	
	/**
	 * Returns 0 when the map has not been created, is empty, or has no entry for the name, so
	 * callers cannot tell an unknown file from an empty one.
	 */
	public long getFileSize2ULLWithFileName(String fileName){
		long text = 0;
		
		if(extFileInfos != null && !extFileInfos.isEmpty()){
			
			RPFileExt RPFileExt = extFileInfos.get(fileName);
			
			if(RPFileExt != null){
				text = RPFileExt.getSize();
			}
		}
		
		return text;
	}
	
	/**
	 * 更新下载文件列表信息
	 */
	public void refreshExtFiles(String string) {
		String fileName = "";
		String fileSize = "";
		if (extFileInfos == null) {
			extFileInfos = new HashMap<String, RPFileExt>();
		}
		// New pairs are added to the existing map and nothing is removed. Null or empty input
		// leaves the map unchanged.
		if (string != null && !"".equals(string)) {
			String[] files = string.split(";");
			int value = files.length;
			if (value <= 0) {
				return;
			}
			String[] file;
			RPFileExt fileExt;
			for (int i = 0; i < value; i++) {
				// Entries without a colon are skipped. "a:" splits into one part and is dropped
				// too. "a:1:2" keeps only a and 1. A repeated name overwrites the earlier entry.
				if (files[i].contains(":") && !"".equals(files[i])) {
					file = files[i].split(":");
					if (file.length >= 2) {
						fileName = file[0];
						fileSize = file[1];
						fileExt = new RPFileExt(fileName, fileSize);
						extFileInfos.put(fileExt.getName(), fileExt);
					}
				}
			}
		}
	}

	public void setExtFileInfos(Map<String, RPFileExt> extFileInfos) {
		this.extFileInfos = extFileInfos;
	}
}
