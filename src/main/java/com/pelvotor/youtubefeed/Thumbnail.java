/*
 * Holds one thumbnail's image address, as read from the search answer.
 */
package com.pelvotor.youtubefeed;

public class Thumbnail
{
    private String url;

    public String getUrl() {
        return url;
    }
}
