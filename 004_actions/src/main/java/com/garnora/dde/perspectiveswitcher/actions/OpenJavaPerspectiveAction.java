/*
 * Supplies the Java perspective id to the base switching action.
 */
package com.garnora.dde.perspectiveswitcher.actions;

public class OpenJavaPerspectiveAction extends AbstractOpenPerspectiveAction {
	
	public String getPerspectiveId() {
		return "org.eclipse.jdt.ui.JavaPerspective";
	}
}
