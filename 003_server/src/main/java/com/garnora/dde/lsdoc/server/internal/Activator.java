/*
 * Plug-in activator that keeps the shared instance and ties the LSDOC HTTP server to the Notes
 * login. Start registers a login listener that starts the server after a clean login. Stop
 * disposes the server, removes the listener and clears the shared instance, in that order.
 */
package com.garnora.dde.lsdoc.server.internal;

import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.garnora.dde.lsdoc.server";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * Kept so unregisterLoginHook can remove the same listener; null when none is registered.
	 */
	private ILoginContextEventListener m_loginListener;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		registerLoginHook();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Stops the server before plugin is cleared, since createMainNavigation reads the bundle
		// through getDefault.
		LsDocServerController.getInstance().dispose();
		unregisterLoginHook();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	private void registerLoginHook() {
		ILoginContextService service = SecurePlatform.getLoginContext();
		
		m_loginListener = new ILoginContextEventListener() {
			
			@Override
			public void handleLogout(LoginContextEvent event) {
				
			}
			
			@Override
			public void handleLogin(LoginContextEvent event) {
				// Only event type 1 without an exception starts the server. Start does nothing
				// while the server runs, so repeated logins start nothing new, and failures are
				// only printed.
				if (event.type == 1 && !event.hasException) {
					try {
						LsDocServerController.getInstance().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		service.addListener(m_loginListener);
	}
	
	private void unregisterLoginHook() {
		if (m_loginListener!=null) {
			ILoginContextService service = SecurePlatform.getLoginContext();
			service.removeListener(m_loginListener);
			m_loginListener = null;
		}
	}
}
