/*
 * Stand-in for the Notes API's document, which can't be had here: a note element of a DXL
 * database, its items being <item name=…> elements.
 */
package lotus.domino;

import com.garnora.stubs.DxlFiles;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class Document {
	private Database m_database;
	private Element m_note;

	Document(Database database, Element note) {
		m_database = database;
		m_note = note;
	}

	/**
	 * False once recycled.
	 */
	public boolean isValid() {
		return m_note != null;
	}

	private Element getItemElement(String name) {
		for (Element item : DxlFiles.children(m_note, "item")) {
			if (name.equalsIgnoreCase(item.getAttribute("name"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The text of an item, "" when there is none; Form is the document's form attribute.
	 */
	public String getItemValueString(String name) {
		if ("Form".equalsIgnoreCase(name) && m_note.hasAttribute("form")) {
			return m_note.getAttribute("form");
		}
		Element item = getItemElement(name);
		List<Element> text = item == null ? Collections.<Element>emptyList() : DxlFiles.children(item, "text");
		return text.isEmpty() ? "" : text.get(0).getTextContent();
	}

	/**
	 * The item of that name, a RichTextItem when it holds rich text, null when there is none.
	 */
	public Item getFirstItem(String name) {
		Element item = getItemElement(name);
		if (item == null) {
			return null;
		}
		return DxlFiles.children(item, "richtext").isEmpty() ? new Item(item) : new RichTextItem(item);
	}

	public Database getParentDatabase() {
		return m_database;
	}

	Element getNote() {
		return m_note;
	}

	public void recycle() {
		m_note = null;
	}
}
