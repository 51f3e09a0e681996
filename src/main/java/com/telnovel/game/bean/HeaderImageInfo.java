/*
 * Holds one header or banner image entry: title, image URL, link type and link data, sort key, and
 * ad-related fields. Several static factories map differently keyed sources onto these same
 * fields; for example, the image URL comes from "imageurl", "imageUrl" or "picUrl" depending on
 * the JSON format. createFromAdvertising marks the entry as an ad, and createFromYeAd takes title
 * and URL from GoodYe custom data. createFromSquareJiong turns albums into entries and, when an
 * album has no cover, fills imageUrl later from a network callback. The bitmap is transient, so it
 * is not serialized.
 */
package com.telnovel.game.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.PhotoListParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class HeaderImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values of the type field; createFromAdvertising sets HOT.
	 */
	public static final String FOCUS = "0";
	public static final String HOT = "1";
	public static final String COMPETITION = "2";


	private String title;
	private String type;
	private String imageUrl;
	private int count;
	private String id;
	private String showType;





	/**
	 * In this class, ad is set to true only by createFromAdvertising, and isGoodYeAd changes only
	 * through its setter.
	 */
	private boolean ad = false;
	private boolean isGoodYeAd = false;

	private Advertising adInfo = null;

	/**
	 * Transient, so Java serialization skips it and a deserialized instance has null here.
	 */
	private transient Bitmap defaultBitmap = null;

	public GoodYe yeAd = null;

	public String adStatisInfo = null;

	public String getAdStatisInfo() {
		return adStatisInfo;
	}

	public void setAdStatisInfo(String adStatisInfo) {
		this.adStatisInfo = adStatisInfo;
	}

	public GoodYe getYeAd() {
		return yeAd;
	}

	public void setYeAd(GoodYe yeAd) {
		this.yeAd = yeAd;
	}

	/**
	 * Takes title and image URL from the GoodYe custom data and keeps the GoodYe itself; the ad
	 * and isGoodYeAd flags stay false.
	 */
	public static HeaderImageInfo createFromYeAd(GoodYe yeAd) {
		HeaderImageInfo headerImageInfo = new HeaderImageInfo();
		headerImageInfo.setTitle(yeAd.getCustom().getAd_title());
		headerImageInfo.setImageUrl(yeAd.getCustom().getAd_url());
		headerImageInfo.yeAd = yeAd;
		return headerImageInfo;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public boolean isGoodYeAd() {
		return isGoodYeAd;
	}

	public void setGoodYeAd(boolean isGoodYeAd) {
		this.isGoodYeAd = isGoodYeAd;
	}

	public Advertising getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(Advertising adInfo) {
		this.adInfo = adInfo;
	}


	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	private String strategyId;
	private String sort;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	private String imageData;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}



	/**
	 * Returns null for null input. org.json optString yields an empty string for a missing key, so
	 * absent fields become "" rather than null.
	 */
	public static HeaderImageInfo createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}

		HeaderImageInfo bean = new HeaderImageInfo();

		bean.setTitle(json.optString("title"));
		bean.setType(json.optString("type"));
		bean.setImageData(json.optString("imagedata"));
		bean.setImageUrl(json.optString("imageurl"));

		return bean;
	}

	public static HeaderImageInfo createFromCmmdJSON(JSONObject json) {
		if (json == null) {
			return null;
		}

		HeaderImageInfo bean = new HeaderImageInfo();

		bean.setTitle(json.optString("title"));
		bean.setImageUrl(json.optString("imageUrl"));
		bean.setType(json.optString("linkType"));
		// In this format the "link" value serves as both strategyId and imageData.
		bean.setStrategyId(json.optString("link"));
		bean.setImageData(json.optString("link"));
		bean.setSort(json.optString("sort"));

		return bean;
	}

	public static HeaderImageInfo createFromStrategyJSON(JSONObject json) {
		if (json == null) {
			return null;
		}

		HeaderImageInfo bean = new HeaderImageInfo();

		bean.setTitle(json.optString("description"));
		bean.setType(json.optString("linkType"));
		bean.setImageData(json.optString("linkData"));
		bean.setImageUrl(json.optString("picUrl"));
		bean.setStrategyId(json.optString("strategyId"));
		bean.setId(json.optString("id"));
		bean.setSort(json.optString("sort"));
		bean.setShowType(json.optString("showType"));

		return bean;
	}

	/**
	 * Marks the entry as an ad of type HOT, keeps the Advertising object, and stores turn as its
	 * decimal string, so turn 3 gives sort "3".
	 */
	public static HeaderImageInfo createFromAdvertising(Advertising ad) {
		HeaderImageInfo hii = new HeaderImageInfo();
		hii.setTitle(ad.words);
		hii.setType(HOT);
		hii.setImageData(ad.urlAndroid);
		hii.setImageUrl(ad.picUrl);
		hii.setSort(ad.turn + "");
		hii.setAd(true);
		hii.setAdInfo(ad);
		return hii;
	}

	/**
	 * Builds one entry per album in the same order; null or empty input yields an empty list,
	 * never null.
	 */
	public static ArrayList<HeaderImageInfo> createFromSquareJiong(
			ArrayList<Album> albums, final Context context) {
		ArrayList<HeaderImageInfo> infos = new ArrayList<HeaderImageInfo>();
		if (albums == null || albums.size() == 0) {
			return infos;
		}
		for (int i = 0; i < albums.size(); i++) {
			final HeaderImageInfo info = new HeaderImageInfo();
			final Album album = albums.get(i);
			String img = album.getMiddleCover();
			// The literal string "null", in any letter case, counts as no cover; the middle cover
			// wins, and the big cover is the fallback.
			if (TextUtils.isEmpty(img) || img.equalsIgnoreCase("null")) {
				img = album.getBigCover();
				if (TextUtils.isEmpty(img) || img.equalsIgnoreCase("null")) {
					// No cover at all: fetch the album's first photo once and use it as the cover
					if (!album.isHasCover()) {
						// The album is flagged before the request goes out, so later calls for the
						// same album object skip the fetch even if this one fails.
						album.setHasCover(true);
						String bodyContent = ParamParseUtil.paramsAlbumDetails(
								String.valueOf(album.getId())).toString();
						// The entry is added to the list right away with imageUrl still null. The
						// callback sets it later on this same object, from fresh or cached
						// response data, and a failure leaves it null.
						RequestManager.getInstance(context).requestData(
								103, bodyContent,
								new RequestManager.DataLoadListener() {
									@Override
									public void onSuccess(
											int responseTag,
											String jsonString) {
										String url = PhotoListParser
												.parseFirstPhotoPicUrl(jsonString);
										if (url != null) {
											info.setImageUrl(url);
										}
									}

									@Override
									public void onFailure(Throwable errorMsg,
											String errorCode) {
									}

									@Override
									public void onCacheLoaded(String jsonString) {
										String url = PhotoListParser
												.parseFirstPhotoPicUrl(jsonString);
										if (url != null) {
											info.setImageUrl(url);
										}
									}
								}, 503);
					}
				} else {
					info.setImageUrl(img);
				}
			} else {
				info.setImageUrl(img);
			}
			// Count and title are copied on every path, whatever the cover outcome.
			info.setCount(album.getCount());
			info.setTitle(album.getTitle());
			infos.add(info);
		}
		return infos;
	}

	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

}
