/*
 * Top-level Jackson binding for an Instagram media response. The data array becomes the list of
 * entries, and pagination carries the link a caller follows to load the next page.
 */
package com.cyvenix.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of an Instagram media request: the entries and the pagination.
 */
public class SearchTagResultList {

	@JsonProperty("data")
	private List<SearchTagResult> listResults;

	@JsonProperty("pagination")
	private SearchTagResultPagination pagination;

	public List<SearchTagResult> getListResults() {
		return listResults;
	}

	public SearchTagResultPagination getPagination() {
		return pagination;
	}
}
