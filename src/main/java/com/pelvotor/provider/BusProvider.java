/*
 * Gives every caller the same Otto Bus, created once when the class loads.
 */
package com.pelvotor.provider;

import com.squareup.otto.Bus;

/**
 * The one event bus of the application.
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
