/*
 * Stand-in for the Notes client's embedded browser, which can't be had here: a composite holding
 * SWT's own Browser. As the Notes client's browser does, setUrl reports the location change to the
 * listeners during the call; SWT's Browser reports it later, and that report is not passed on again.
 */
package com.ibm.rcp.browser.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class WebBrowser extends Composite {
	private Browser m_browser;
	private List<LocationListener> m_listeners = new ArrayList<LocationListener>();
	/**
	 * URLs that setUrl handed on to SWT's Browser, whose location change it has not reported yet.
	 */
	private List<String> m_urlsFromSetUrl = new ArrayList<String>();

	public WebBrowser(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		m_browser = new Browser(this, SWT.NONE);
		m_browser.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			@Override
			public void changing(org.eclipse.swt.browser.LocationEvent event) {
				if (!m_urlsFromSetUrl.remove(event.location)) {
					fireChanging(event);
				}
			}

			@Override
			public void changed(org.eclipse.swt.browser.LocationEvent event) {
				for (LocationListener listener : m_listeners) {
					listener.changed(new LocationEvent(event));
				}
			}
		});
	}

	private void fireChanging(org.eclipse.swt.browser.LocationEvent event) {
		for (LocationListener listener : m_listeners) {
			listener.changing(new LocationEvent(event));
		}
	}

	public void setUrl(String url) {
		org.eclipse.swt.browser.LocationEvent event = new org.eclipse.swt.browser.LocationEvent(m_browser);
		event.location = url;
		event.doit = true;
		fireChanging(event);
		if (event.doit) {
			m_urlsFromSetUrl.add(url);
			m_browser.setUrl(url);
		}
	}

	public String getUrl() {
		return m_browser.getUrl();
	}

	public void addLocationListener(LocationListener listener) {
		m_listeners.add(listener);
	}
}
