/*
 * Holds the parsed FeedItem videos; getItems returns the stored list itself, not a copy, so a
 * caller's changes show here.
 */
package com.pelvotor.youtubefeed;

import java.util.ArrayList;
import java.util.List;

public class FeedData
{
    /**
     * Empty until read: the feed leaves out "items" when the user has no uploads.
     */
    private List<FeedItem> items = new ArrayList<FeedItem>();

    public List<FeedItem> getItems() {
        return items;
    }
}
