/*
 * Switches the workbench window to the perspective whose id a subclass supplies.
 * init(IWorkbenchWindow) must run before run, because the queued task reads the stored window, and
 * dispose clears both references.
 */
package com.garnora.dde.perspectiveswitcher.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionDelegate;

public abstract class AbstractOpenPerspectiveAction extends ActionDelegate implements
		IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow m_window;
	private IAction m_action;
	
	@Override
	public void init(IWorkbenchWindow window) {
		m_window = window;
	}

	@Override
	public void dispose() {
		super.dispose();
		m_window = null;
		m_action = null;
	}
	
	@Override
	public void init(IAction action) {
		super.init(action);
		m_action = action;
	}
	
	public abstract String getPerspectiveId();
	
	@Override
	public void run(IAction action) {
		// asyncExec queues the switch to run later on the UI thread instead of inside this call.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				String pId = getPerspectiveId();
				
				IPerspectiveDescriptor pDesc = m_window.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(pId);
				
				// Only ids found in the perspective registry are shown; an unknown id is reported
				// on stderr instead.
				if (pDesc!=null) {
					try {
						m_window.getWorkbench().showPerspective(pId, m_window);
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}
				}
				else {
					System.err.println("Perspective with id '" + pId + "' not found");
				}
			}
		});
	}
}
