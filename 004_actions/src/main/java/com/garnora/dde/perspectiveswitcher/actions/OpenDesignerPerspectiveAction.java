/*
 * Supplies the designer perspective id to the base switching action.
 */
package com.garnora.dde.perspectiveswitcher.actions;

public class OpenDesignerPerspectiveAction extends AbstractOpenPerspectiveAction {
	
	public String getPerspectiveId() {
		return "com.ibm.designer.domino.perspective";
	}
}
