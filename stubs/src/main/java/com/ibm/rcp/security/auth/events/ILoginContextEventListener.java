/*
 * Stand-in for the Notes client's login listener, which can't be had here.
 */
package com.ibm.rcp.security.auth.events;

public interface ILoginContextEventListener {
	public void handleLogin(LoginContextEvent event);

	public void handleLogout(LoginContextEvent event);
}
