/*
 * Holds a player's profile as plain strings (id, server name, sex code, nickname, contact and
 * update time) and builds one from a JSON object.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

public class PlayeyInfoBean {
	public static final String MALE = "1";
	public static final String FEMALE = "2";

	private String id;
	private String serverName;
	private String sexual;
	private String nickName;
	private String contact;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSexual() {
		return sexual;
	}

	public void setSexual(String sexual) {
		this.sexual = sexual;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * An instance method that ignores this object's fields and returns a new bean. jo must be
	 * non-null, and missing keys become empty strings through optString.
	 */
	public PlayeyInfoBean createFromJson(JSONObject jo) {
		PlayeyInfoBean bean = new PlayeyInfoBean();
		bean.setId(jo.optString("id"));
		bean.setServerName(jo.optString("serverName"));
		bean.setSexual(jo.optString("sexual"));
		bean.setNickName(jo.optString("nickName"));
		bean.setContact(jo.optString("contact"));
		bean.setUpdateTime(jo.optString("updateTime"));
		return bean;
	}

	@Override
	public String toString() {
		return "PlayeyInfoBean [id=" + id + ", serverName=" + serverName
				+ ", sexual=" + sexual + ", nickName=" + nickName + ", contact="
				+ contact + ", updateTime=" + updateTime + "]";
	}
}
