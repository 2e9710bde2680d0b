package com.garnora.dde.lsdoc.client.selection;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;

import java.util.Iterator;
import java.util.List;

/**
 * A selection, containing a list of {@link DesignerDesignElement}s
 * 
 *
 */
public interface IDesignElementSelection {
	/**
	 * Returns if the selection is empty
	 * 
	 * @return true if selection is empty
	 */
	public boolean isEmpty();

	/**
	 * Returns the first {@link DesignerDesignElement} in the selection
	 * 
	 * @return the first design element or null
	 */
	public DesignerDesignElement getFirstElement();

	/**
	 * Returns an iterator to iterate over the {@link DesignerDesignElement} selection
	 * 
	 * @return the iterator
	 */
	public Iterator<DesignerDesignElement> iterator();

	/**
	 * The size of the selection list
	 * 
	 * @return number of items in the list
	 */
	public int size();

	/**
	 * Converts the selection to an array
	 * 
	 * @return the selection list as array
	 */
	public DesignerDesignElement[] toArray();

	/**
	 * Converts the selection to a {@link List}
	 * 
	 * @return the selection list
	 */
	public List<DesignerDesignElement> toList();
}
