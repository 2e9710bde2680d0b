/*
 * Stand-in for the Notes API's item, which can't be had here: an <item> element of a DXL note.
 */
package lotus.domino;

import org.w3c.dom.Element;

public class Item {
	protected Element m_item;

	Item(Element item) {
		m_item = item;
	}
}
