/*
 * Stand-in for Domino Designer's resource mapping, which can't be had here: the navigator's
 * handles /database/kind/name name design notes of the DXL databases in the data directory.
 */
package com.ibm.designer.domino.ui.commons.extensions;

import com.garnora.stubs.DxlFiles;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;

public class DesignerResource {

	/**
	 * The design element a navigator handle stands for, null for any other resource.
	 */
	public static DesignerDesignElement getDesignElement(IResource resource) {
		IPath path = resource.getFullPath();
		if (resource.getType() != IResource.FILE || path.segmentCount() != 3) {
			return null;
		}
		try {
			for (Element note : DxlFiles.designNotes(DxlFiles.parse(path.segment(0)))) {
				if (note.getNodeName().equals(path.segment(1)) && note.getAttribute("name").equals(path.segment(2))) {
					return new DesignerDesignElement(path.segment(0), path.segment(1), path.segment(2), DxlFiles.unid(note));
				}
			}
		} catch (Exception e) {
			// not a database of the data directory
		}
		return null;
	}
}
