/*
 * Checked exception LsDocConnector throws when the LSDOC database cannot be located or opened,
 * such as when both INI values are empty. Its constructors pass their arguments unchanged to
 * Exception.
 */
package com.garnora.dde.lsdoc.server.servlet;

public class LsDocDatabaseNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @see Exception#Exception()
	 */
	public LsDocDatabaseNotFoundException() {
		super();
	}

	/**
	 * @see Exception#Exception(String)
	 */
	public LsDocDatabaseNotFoundException(String message) {
		super(message);
	}

	/**
	 * @see Exception#Exception(String, Throwable)
	 */
	public LsDocDatabaseNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @see Exception#Exception(Throwable)
	 */
	public LsDocDatabaseNotFoundException(Throwable cause) {
		super(cause);
	}

}
