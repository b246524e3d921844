/*
 * Top-level holder of a parsed feed, handing out its single FeedData through getData with no
 * default, so it is null when data is absent.
 */
package com.pelvotor.youtubefeed;

/**
 * Root of the uploads feed (JPR): its videos are in data.items. Jackson fills the private fields
 * of these feed classes through their getters' names.
 */
public class Feed
{
    private FeedData data;

    public FeedData getData() {
        return data;
    }
}
