package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * An advertisement shown as a header image (HeaderImageInfo.createFromAdvertising).
 */
public class Advertising implements Serializable {
	private static final long serialVersionUID = 1L;

	/** text shown with the ad */
	public String words;
	/** link the ad opens on Android */
	public String urlAndroid;
	/** the ad's picture */
	public String picUrl;
	/** its place in the rotation */
	public int turn;
}
