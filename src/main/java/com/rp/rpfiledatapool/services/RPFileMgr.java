/*
 * Singleton that passes every RPFile query straight to one static RPFileDao and adds no logic of
 * its own. Counts, ordering and paging all come from that DAO.
 */
package com.rp.rpfiledatapool.services;

import com.rp.rpfiledatapool.dao.RPFileDao;
import com.rp.rpfiledatapool.model.RPFile;

import java.util.List;

public class RPFileMgr {

	private static RPFileMgr mgr;

	private static RPFileDao dao = new RPFileDao();

	public static RPFileMgr getInstance() {
		if (mgr == null) {
			mgr = new RPFileMgr();
		}
		return mgr;
	}
	
	public int getAllFilesCount(){
		return dao.getAllFilesCount();
	}

	public List<RPFile> getAllFilesOrderByTime() {
		return dao.getAllFilesOrderByTime();
	}

	/**
	 * index and length go to the DAO unchanged, with no range check here.
	 */
	public List<RPFile> getFilesOrderByTimeIndexAndLength(int index,
                                                          int length) {
		return dao.getFilesOrderByTimeIndexAndLength(index, length);
	}

	public List<RPFile> getFilesOrderByTimeWithLength(int length) {
		return dao.getFilesOrderByTimeWithLength(length);
	}

}
