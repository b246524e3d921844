/*
 * Jackson binding for one image size of an Instagram entry, kept down to its URL.
 */
package com.cyvenix.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchTagResultImage {

	@JsonProperty("url")
	private String url;

	public String getUrl() {
		return url;
	}
}
