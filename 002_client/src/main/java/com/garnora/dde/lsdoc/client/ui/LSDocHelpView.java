package com.garnora.dde.lsdoc.client.ui;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.garnora.dde.lsdoc.client.internal.Activator;
import com.garnora.dde.lsdoc.client.selection.IDesignElementSelection;
import com.garnora.dde.lsdoc.client.selection.IDesignSelectionListener;
import com.garnora.dde.lsdoc.client.util.NotesURLTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class LSDocHelpView extends ViewPart implements IDesignSelectionListener {
	private WebBrowser m_browser;
	/**
	 * UNID last sent to the browser, used to skip reloading the same design element.
	 */
	private String m_deUNIDFromSelection;
	/**
	 * Counts the location changes still to come from our own setUrl calls, so they load here
	 * instead of opening an external browser.
	 */
	private int m_selectionNavigationsPending;

	@Override
	public void dispose() {
		// Unregistering before super.dispose stops the service from calling into a disposed view.
		Activator.getDefault().getSelectionService().removeSelectionListener(this);
		super.dispose();
	}
	
	public void createPartControl(Composite parent) {
		setPartName("LSDoc Help");

		// create an embedded browser
		m_browser = new WebBrowser(parent, SWT.NONE);

		// Registered after the browser exists, because selectionChanged navigates m_browser.
		Activator.getDefault().getSelectionService().addSelectionListener(this);

		m_browser.addLocationListener(new LocationListener() {
			
			private String createNewID() {
				return UUID.randomUUID().toString();
			}
			
			@Override
			public void changing(LocationEvent evt) {
				if (!isOpenInLSDocViewPart(evt)) {
					//browse to other URLs in a separate browser
					evt.setDoit(false);
					
					// A unique ID per launch makes each external link open its own browser
					// instance.
					String id = createNewID(); // a new ID for each launched browser instance
					
					Map<String, String> configMap = new HashMap<String, String>();
					configMap.put("ID", id);
					configMap.put("initialURL", evt.getLocation());
					
					IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					BrowserFactory.launch(activePage, configMap, id);
					
					return;
				}

				//else do nothing. Continue in this browser.
			}
			
			@Override
			public void changed(LocationEvent evt) {
			}
		});

		// A null UNID loads the navigation page, /lsdoc/ with its slash: /lsdoc alone would be
		// redirected, and the redirect would open in a separate browser.
		showDesignElementInBrowser(null);
	}

	private void showDesignElementInBrowser(final String deUNID) {
		// Reselecting the same element does not reload; the initial null always loads because the
		// field starts null.
		if (m_deUNIDFromSelection!=null && m_deUNIDFromSelection.equals(deUNID)) {
			return;
		}
		
		if (m_browser==null || m_browser.isDisposed()) {
			return;
		}
		
		// Counted before asyncExec so the resulting location event is accepted in this view.
		m_selectionNavigationsPending++;
		m_deUNIDFromSelection = deUNID;
		
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					m_browser.setUrl("http://localhost:7899/lsdoc"+ ((deUNID!=null && !"".equals(deUNID)) ? ("/" + deUNID) : "/"));
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		
	}

	private boolean isOpenInLSDocViewPart(LocationEvent evt) {
		// Each selection-driven setUrl lets one location event through.
		if (m_selectionNavigationsPending > 0) {
			m_selectionNavigationsPending--;
			return true;
		}
		
		String newUrl = evt.getLocation();
		String currentUrl = m_browser.getUrl();
		
		int iPos = currentUrl.lastIndexOf("#");
		final String currentBaseUrl;
		if (iPos > -1) {
			currentBaseUrl = currentUrl.substring(0, iPos);
		}
		else {
			currentBaseUrl = currentUrl;
		}
		
		//anchor navigation within the current page stays in this view
		if (newUrl.startsWith(currentBaseUrl) && newUrl.contains("#")) {
			return true;
		}
		
		return false;
	}

	public void setFocus() {
		m_browser.setFocus();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, IDesignElementSelection selection) {
		// Only exactly one design element navigates; empty or multiple selections leave the
		// current page shown.
		Iterator<DesignerDesignElement> designElements = selection.iterator();
		
		// we don't support anything but single selections
		if (designElements.hasNext()) {
			DesignerDesignElement de = designElements.next();

			if (!designElements.hasNext()) {
				try {
					String deNotesUrl = de.getNotesURL();
					
					if (deNotesUrl != null) {
						String deUNID = NotesURLTools.extractUNID(deNotesUrl);

						if (deUNID != null) {
							showDesignElementInBrowser(deUNID);
						}
					}
				} catch (DesignerException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
