/*
 * Stand-in for the Notes client's sign-in service, which can't be had here.
 */
package com.ibm.rcp.security.auth.service;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;

public interface ILoginContextService {
	public void addListener(ILoginContextEventListener listener);

	public void removeListener(ILoginContextEventListener listener);

	/**
	 * Logs in (no password, nothing stored) and tells every listener.
	 */
	public void login();
}
