package com.telnovel.game.ad.bean;

import java.io.Serializable;

/**
 * An ad of the ad network, shown as a header image (HeaderImageInfo.createFromYeAd); its custom
 * data holds the title and the picture.
 */
public class GoodYe implements Serializable {
	private static final long serialVersionUID = 1L;

	private Custom custom;

	public Custom getCustom() {
		return custom;
	}

	public void setCustom(Custom custom) {
		this.custom = custom;
	}

	public static class Custom implements Serializable {
		private static final long serialVersionUID = 1L;

		private String ad_title;
		private String ad_url;

		public String getAd_title() {
			return ad_title;
		}

		public void setAd_title(String ad_title) {
			this.ad_title = ad_title;
		}

		public String getAd_url() {
			return ad_url;
		}

		public void setAd_url(String ad_url) {
			this.ad_url = ad_url;
		}
	}
}
