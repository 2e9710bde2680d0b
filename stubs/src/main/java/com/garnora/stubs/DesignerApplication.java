/*
 * Stand-in for the host program, Domino Designer, which can't be had here: the workbench with one
 * window on the Designer perspective, a Window menu with the views shortlist and the visible
 * action sets; it logs in (SecurePlatform) once the workbench has started.
 */
package com.garnora.stubs;

import com.ibm.rcp.security.auth.SecurePlatform;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DesignerApplication implements IApplication {
	public static final String PERSPECTIVE_ID = "com.ibm.designer.domino.perspective";

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return PERSPECTIVE_ID;
				}

				@Override
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					configurer.setShowCoolBar(true);
					configurer.setTitle("Designer");
					return new WorkbenchWindowAdvisor(configurer) {
						@Override
						public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
							return new DesignerActionBars(actionBars);
						}
					};
				}

				@Override
				public void postStartup() {
					SecurePlatform.getLoginContext().login();
				}
			});
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().syncExec(() -> workbench.close());
	}

	/**
	 * Menu bar and tool bar with the places that action sets contribute to.
	 */
	private static class DesignerActionBars extends ActionBarAdvisor {

		DesignerActionBars(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			MenuManager window = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
			window.add(ContributionItemFactory.VIEWS_SHORTLIST.create(getActionBarConfigurer().getWindowConfigurer().getWindow()));
			menuBar.add(window);
		}

		@Override
		protected void fillCoolBar(ICoolBarManager coolBar) {
			coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}
}
