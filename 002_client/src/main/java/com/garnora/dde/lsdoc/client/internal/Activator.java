package com.garnora.dde.lsdoc.client.internal;

import com.garnora.dde.lsdoc.client.selection.DesignElementSelectionService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.garnora.dde.lsdoc.client";

	// The shared instance
	private static Activator plugin;

	private DesignElementSelectionService m_selectionService;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault() returns null until start has run and again after stop, so callers reached
		// outside that window get null.
		plugin = this;
		// A new selection service is created on each start, so listeners added earlier are not
		// carried over.
		m_selectionService = new DesignElementSelectionService();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The service is disposed before the shared instance is cleared, which releases its
		// selection tracker.
		m_selectionService.dispose();
		m_selectionService = null;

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

	public DesignElementSelectionService getSelectionService() {
		return m_selectionService;
	}

}
