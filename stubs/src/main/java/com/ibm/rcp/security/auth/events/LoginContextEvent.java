/*
 * Stand-in for the Notes client's login event, which can't be had here.
 */
package com.ibm.rcp.security.auth.events;

public class LoginContextEvent {
	/** 1 for a login */
	public int type;
	public boolean hasException;

	public LoginContextEvent(int type, boolean hasException) {
		this.type = type;
		this.hasException = hasException;
	}
}
