/*
 * Jackson binding that takes the low_resolution object out of an entry's images. ImageAdapter
 * loads the URL it holds.
 */
package com.cyvenix.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The sizes of one entry's image. Only the low resolution one is read.
 */
public class SearchTagResultImages {

	@JsonProperty("low_resolution")
	private SearchTagResultImage smallImage;

	public SearchTagResultImage getSmallImage() {
		return smallImage;
	}
}
