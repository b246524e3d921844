/*
 * Value for one video row. VideoListFragment builds it from either feed format and reads it back
 * when the row is bound and clicked.
 */
package com.pelvotor.model;

/**
 * One row of the videos list: title, thumbnail URL and the URL of the video's page.
 */
public class VideoListItemObject {

	private String title;
	private String thumbnail;
	private String url;

	public VideoListItemObject(String title, String thumbnail, String url) {
		this.title = title;
		this.thumbnail = thumbnail;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}
}
