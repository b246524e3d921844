/*
 * Checked exception that the framework throws for web service, database and JSON failures. It
 * carries a message, and callers name the kind with WSExceptionsType.
 */
package com.dalvalix.framework.exception;

/**
 * Failure of a web service call, a database access or a JSON conversion.
 */
public class WSException extends Exception {

	public enum WSExceptionsType {
		CALL_ERROR, DATABASE_ERROR, JSON_ERROR
	}

	public WSException(String message, WSExceptionsType type) {
		super(message);
	}
}
