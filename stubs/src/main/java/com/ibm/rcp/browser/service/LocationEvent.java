/*
 * Stand-in for the Notes client's browser event, which can't be had here: SWT's location event.
 */
package com.ibm.rcp.browser.service;

public class LocationEvent {
	private org.eclipse.swt.browser.LocationEvent m_event;

	LocationEvent(org.eclipse.swt.browser.LocationEvent event) {
		m_event = event;
	}

	public String getLocation() {
		return m_event.location;
	}

	/**
	 * false cancels the navigation.
	 */
	public void setDoit(boolean doit) {
		m_event.doit = doit;
	}
}
