/*
 * Stand-in for the Notes client's sign-in service, which can't be had here: the host application
 * logs in once its workbench has started, and every listener gets a login event of type 1.
 */
package com.ibm.rcp.security.auth;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurePlatform {
	private static final ILoginContextService LOGIN_CONTEXT = new ILoginContextService() {
		private List<ILoginContextEventListener> m_listeners = new CopyOnWriteArrayList<ILoginContextEventListener>();

		@Override
		public void addListener(ILoginContextEventListener listener) {
			m_listeners.add(listener);
		}

		@Override
		public void removeListener(ILoginContextEventListener listener) {
			m_listeners.remove(listener);
		}

		@Override
		public void login() {
			LoginContextEvent event = new LoginContextEvent(1, false);
			for (ILoginContextEventListener listener : m_listeners) {
				listener.handleLogin(event);
			}
		}
	};

	public static ILoginContextService getLoginContext() {
		return LOGIN_CONTEXT;
	}
}
