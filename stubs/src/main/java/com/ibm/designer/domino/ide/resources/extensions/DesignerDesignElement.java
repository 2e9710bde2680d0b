/*
 * Stand-in for Domino Designer's design element, which can't be had here: a design note of a DXL
 * database in the Notes data directory.
 */
package com.ibm.designer.domino.ide.resources.extensions;

public class DesignerDesignElement {
	private String m_databasePath;
	private String m_kind;
	private String m_name;
	private String m_unid;

	/**
	 * @param kind the note's DXL element name, such as imageresource or scriptlibrary
	 */
	public DesignerDesignElement(String databasePath, String kind, String name, String unid) {
		m_databasePath = databasePath;
		m_kind = kind;
		m_name = name;
		m_unid = unid;
	}

	/**
	 * "metamodel.images" for an image resource, "metamodel." and the DXL element name otherwise.
	 */
	public String getDesignElementType() {
		return "imageresource".equals(m_kind) ? "metamodel.images" : "metamodel." + m_kind;
	}

	public String getName() throws DesignerException {
		return m_name;
	}

	/**
	 * notes:///database path/UNID
	 */
	public String getNotesURL() throws DesignerException {
		if ("".equals(m_unid)) {
			throw new DesignerException("The design element " + m_name + " has no universal ID");
		}
		return "notes:///" + m_databasePath + "/" + m_unid;
	}
}
