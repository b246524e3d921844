/*
 * Orders artists by official name using case-sensitive String.compareTo on the raw names.
 */
package com.pelvotor.comparator;

import com.pelvotor.model.Artist;

import java.util.Comparator;

public class ArtistComparator implements Comparator<Artist> {

	@Override
	public int compare(Artist lhs, Artist rhs) {
		return lhs.getOfficialName().compareTo(rhs.getOfficialName());
	}

}
