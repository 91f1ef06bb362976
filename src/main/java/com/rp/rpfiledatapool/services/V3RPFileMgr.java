/*
 * Singleton facade that passes each V3RPFile count and list query directly to one static
 * V3RPFileDao. Every result, including its order and paging, comes from that DAO.
 */
package com.rp.rpfiledatapool.services;

import com.rp.rpfiledatapool.dao.V3RPFileDao;
import com.rp.rpfiledatapool.model.V3RPFile;

import java.util.List;

public class V3RPFileMgr {

	private static V3RPFileMgr mgr;

	private static V3RPFileDao dao = new V3RPFileDao();

	public static V3RPFileMgr getInstance() {
		if (mgr == null) {
			mgr = new V3RPFileMgr();
		}
		return mgr;
	}

	public int getAllFilesCount(){
		return dao.getAllFilesCount();
	}

	public List<V3RPFile> getAllFilesOrderByTime() {
		return dao.getAllFilesOrderByTime();
	}

	/**
	 * Paging arguments pass through untouched, with no range check here.
	 */
	public List<V3RPFile> getFilesOrderByTimeIndexAndLength(int index,
			int length) {
		return dao.getFilesOrderByTimeIndexAndLength(index, length);
	}

	public List<V3RPFile> getFilesOrderByTimeWithLength(int length) {
		return dao.getFilesOrderByTimeWithLength(length);
	}

}
