/*
 * Bundle activator that keeps the running instance in a static field between start and stop. It
 * resolves localized phrases from the bundle's resources with numbered placeholders and returns a
 * java.util.logging logger named by the plugin ID.
 */
package com.garnora.dde.imageproperties.internal;

import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.garnora.dde.imageproperties"; //$NON-NLS-1$

	/**
	 * Non-null only between start and stop; getDefault returns null outside that window.
	 */
	private static Activator plugin;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
	/**
	 * Reads a string from resources.
	 * 
	 * @param phraseID
	 * @param parameters
	 * @return
	 */
	public String getPhrase(String phraseID, String... parameters) {
		if (plugin != null) {
			String phrase = Platform.getResourceString(plugin.getBundle(), "%" + phraseID); //$NON-NLS-1$
			if (phrase == null) {
				return phraseID;
			}

			for (int i=0; i<parameters.length; i++) {
				String param = parameters[i];
				if (param != null) {
					phrase = phrase.replace("{" + i + "}", param); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					phrase = phrase.replace("{" + i + "}", "null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}

			return phrase;
		} else {
			return phraseID;
		}
	}
	
	public static Logger getLogger() {
		return Logger.getLogger(PLUGIN_ID);
	}
}
