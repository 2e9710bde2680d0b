/*
 * Serializes a DOM node as indented XML to a byte stream, a character writer or a returned string.
 * Each public overload fills in defaults (UTF-8, declaration kept) and passes the destination to
 * one private method, which builds a new Transformer on every call, sets its output properties and
 * transforms the node.
 */
package com.garnora.tools.xml;

import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class DOMPrinter {
	
	public static void printDOMNodeAsXML(Node node, OutputStream result, boolean omitdeclaration) throws TransformerException {
		printDOMNodeAsXML(node, result, "UTF-8", omitdeclaration);
	}
	
	public static void printDOMNodeAsXML(Node node, OutputStream result, String encoding, boolean omitdeclaration) throws TransformerException {
		//stream must be closed by caller
		printDOMNodeAsXML(node, new StreamResult(result), encoding, omitdeclaration);
	}
	
	public static void printDOMNodeAsXML(Node node, Writer result, boolean omitdeclaration) throws TransformerException {
		printDOMNodeAsXML(node, result, "UTF-8", omitdeclaration);
	}
	
	public static void printDOMNodeAsXML(Node node, Writer result, String encoding, boolean omitdeclaration) throws TransformerException {
		//stream must be closed by caller
		printDOMNodeAsXML(node, new StreamResult(result), encoding, omitdeclaration);
	}
	
	/**
	 * Output goes to an in-memory StringWriter, so no bytes are encoded and the encoding only
	 * names the charset in the XML declaration.
	 */
	public static String formatDOMNodeAsXML(Node node, String encoding, boolean omitdeclaration) throws TransformerException {
		StringWriter writer = new StringWriter();
		printDOMNodeAsXML(node, writer, encoding, omitdeclaration);
		return writer.toString();
	}
	
	public static String formatDOMNodeAsXML(Node node) throws TransformerException {
		return formatDOMNodeAsXML(node, "UTF-8", false);
	}
	
	/**
	 * Nothing is cached between calls, so every call pays for a new factory and transformer.
	 */
	private static void printDOMNodeAsXML(Node node, StreamResult result, String encoding, boolean omitdeclaration) throws TransformerException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// set before the transformer is created, which takes the factory's attributes
		try {
			tFactory.setAttribute("indent-number", new Integer(4));
		}
		catch (Throwable t) {
			//attribute is not supported by every TransformerFactory implementation
		}
		Transformer transformer = tFactory.newTransformer();
		// The flag maps to "yes" to drop the leading XML declaration and "no" to keep it.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitdeclaration ? "yes" : "no");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// A width of 4 is requested here and through the factory attribute above, so either
		// mechanism the implementation supports yields four-space indentation.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
				"4");

		// A null encoding falls back to UTF-8.
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding==null ? "UTF-8" : encoding);
		DOMSource source = new DOMSource(node);
		// newTransformer() was given no stylesheet, so this copies the node unchanged apart from
		// the formatting properties.
		transformer.transform(source, result);
	}
	
}
