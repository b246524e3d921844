/*
 * Carries a search result's title and its Thumbnail objects keyed by size; a caller picks a size
 * name and reads that Thumbnail's url.
 */
package com.pelvotor.youtubefeed;

import java.util.HashMap;

public class Snippet
{
    private String title;
    /**
     * Thumbnails by size name ("default", "medium", "high").
     */
    private HashMap<String, Thumbnail> thumbnails;

    public String getTitle() {
        return title;
    }

    public HashMap<String, Thumbnail> getThumbnails() {
        return thumbnails;
    }
}
