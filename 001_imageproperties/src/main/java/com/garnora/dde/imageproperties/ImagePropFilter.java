/*
 * Property-sheet filter that accepts an object only when it is an IResource whose Designer design
 * element exists and has the type "metamodel.images"; anything else, including null, returns
 * false.
 */
package com.garnora.dde.imageproperties;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IFilter;

public class ImagePropFilter implements IFilter {

	@Override
	public boolean select(Object toTest) {
		if (toTest instanceof IResource) {
			IResource file = (IResource) toTest;
			DesignerDesignElement de = DesignerResource.getDesignElement(file);
			if (de != null) {
				String deType = de.getDesignElementType();
				if ("metamodel.images".equals(deType)) { //$NON-NLS-1$
					return true;
				}
			}
		}
		
		return false;
	}

}
