/*
 * Stand-in for Domino Designer's design element navigator, which can't be had here: the design
 * notes of the DXL databases in the data directory, one IFile handle /database/kind/name each,
 * given as the workbench selection; the Properties view shows the tabs contributed for its id.
 */
package com.garnora.stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.w3c.dom.Element;

public class DesignNavigator extends ViewPart implements ITabbedPropertySheetPageContributor {
	public static final String ID = "com.ibm.designer.domino.navigator";

	private ListViewer m_viewer;

	@Override
	public void createPartControl(Composite parent) {
		m_viewer = new ListViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		m_viewer.setContentProvider(ArrayContentProvider.getInstance());
		m_viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IFile) element).getFullPath().toString().substring(1);
			}
		});
		m_viewer.setInput(getDesignElementFiles());
		getSite().setSelectionProvider(m_viewer);
	}

	/**
	 * A handle for each design note of each *.dxl database of the data directory.
	 */
	public static List<IFile> getDesignElementFiles() {
		List<IFile> files = new ArrayList<IFile>();
		File[] databases = DxlFiles.dataDir().listFiles((dir, name) -> name.endsWith(".dxl"));
		if (databases == null) {
			return files;
		}
		Arrays.sort(databases);
		for (File database : databases) {
			try {
				for (Element note : DxlFiles.designNotes(DxlFiles.parse(database.getName()))) {
					files.add(ResourcesPlugin.getWorkspace().getRoot().getFile(
							new Path(database.getName()).append(note.getNodeName()).append(note.getAttribute("name"))));
				}
			} catch (Exception e) {
				System.err.println("Not a DXL database: " + database + " (" + e.getMessage() + ")");
			}
		}
		return files;
	}

	@Override
	public String getContributorId() {
		return ID;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			return adapter.cast(new TabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void setFocus() {
		m_viewer.getControl().setFocus();
	}
}
