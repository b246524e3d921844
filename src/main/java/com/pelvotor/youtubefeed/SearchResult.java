/*
 * Holds the result list; having no initial value, getItems returns null when the answer has no
 * items.
 */
package com.pelvotor.youtubefeed;

import java.util.List;

/**
 * Root of the video search API's answer (PELVOTOR).
 */
public class SearchResult
{
    private List<SearchItem> items;

    public List<SearchItem> getItems() {
        return items;
    }
}
