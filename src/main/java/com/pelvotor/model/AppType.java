package com.pelvotor.model;

/**
 * Picks which of the two app variants the code serves.
 */
public enum AppType
{
	/**
	 * Pelvotor
	 */
	PELVOTOR,

	/**
	 * JPR events
	 */
	JPR
}
