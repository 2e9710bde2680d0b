/*
 * Opens the help view and checks which page its embedded browser shows as the navigator's
 * selection changes. The browser is taken as the first child of the first WebBrowser control in
 * the view's shell. The shells that exist before each test are remembered, so newShell can spot a
 * window that a test opens, and closeView disposes any such shell after hiding the view. Every
 * wait runs the SWT event loop while the test polls the browser.
 */
package com.garnora.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnora.stubs.DesignNavigator;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LSDocHelpViewTest {
	static final String VIEW_ID = "com.garnora.dde.lsdoc.client.ui.LSDocHelpView";
	static final String UTILS_UNID = "5356E32A39F6429F89404165557B8CB3";
	static final String PAGE = "http://localhost:7899/lsdoc/" + UTILS_UNID;
	static final String SMALL_GIF_PAGE = "http://localhost:7899/lsdoc/1B8FE65CE9F943149271A1C660B9DC3F";

	private IViewPart m_view;
	private Browser m_browser;
	/**
	 * Snapshot of the display's shells taken before the view opens; a shell not in it was opened
	 * during the test.
	 */
	private List<Shell> m_shellsBefore;

	@Before
	public void openView() throws Exception {
		m_shellsBefore = Arrays.asList(display().getShells());
		m_view = UI.page().showView(VIEW_ID);
		WebBrowser webBrowser = UI.find(m_view.getSite().getShell(), WebBrowser.class).get(0);
		m_browser = (Browser) webBrowser.getChildren()[0];
		// The view is expected to start on the navigation page, under the bare base URL and
		// showing its title text.
		waitForPage("http://localhost:7899/lsdoc/", "LSDoc Test Help");
	}

	@After
	public void closeView() {
		UI.page().hideView(m_view);
		for (Shell shell : display().getShells()) {
			if (!m_shellsBefore.contains(shell)) {
				shell.dispose();
			}
		}
	}

	private static org.eclipse.swt.widgets.Display display() {
		return org.eclipse.swt.widgets.Display.getCurrent();
	}

	/**
	 * Returns the first shell absent from the snapshot, or null when none was opened.
	 */
	private Shell newShell() {
		for (Shell shell : display().getShells()) {
			if (!m_shellsBefore.contains(shell)) {
				return shell;
			}
		}
		return null;
	}

	private void waitForPage(String url, String text) {
		UI.waitUntil(url, () -> url.equals(m_browser.getUrl()) && m_browser.getText().contains(text));
	}

	@Test
	public void showsTheNavigationPageThenTheSelectedElementsPage() throws Exception {
		assertEquals(null, newShell());

		UI.select("lsdoc.dxl/scriptlibrary/Utils");
		waitForPage(PAGE, "Utils script library");

		// A selection of two image resources is expected to leave the page unchanged; the
		// one-second spin gives a wrong load time to show before the URL is checked.
		UI.select("lsdoc.dxl/imageresource/small.gif", "lsdoc.dxl/imageresource/wide.gif");
		UI.spin(1000);
		assertEquals(PAGE, m_browser.getUrl());
	}

	@Test
	public void aClickOnTheNavigatorWhileTheViewIsActiveShowsTheClickedElement() throws Exception {
		// the navigator holds small.gif while the view is the active part
		IViewPart navigator = UI.page().showView(DesignNavigator.ID, null, IWorkbenchPage.VIEW_VISIBLE);
		navigator.getSite().getSelectionProvider().setSelection(
				new StructuredSelection(UI.file("lsdoc.dxl/imageresource/small.gif")));
		UI.page().activate(m_view);

		// as a click in its list does: the navigator is activated with its old selection, and a
		// moment later, while SWT's Browser has not yet reported loading small.gif's page, the
		// selection changes to the clicked element
		UI.page().activate(navigator);
		// Dispatches events until the URL reaches small.gif's page or 20 seconds pass; unlike
		// UI.waitUntil it neither fails on timeout nor sleeps between events.
		long end = System.currentTimeMillis() + 20000;
		while (!SMALL_GIF_PAGE.equals(m_browser.getUrl()) && System.currentTimeMillis() < end) {
			display().readAndDispatch();
		}
		navigator.getSite().getSelectionProvider().setSelection(
				new StructuredSelection(UI.file("lsdoc.dxl/scriptlibrary/Utils")));

		// Once Utils is shown, the extra half second checks that no late answer for small.gif
		// replaces it and that no window was opened.
		waitForPage(PAGE, "Utils script library");
		UI.spin(500);
		assertEquals(PAGE, m_browser.getUrl());
		assertEquals(null, newShell());
	}

	@Test
	public void opensOtherPagesInASeparateBrowserAndAnchorsInTheView() throws Exception {
		UI.select("lsdoc.dxl/scriptlibrary/Utils");
		waitForPage(PAGE, "Utils script library");

		// execute returns true when the script ran; following the anchor is expected to stay in
		// the view and only add the #end fragment.
		assertTrue(m_browser.execute("document.getElementById('anchor').click();"));
		UI.waitUntil("the anchor", () -> m_browser.getUrl().endsWith("#end"));
		assertEquals(null, newShell());

		// A link to another page is expected to open a new shell with its own Browser, which loads
		// the stylesheet while the view keeps the Utils page.
		assertTrue(m_browser.execute("document.getElementById('other').click();"));
		UI.waitUntil("a separate browser", () -> newShell() != null);
		Browser other = UI.find(newShell(), Browser.class).get(0);
		UI.waitUntil("the other page", () -> other.getText().contains("navy"));
		assertEquals("http://localhost:7899/lsdoc/styles.css", other.getUrl());
		UI.spin(500);
		// startsWith allows for the #end fragment left by the anchor click.
		assertTrue(m_browser.getUrl().startsWith(PAGE));
		assertFalse(m_browser.getText().contains("navy"));
	}
}
