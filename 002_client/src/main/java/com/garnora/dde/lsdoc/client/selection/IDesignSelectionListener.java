package com.garnora.dde.lsdoc.client.selection;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Callback that will be executed when the selection of design elements changes.
 * 
 *
 */
public interface IDesignSelectionListener {
	/**
	 * Called only for structured selections; the selection passed is never null.
	 */
	public void selectionChanged(IWorkbenchPart part, IDesignElementSelection selection);
}
