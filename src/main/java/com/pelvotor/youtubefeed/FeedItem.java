/*
 * Read-only view of one parsed video; no field has an initial value, so each getter returns null
 * when the parsed feed left that value out.
 */
package com.pelvotor.youtubefeed;

import java.util.HashMap;

/**
 * One video of the uploads feed.
 */
public class FeedItem
{
    private String id;
    private String title;
    /**
     * Thumbnail URLs by size name ("sqDefault", "hqDefault").
     */
    private HashMap<String, String> thumbnail;
    private Player player;
    private Content content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Hands out the stored map itself, so a caller's changes show in this item.
     */
    public HashMap<String, String> getThumbnail() {
        return thumbnail;
    }

    public Player getPlayer() {
        return player;
    }

    public Content getContent() {
        return content;
    }
}
