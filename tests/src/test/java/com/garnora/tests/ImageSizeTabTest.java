/*
 * Drives the workbench's tabbed Properties view through selections in the design element navigator
 * and checks the width and height fields of the image tab. A job-change listener is added before
 * each test and removed after it. It keeps the result of the job named "Fetching image size", so a
 * test can wait for that job to end. The fields are read by polling the page's Text controls while
 * the event loop runs.
 */
package com.garnora.tests;

import static org.junit.Assert.assertEquals;

import com.garnora.dde.imageproperties.internal.Activator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImageSizeTabTest {
	private PropertySheet m_sheet;
	private IStatus m_jobResult;
	/**
	 * Only the size job's result is kept, and other jobs' ends are ignored.
	 */
	private JobChangeAdapter m_jobListener = new JobChangeAdapter() {
		@Override
		public void done(IJobChangeEvent event) {
			if ("Fetching image size".equals(event.getJob().getName())) {
				m_jobResult = event.getResult();
			}
		}
	};

	@Before
	public void showProperties() throws Exception {
		m_sheet = (PropertySheet) UI.page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
		Job.getJobManager().addJobChangeListener(m_jobListener);
	}

	@After
	public void removeListener() {
		Job.getJobManager().removeJobChangeListener(m_jobListener);
	}

	private TabbedPropertySheetPage tabbedPage() {
		return (TabbedPropertySheetPage) m_sheet.getCurrentPage();
	}

	/**
	 * Polls until the page holds exactly two Text controls, the first showing the width and the
	 * second the height; any other count keeps the wait going.
	 */
	private void waitForSize(String width, String height) {
		UI.waitUntil(width + "x" + height, () -> {
			List<Text> fields = UI.find(tabbedPage().getControl(), Text.class);
			return fields.size() == 2 && fields.get(0).getText().equals(width) && fields.get(1).getText().equals(height);
		});
	}

	@Test
	public void showsEachImagesOwnSize() throws Exception {
		UI.select("lsdoc.dxl/imageresource/small.gif");
		waitForSize("3", "2");
		assertEquals("com.garnora.dde.imageproperties.tab", tabbedPage().getSelectedTab().getId());
		UI.select("lsdoc.dxl/imageresource/wide.gif");
		waitForSize("16", "9");
	}

	@Test
	public void aScriptLibraryGetsNoImageTab() throws Exception {
		UI.select("lsdoc.dxl/imageresource/small.gif");
		waitForSize("3", "2");
		UI.select("lsdoc.dxl/scriptlibrary/Utils");
		UI.waitUntil("no image tab", () -> tabbedPage().getSelectedTab() == null);
	}

	@Test
	public void aPngImageEndsInTheWarningAndLeavesTheFields() throws Exception {
		UI.select("lsdoc.dxl/imageresource/wide.gif");
		waitForSize("16", "9");
		// Cleared so that the wait below sees the PNG's job and not the one that filled the 16x9
		// fields.
		m_jobResult = null;
		UI.select("lsdoc.dxl/imageresource/photo.png");
		UI.waitUntil("the job's end", () -> m_jobResult != null);
		assertEquals(IStatus.WARNING, m_jobResult.getSeverity());
		assertEquals("Could not retrieve the image size", m_jobResult.getMessage());
		// Gives any late update time to reach the fields before checking that the warning left the
		// previous values in place.
		UI.spin(300);
		waitForSize("16", "9");
	}

	@Test
	public void getPhraseReadsPluginProperties() {
		assertEquals("Image", Activator.getDefault().getPhrase("tab.image"));
	}
}
