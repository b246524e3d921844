/*
 * Jackson binding for one entry of an Instagram media response. Any other JSON fields need the
 * mapper to ignore unknown properties, as the one in JsonUtils does.
 */
package com.cyvenix.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One media entry: its type ("image", "video"...) and its images.
 */
public class SearchTagResult {

	@JsonProperty("type")
	private String type;

	@JsonProperty("images")
	private SearchTagResultImages searchTagResultImages;

	public String getType() {
		return type;
	}

	public SearchTagResultImages getSearchTagResultImages() {
		return searchTagResultImages;
	}
}
