package com.telnovel.game.bean;

/**
 * An album (a group of photos) as HeaderImageInfo.createFromSquareJiong reads it.
 */
public class Album {

	private String id;
	private String title;
	private int count;
	private String middleCover;
	private String bigCover;
	/** true once the album's first photo has been asked for as its cover */
	private boolean hasCover = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMiddleCover() {
		return middleCover;
	}

	public void setMiddleCover(String middleCover) {
		this.middleCover = middleCover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public boolean isHasCover() {
		return hasCover;
	}

	public void setHasCover(boolean hasCover) {
		this.hasCover = hasCover;
	}
}
