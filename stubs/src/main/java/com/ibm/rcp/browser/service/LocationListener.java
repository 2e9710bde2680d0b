/*
 * Stand-in for the Notes client's browser listener, which can't be had here.
 */
package com.ibm.rcp.browser.service;

public interface LocationListener {
	public void changing(LocationEvent event);

	public void changed(LocationEvent event);
}
