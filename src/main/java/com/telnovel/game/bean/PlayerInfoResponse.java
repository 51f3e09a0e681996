package com.telnovel.game.bean;

/**
 * Answer of the player profile request: Code, Message and the profile (null when the user has none).
 */
public class PlayerInfoResponse {
	private int code;
	private String message;
	private PlayeyInfoBean playeyInfoBean;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PlayeyInfoBean getPlayeyInfoBean() {
		return playeyInfoBean;
	}

	public void setPlayeyInfoBean(PlayeyInfoBean playeyInfoBean) {
		this.playeyInfoBean = playeyInfoBean;
	}
}
