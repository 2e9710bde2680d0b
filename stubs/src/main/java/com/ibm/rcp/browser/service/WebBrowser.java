/*
 * Stand-in for the Notes client's embedded browser, which can't be had here: a composite holding
 * SWT's own Browser.
 */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class WebBrowser extends Composite {
	private Browser m_browser;

	public WebBrowser(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		m_browser = new Browser(this, SWT.NONE);
	}

	public void setUrl(String url) {
		m_browser.setUrl(url);
	}

	public String getUrl() {
		return m_browser.getUrl();
	}

	public void addLocationListener(final LocationListener listener) {
		m_browser.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			@Override
			public void changing(org.eclipse.swt.browser.LocationEvent event) {
				listener.changing(new LocationEvent(event));
			}

			@Override
			public void changed(org.eclipse.swt.browser.LocationEvent event) {
				listener.changed(new LocationEvent(event));
			}
		});
	}
}
