/*
 * Orders video list items by title using case-sensitive String.compareTo, so uppercase letters
 * sort before lowercase ones.
 */
package com.pelvotor.comparator;

import com.pelvotor.model.VideoListItemObject;

import java.util.Comparator;

public class VideoComparator implements Comparator<VideoListItemObject> {

	@Override
	public int compare(VideoListItemObject lhs, VideoListItemObject rhs) {
		return lhs.getTitle().compareTo(rhs.getTitle());
	}

}
