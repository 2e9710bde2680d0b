/*
 * Runs each perspective action against the active workbench window, then reads the active page's
 * perspective id after half a second of event dispatching. An action whose id names no perspective
 * is expected to leave the current perspective in place.
 */
package com.garnora.tests;

import static org.junit.Assert.assertEquals;

import com.garnora.dde.perspectiveswitcher.actions.AbstractOpenPerspectiveAction;
import com.garnora.dde.perspectiveswitcher.actions.OpenDebugPerspectiveAction;
import com.garnora.dde.perspectiveswitcher.actions.OpenDesignerPerspectiveAction;
import com.garnora.dde.perspectiveswitcher.actions.OpenJavaPerspectiveAction;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class PerspectiveSwitcherTest {

	private static String perspective() {
		return UI.page().getPerspective().getId();
	}

	/**
	 * init with the active window must come before run; the spin lets the switch finish before the
	 * id is read.
	 */
	private static void run(AbstractOpenPerspectiveAction action) {
		action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		action.run(null);
		UI.spin(500);
	}

	@Test
	public void eachActionSwitchesToItsPerspective() {
		run(new OpenJavaPerspectiveAction());
		assertEquals("org.eclipse.jdt.ui.JavaPerspective", perspective());
		// its views are created as themselves, not as Eclipse's error part
		assertEquals("org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart",
				UI.page().findView("org.eclipse.jdt.ui.PackageExplorer").getClass().getName());
		run(new OpenDebugPerspectiveAction());
		assertEquals("org.eclipse.debug.ui.DebugPerspective", perspective());
		run(new OpenDesignerPerspectiveAction());
		assertEquals("com.ibm.designer.domino.perspective", perspective());
	}

	@Test
	public void anUnknownPerspectiveLeavesTheWindowAsItIs() {
		String before = perspective();
		run(new AbstractOpenPerspectiveAction() {
			@Override
			public String getPerspectiveId() {
				return "no.such.perspective";
			}
		});
		assertEquals(before, perspective());
	}
}
