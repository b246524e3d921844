/*
 * Wraps the videoId string that names a search result's video, if any.
 */
package com.pelvotor.youtubefeed;

public class SearchItemId
{
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
