package com.garnora.dde.lsdoc.client.selection;

import com.garnora.tools.eclipse.util.selection.SelectionTracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This service implementation fires {@link IDesignSelectionListener#selectionChanged(IWorkbenchPart, IDesignElementSelection)}
 * calls to all registered listeners when the tracked selection changes.
 *
 */
public class DesignElementSelectionService {
	private boolean m_initialized = false;
	private List<IDesignSelectionListener> m_listeners = new ArrayList<IDesignSelectionListener>();

	// tracker for the workbench selection
	private SelectionTracker m_selectionTracker;

	/**
	 * Non-structured selections yield null, and listeners are not called for them.
	 */
	private IDesignElementSelection createDesignElementSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			return new DesignElementSelection((IStructuredSelection) selection);
		}
		return null;
	}

	/**
	 * Calling dispose again does nothing once the tracker is cleared.
	 */
	public void dispose() {
		if (m_selectionTracker != null) {
			m_selectionTracker.dispose();
			m_selectionTracker = null;
		}
	}

	private void init() {
		// The tracker is created only on the first listener registration; removing listeners does
		// not drop it.
		if (!m_initialized) {
			// create a SelectionTracker lazily when the first listener is added
			m_selectionTracker = new SelectionTracker() {

				/**
				 * Called by the tracker when the selection changes; forwards structured
				 * selections to all registered listeners
				 */
				@Override
				protected void selectionChanged(IWorkbenchPart part, ISelection selection) {
					IDesignElementSelection designSelection = createDesignElementSelection(selection);

					if (designSelection != null) {
						// Every listener receives the same selection object, so its cached list is
						// shared between them.
						for (IDesignSelectionListener currListener : m_listeners) {
							currListener.selectionChanged(part, designSelection);
						}
					}
				}

			};

			m_initialized = true;
		}
	}

	public void addSelectionListener(final IDesignSelectionListener listener) {
		init();

		// A listener added twice is stored once and called once per change.
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public void removeSelectionListener(final IDesignSelectionListener listener) {
		m_listeners.remove(listener);
	}
}
