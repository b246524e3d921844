/*
 * Jackson binding for a response's pagination block, holding only the address of the following
 * page.
 */
package com.cyvenix.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * next_url is missing on the last page.
 */
public class SearchTagResultPagination {

	@JsonProperty("next_url")
	private String next_url;

	public String getNext_url() {
		return next_url;
	}
}
