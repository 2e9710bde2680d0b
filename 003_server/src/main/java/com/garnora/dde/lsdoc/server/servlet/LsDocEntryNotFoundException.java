/*
 * Checked exception lookupPath throws when the lookup view has no valid document for the key. Each
 * constructor forwards its arguments unchanged to the matching Exception constructor.
 */
package com.garnora.dde.lsdoc.server.servlet;

public class LsDocEntryNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @see Exception#Exception()
	 */
	public LsDocEntryNotFoundException() {
		super();
	}

	/**
	 * @see Exception#Exception(String)
	 */
	public LsDocEntryNotFoundException(String message) {
		super(message);
	}

	/**
	 * @see Exception#Exception(String, Throwable)
	 */
	public LsDocEntryNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @see Exception#Exception(Throwable)
	 */
	public LsDocEntryNotFoundException(Throwable cause) {
		super(cause);
	}

}
