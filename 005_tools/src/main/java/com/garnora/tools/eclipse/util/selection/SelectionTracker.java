package com.garnora.tools.eclipse.util.selection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Tracks the current selection of the active part in the active workbench window.
 * Listeners are registered when a window is activated and removed when it is
 * deactivated.
 */
public abstract class SelectionTracker {
	private ISelection m_currentSelection;

	public SelectionTracker() {
		// The active window is activated by hand because the window listener only fires on later
		// activation changes.
		PlatformUI.getWorkbench().addWindowListener(m_windowListener);
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (win!=null) {
			m_windowListener.windowActivated(win);
		}
	}
	
	public IWorkbenchPart getActivePart() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window!=null)
			return window.getPartService().getActivePart();
		return null;
	}
	
	public ISelection getSelection() {
		return m_currentSelection;
	}
	
	protected void partActivated(IWorkbenchPart part) {
	}

	protected void partDeactivated(IWorkbenchPart part) {
	}

	protected abstract void selectionChanged(IWorkbenchPart part, ISelection newSelection);

	/**
	 * This function can be used to decide whether selection was really changed.
	 * 
	 * Default implementation returns true if the references of old and new selection
	 * are the same. 
	 * 
	 * @param newSelection new selection (may be null)
	 * @param oldSelection old selection (may be null)
	 * @return true if selections are considered equal
	 */
	protected boolean equalsSelection(ISelection newSelection, ISelection oldSelection) {
		if (newSelection==oldSelection)
			return true;
		return false;
	}
	
	/**
	 * This function can be used to convert the selection into another format.<br>
	 * <br>
	 * Default implementation leaves the selection intact. 
	 * 
	 * @param part active workbench part
	 * @param selection selection object to be converted
	 * @return converted selection object
	 */
	protected ISelection computeSelection(IWorkbenchPart part, ISelection selection) {
		return selection;
	}
	
	private IPartListener m_partListener = new IPartListener() {
		
		public void partOpened(IWorkbenchPart part) {
		}
		
		public void partDeactivated(IWorkbenchPart part) {
			SelectionTracker.this.partDeactivated(part);
		}
		
		public void partClosed(IWorkbenchPart part) {
		}
		
		public void partBroughtToTop(IWorkbenchPart part) {
		}
		
		public void partActivated(IWorkbenchPart part) {
			try {
				//client code
				SelectionTracker.this.partActivated(part);
			} finally {
				//now check for selection
				ISelectionProvider selProv = part.getSite().getSelectionProvider();
				// Runs in the finally block so the selection of a newly activated part is still
				// reported when the subclass hook throws. A part without a selection provider
				// counts as a null selection.
				m_selectionListener.selectionChanged(part, selProv!=null ? selProv.getSelection() : null);	
			}
		}
	};
	
	/**
	 * Must be initialised before the constructor body runs, because windowActivated registers this
	 * listener and the part listener refers to it.
	 */
	private ISelectionListener m_selectionListener = createInternalSelectionListener(); 

	protected class InternalSelectionListener implements ISelectionListener {

		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			ISelection newSelection = selection==null ? null : computeSelection(part, selection);
			
			try {
				// The null checks come before equalsSelection, so an override only needs to
				// compare two non-null selections when one side is null.
				if ((newSelection==null && m_currentSelection!=null) ||
					(newSelection!=null && m_currentSelection==null) ||
					(!equalsSelection(newSelection, m_currentSelection))) {
					//client code
					SelectionTracker.this.selectionChanged(part, newSelection);
				}
			} finally {
				// The stored selection is updated even when the subclass callback throws, so the
				// same selection is not reported again on the next event.
				m_currentSelection = newSelection;
			}
		}
		
	}
	
	protected InternalSelectionListener createInternalSelectionListener() {
		return new InternalSelectionListener();
	}
	
	private IWindowListener m_windowListener = new IWindowListener() {
		
		public void windowOpened(IWorkbenchWindow window) {
		}
		
		public void windowDeactivated(IWorkbenchWindow window) {
			IPartService partService = window.getPartService();
			partService.removePartListener(m_partListener);
			// Removal has to match the post-selection listener added in windowActivated, not the
			// plain selection listener.
			window.getSelectionService().removePostSelectionListener(m_selectionListener);
			
			//simulate deactivation of active part
			IWorkbenchPart activePart = window.getPartService().getActivePart();
			if (activePart!=null) {
				m_partListener.partDeactivated(activePart);
			}
		}
		
		public void windowClosed(IWorkbenchWindow window) {
		}
		
		public void windowActivated(IWorkbenchWindow window) {
			IPartService partService = window.getPartService();
			partService.addPartListener(m_partListener);
			IWorkbenchPart activePart = partService.getActivePart();
			if (activePart!=null) {
				m_partListener.partActivated(activePart);
			}
			// Added after the initial partActivated call, which already reports the current
			// selection directly.
			window.getSelectionService().addPostSelectionListener(m_selectionListener);
		}
	};
	
	public void dispose() {
		//revert now what we have done in the constructor
		PlatformUI.getWorkbench().removeWindowListener(m_windowListener);
		// Only the currently active window is deactivated here, because the constructor only
		// activated the active window.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window!=null) {
			m_windowListener.windowDeactivated(window);
		}
		m_currentSelection = null;
	}
}
