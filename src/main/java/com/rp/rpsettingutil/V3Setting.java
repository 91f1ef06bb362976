/*
 * Mutable holder for one setting: its index, id, send and response command strings, app_enalbe and
 * ui_type strings, and an optional parameter list. Each field has a getter and a setter.
 */
package com.rp.rpsettingutil;

import java.util.List;

public class V3Setting {

	private int index;
	private List<String> params;
	private String id;
	private String cmd_send;
	private String cmd_resp;
	private String app_enalbe;
	private String ui_type;

	/**
	 * Leaves params null, so getParams returns null until setParams is called.
	 */
	public V3Setting(int index, String id, String cmd_send, String cmd_resp, String app_enalbe, String ui_type) {
		super();
		this.index = index;
		this.id = id;
		this.cmd_send = cmd_send;
		this.cmd_resp = cmd_resp;
		this.app_enalbe = app_enalbe;
		this.ui_type = ui_type;
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getParams.
	 */
	public V3Setting(int index, String id, String cmd_send, String cmd_resp, String app_enalbe, String ui_type, List<String> params) {
		super();
		this.index = index;
		this.id = id;
		this.cmd_send = cmd_send;
		this.cmd_resp = cmd_resp;
		this.app_enalbe = app_enalbe;
		this.ui_type = ui_type;
		this.params = params;
	}

	public String getApp_enalbe() {
		return app_enalbe;
	}

	public String getCmd_resp() {
		return cmd_resp;
	}

	public String getCmd_send() {
		return cmd_send;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public List<String> getParams() {
		return params;
	}

	public String getUi_type() {
		return ui_type;
	}

	public void setApp_enalbe(String app_enalbe) {
		this.app_enalbe = app_enalbe;
	}

	public void setCmd_resp(String cmd_resp) {
		this.cmd_resp = cmd_resp;
	}

	public void setCmd_send(String cmd_send) {
		this.cmd_send = cmd_send;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Replaces the list reference as given; passing null makes getParams return null.
	 */
	public void setParams(List<String> params) {
		this.params = params;
	}

	public void setUi_type(String ui_type) {
		this.ui_type = ui_type;
	}

}
