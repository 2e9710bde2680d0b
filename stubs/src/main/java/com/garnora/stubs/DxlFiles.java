/*
 * Stand-in helper (not part of any product): the Notes databases of the stand-ins are DXL files in
 * the Notes data directory, named by the system property notes.data.dir (default: the working
 * directory).
 */
package com.garnora.stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DxlFiles {
	public static final String DATA_DIR_PROPERTY = "notes.data.dir";

	public static File dataDir() {
		return new File(System.getProperty(DATA_DIR_PROPERTY, System.getProperty("user.dir")));
	}

	/**
	 * Parses the database at the given path of the data directory and returns its database element.
	 */
	public static Element parse(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dataDir(), path)).getDocumentElement();
	}

	/**
	 * The child elements of the given tag name, or all child elements for null.
	 */
	public static List<Element> children(Element parent, String tagName) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tagName == null || tagName.equals(n.getNodeName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * The design notes of a database: its named notes other than documents.
	 */
	public static List<Element> designNotes(Element database) {
		List<Element> result = new ArrayList<Element>();
		for (Element note : children(database, null)) {
			if (!"document".equals(note.getNodeName()) && note.hasAttribute("name")) {
				result.add(note);
			}
		}
		return result;
	}

	/**
	 * The universal ID from the note's noteinfo element, "" when it has none.
	 */
	public static String unid(Element note) {
		List<Element> info = children(note, "noteinfo");
		return info.isEmpty() ? "" : info.get(0).getAttribute("unid");
	}
}
