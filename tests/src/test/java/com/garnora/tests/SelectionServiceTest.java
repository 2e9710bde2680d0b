/*
 * Covers the selection tracker, the filter that keeps design elements from a selection, and UNID
 * extraction from notes URLs. Recorder writes each tracker callback into a static list, which the
 * tests clear between steps. Its equalsSelection lets the test expect no callback when the same
 * selection is made again.
 */
package com.garnora.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnora.dde.lsdoc.client.selection.DesignElementSelection;
import com.garnora.dde.lsdoc.client.util.NotesURLTools;
import com.garnora.tools.eclipse.util.selection.SelectionTracker;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;

public class SelectionServiceTest {

	/** static, as the tracker's constructor already reports */
	static List<String> calls = new ArrayList<String>();

	static class Recorder extends SelectionTracker {

		@Override
		protected void partActivated(IWorkbenchPart part) {
			calls.add("activated " + part.getTitle());
		}

		@Override
		protected void partDeactivated(IWorkbenchPart part) {
			calls.add("deactivated " + part.getTitle());
		}

		@Override
		protected void selectionChanged(IWorkbenchPart part, ISelection selection) {
			calls.add("selection " + selection);
		}

		@Override
		protected boolean equalsSelection(ISelection newSelection, ISelection oldSelection) {
			return newSelection.equals(oldSelection);
		}
	}

	@Test
	public void trackerReportsPartsAndChangedSelectionsOfTheActiveWindow() throws Exception {
		// Selecting first means the new tracker finds the navigator active with a selection, which
		// it is expected to report as soon as it is built.
		UI.select("lsdoc.dxl/scriptlibrary/Utils");
		calls.clear();
		Recorder tracker = new Recorder();
		try {
			assertEquals(Arrays.asList("activated Design Elements", "selection [L/lsdoc.dxl/scriptlibrary/Utils]"), calls);
			calls.clear();

			// Re-selecting Utils must add no call, as equalsSelection finds the new selection
			// equal to the old one.
			UI.select("lsdoc.dxl/scriptlibrary/Utils");
			UI.spin(200);
			assertEquals(Arrays.asList(), calls);

			UI.select("lsdoc.dxl/imageresource/small.gif");
			UI.spin(200);
			assertEquals(Arrays.asList("selection [L/lsdoc.dxl/imageresource/small.gif]"), calls);
			calls.clear();

			// Opening the Properties view moves activation; the navigator's deactivation is
			// expected before the new part's activation.
			UI.page().showView(IPageLayout.ID_PROP_SHEET);
			assertEquals("deactivated Design Elements", calls.get(0));
			assertEquals("activated Properties", calls.get(1));
		} finally {
			tracker.dispose();
		}
		// After dispose, a new selection must no longer reach the list.
		calls.clear();
		UI.select("lsdoc.dxl/imageresource/wide.gif");
		UI.spin(200);
		assertEquals(Arrays.asList(), calls);
	}

	@Test
	public void designElementSelectionSkipsObjectsWithoutADesignElement() {
		DesignerDesignElement direct = new DesignerDesignElement("lsdoc.dxl", "scriptlibrary", "Direct", "1");
		// Of the four objects, the plain string and the file under an unknown folder are expected
		// to drop out, leaving the direct element and the one derived from Utils, in their
		// original order.
		DesignElementSelection selection = new DesignElementSelection(new StructuredSelection(new Object[] {
				"text", UI.file("lsdoc.dxl/nothing/x"), direct, UI.file("lsdoc.dxl/scriptlibrary/Utils") }));
		assertFalse(selection.isEmpty());
		assertEquals(2, selection.size());
		assertEquals(direct, selection.getFirstElement());
		assertEquals("metamodel.scriptlibrary", selection.toArray()[1].getDesignElementType());

		// With no element left the selection is empty, and its iterator throws
		// NoSuchElementException at once.
		DesignElementSelection none = new DesignElementSelection(new StructuredSelection(new Object[] { "text", UI.file("x/y") }));
		assertTrue(none.isEmpty());
		assertEquals(0, none.toList().size());
		try {
			none.iterator().next();
			fail();
		} catch (NoSuchElementException e) {
			// expected
		}
	}

	@Test
	public void extractUNIDTakesTheLastPathSegmentOfANotesURL() {
		// The UNID is the path segment before the query; a URL of another scheme and null both
		// give null.
		assertEquals("5356E32A39F6429F89404165557B8CB3",
				NotesURLTools.extractUNID("notes:///lsdoc.dxl/5356E32A39F6429F89404165557B8CB3?OpenDocument"));
		assertNull(NotesURLTools.extractUNID("http://localhost/x"));
		assertNull(NotesURLTools.extractUNID(null));
	}
}
