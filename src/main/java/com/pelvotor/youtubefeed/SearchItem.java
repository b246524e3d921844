/*
 * Pairs one result's SearchItemId with its Snippet; either is null when the parsed answer leaves
 * it out.
 */
package com.pelvotor.youtubefeed;

/**
 * One search result; only video results have an id.videoId.
 */
public class SearchItem
{
    private SearchItemId id;
    private Snippet snippet;

    public SearchItemId getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
