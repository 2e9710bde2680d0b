package com.garnora.tools.xml;

import org.w3c.dom.Element;

/**
 * Reads the text held by a DOM element.
 */
public class NodeTextExtractor {

	/**
	 * Returns the text of all text nodes below the element, in document order.
	 */
	public static String getTextContent(Element element) {
		// Comments and processing instructions are left out; a null element throws.
		return element.getTextContent();
	}
}
