/*
 * Presents a structured workbench selection as a sequence of Domino design elements. Each selected
 * object is adapted to DesignerDesignElement, or else to IResource and then looked up through
 * DesignerResource; objects that yield neither are skipped. The inner iterator does this lazily
 * with one element of look-ahead. isEmpty and getFirstElement use a fresh iterator on each call,
 * while toList, size and toArray share a list built once on first use.
 */
package com.garnora.dde.lsdoc.client.selection;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;
import com.garnora.tools.eclipse.util.AdapterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Implementation of the {@link IDesignElementSelection} interface
 *
 */
public class DesignElementSelection implements IDesignElementSelection {
	private IStructuredSelection m_sel;
	/**
	 * Null until toList first runs, then reused by size and toArray so objects are not adapted
	 * again.
	 */
	private List<DesignerDesignElement> m_deList;
	
	/**
	 * Iterator implementation that returns the {@link DesignerDesignElement}s
	 * behind selected objects, skipping objects without one
	 *
	 */
	private class DEIterator implements Iterator<DesignerDesignElement> {
		private Iterator<?> m_selectedObjects;
		/**
		 * The element next() will return; null means the iteration is finished.
		 */
		private DesignerDesignElement m_nextDE;
		
		public DEIterator(Iterator<?> selectedObjects) {
			m_selectedObjects = selectedObjects;
			// Looks ahead at construction so hasNext can answer from m_nextDE alone.
			fetchNext();
		}

		private void fetchNext() {
			DesignerDesignElement de;

			// Consumes selected objects until one yields a design element or the source runs out;
			// e.g. for [A, B, C] where B maps to neither type, the first call stops at A and the
			// second skips B and stops at C.
			while (true) {
				if (!m_selectedObjects.hasNext()) {
					m_nextDE = null;
					return;
				}

				Object obj = m_selectedObjects.next();
				de = AdapterUtil.adaptedCastTo(obj, DesignerDesignElement.class);
				
				if (de==null) {
					// Objects not adaptable directly are tried as workspace resources.
					IResource res = AdapterUtil.adaptedCastTo(obj, IResource.class);
					
					if (res != null) {
						de = convertToDE(res);
					}
				}

				if (de != null) {
					m_nextDE = de;
					break;
				}
			}
		}

		@Override
		public boolean hasNext() {
			if (m_nextDE != null) {
				return true;
			}
			return false;
		}

		@Override
		public DesignerDesignElement next() {
			if (m_nextDE == null) {
				throw new NoSuchElementException();
			}

			DesignerDesignElement de = m_nextDE;
			// Advances before returning so hasNext already reflects the following element.
			fetchNext();
			return de;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	public DesignElementSelection(IStructuredSelection sel) {
		m_sel = sel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// Adapts objects only until the first hit, without touching the cached list.
		if (getFirstElement() == null) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#getFirstElement()
	 */
	@Override
	public DesignerDesignElement getFirstElement() {
		Iterator<DesignerDesignElement> deIt = iterator();
		return deIt.hasNext() ? deIt.next() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#iterator()
	 */
	@Override
	public Iterator<DesignerDesignElement> iterator() {
		return new DEIterator(m_sel.iterator());
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#size()
	 */
	@Override
	public int size() {
		// toList fills the cache on first use, so later calls count without iterating.
		return m_deList != null ? m_deList.size() : toList().size();
	}

	private DesignerDesignElement convertToDE(Object o) {
		if (o instanceof IResource) {
			return DesignerResource.getDesignElement((IResource) o);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#toArray()
	 */
	@Override
	public DesignerDesignElement[] toArray() {
		List<DesignerDesignElement> deList = m_deList != null ? m_deList : toList();
		return deList.toArray(new DesignerDesignElement[deList.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.client.selection.IDesignElementSelection#toList()
	 */
	@Override
	public List<DesignerDesignElement> toList() {
		if (m_deList == null) {
			m_deList = new ArrayList<DesignerDesignElement>();

			Iterator<DesignerDesignElement> designElements = iterator();

			while (designElements.hasNext()) {
				DesignerDesignElement currDE = designElements.next();
				m_deList.add(currDE);
			}
		}
		// A copy is returned so callers changing it leave the cache intact.
		return new ArrayList<DesignerDesignElement>(m_deList);
	}
}
