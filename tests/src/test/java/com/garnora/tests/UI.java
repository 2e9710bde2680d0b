package com.garnora.tests;

import static org.junit.Assert.fail;

import com.garnora.stubs.DesignNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for tests in the running workbench.
 */
public class UI {

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Runs the event loop until the condition holds; fails after 20 seconds.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// fail throws and so ends the loop. The condition is checked first, so a condition that
		// already holds returns without running the event loop.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			spin(10);
		}
	}

	/**
	 * Runs the event loop for the given time.
	 */
	public static void spin(long millis) {
		// getCurrent is null off the UI thread, so these helpers must run on the UI thread.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// readAndDispatch is false when no event is pending. The short sleep then keeps the
			// loop from spinning hot. An interrupt ends the spin early.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * The navigator's handle of a design element, such as lsdoc.dxl/scriptlibrary/Utils.
	 */
	public static IFile file(String path) {
		// Only a handle: the file need not exist, which lets tests pass paths with no design
		// element.
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
	}

	/**
	 * Selects the given elements in the design element navigator and activates it.
	 */
	public static IViewPart select(String... paths) throws PartInitException {
		IViewPart navigator = page().showView(DesignNavigator.ID, null, IWorkbenchPage.VIEW_VISIBLE);
		List<IFile> files = new ArrayList<IFile>();
		for (String path : paths) {
			files.add(file(path));
		}
		// as a click does: the selection changes, then the part is activated
		navigator.getSite().getSelectionProvider().setSelection(new StructuredSelection(files));
		// Activation must follow the selection, as in a click. Listeners that react on activation
		// then already see the new selection.
		page().activate(navigator);
		return navigator;
	}

	/**
	 * The controls of the given type below the root, in creation order.
	 */
	public static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself counts. Children are visited depth first, which gives creation order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
