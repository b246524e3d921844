/*
 * Orders venues case-sensitively by their name in the application's current language, taken from
 * each venue's per-language names.
 */
package com.pelvotor.comparator;

import com.pelvotor.model.Venue;
import com.pelvotor.utils.Tools;

import java.util.Comparator;

public class VenueComparator implements Comparator<Venue> {

	@Override
	public int compare(Venue lhs, Venue rhs) {
		String language = Tools.getApplicationLanguage();
		return lhs.getNameLn().get(language).compareTo(rhs.getNameLn().get(language));
	}

}
