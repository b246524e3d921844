/*
 * Orders events by name. Equal names compare as 0, so a stable sort keeps their input order.
 */
package com.pelvotor.comparator;

import com.pelvotor.model.Event;

import java.util.Comparator;

public class EventComparator implements Comparator<Event> {

	@Override
	public int compare(Event lhs, Event rhs) {
		// Case-sensitive ordinal order, like ArtistComparator; null names throw.
		return lhs.getName().compareTo(rhs.getName());
	}

}
