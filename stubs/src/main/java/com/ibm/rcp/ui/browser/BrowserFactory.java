/*
 * Stand-in for the Notes client's browser launcher, which can't be had here: a separate window
 * with SWT's own Browser.
 */
package com.ibm.rcp.ui.browser;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class BrowserFactory {

	/**
	 * Opens a browser window titled with the id on the map's "initialURL".
	 */
	public static void launch(IWorkbenchPage page, Map<String, String> config, String id) {
		Shell shell = new Shell(page.getWorkbenchWindow().getShell().getDisplay());
		shell.setText(id);
		shell.setLayout(new FillLayout());
		new Browser(shell, SWT.NONE).setUrl(config.get("initialURL"));
		shell.setSize(800, 600);
		shell.open();
	}
}
