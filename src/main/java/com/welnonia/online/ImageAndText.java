/*
 * Holds the data for one online item and has no setters. Each of the three constructors fills a
 * different subset of the fields, and any field a constructor skips stays null.
 */
package com.welnonia.online;

public class ImageAndText {
	private String imageUrl;
	private String text;
	private String imgpath;
	private String title;
	private String id;
	private String actor;
	private String content;
	private String url;
	private String num;
	private String zhishu;

	public ImageAndText(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	/**
	 * Online_font passes the item's id as text and its thumbnail URL as imgpath.
	 */
	public ImageAndText(String imageUrl, String text, String imgpath) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.imgpath = imgpath;
	}

	public ImageAndText(String id, String title, String imgpath, String actor,
			String content, String url, String num, String zhishu) {
		this.imgpath = imgpath;
		this.title = title;
		this.id = id;
		this.actor = actor;
		this.content = content;
		this.url = url;
		// imgpath is copied into imageUrl so that getImageUrl also works for items built with this
		// constructor.
		this.imageUrl = imgpath;
		this.num = num;
		this.zhishu = zhishu;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public String getid() {
		return id;
	}

	public String gettitle() {
		return title;
	}

	public String getimgpath() {
		return imgpath;
	}

	public String getactor() {
		return actor;
	}

	public String getcontent() {
		return content;
	}

	public String geturl() {
		return url;
	}

	public String getnum() {
		return num;
	}

	public String getzhishu() {
		return zhishu;
	}

}
