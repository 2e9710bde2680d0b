/*
 * Stand-in for Domino Designer's perspective, which can't be had here: the design element
 * navigator beside the editor area, the Properties view below it.
 */
package com.garnora.stubs;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DesignerPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.addView(DesignNavigator.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.6f, layout.getEditorArea());
		layout.addShowViewShortcut(DesignNavigator.ID);
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
	}
}
