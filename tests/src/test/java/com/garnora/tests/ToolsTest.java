/*
 * Exercises the shared string, XML, adapter and stream helpers with small inputs whose expected
 * outputs are written out in full. The tests share no state, except that the adapter test
 * registers a factory with the platform's adapter manager and unregisters it in a finally block.
 */
package com.garnora.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnora.tools.eclipse.util.AdapterUtil;
import com.garnora.tools.io.ReaderInputStream;
import com.garnora.tools.strings.StringConverter;
import com.garnora.tools.xml.DOMPrinter;
import com.garnora.tools.xml.NodeTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ToolsTest {

	@Test
	public void encodeInHTMLKeepsSpacesAndEncodesMarkup() {
		// A run of spaces keeps its first space and turns the rest into &nbsp;, while a space at
		// the start of a line becomes &nbsp;. A newline becomes <br>, the tab after & becomes
		// three &nbsp; and a space, and é becomes &#233;.
		assertEquals("a &nbsp;&nbsp;b", StringConverter.encodeInHTML("a   b"));
		assertEquals("&nbsp;x<br>&nbsp;y", StringConverter.encodeInHTML(" x\n y"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&nbsp;&nbsp;&nbsp; &#233;~", StringConverter.encodeInHTML("<a href=\"x\">&\té~"));
		assertEquals("", StringConverter.encodeInHTML(null));
	}

	@Test
	public void prepareForHTMLStripsHtmlTagsOrEncodes() {
		// A leading <html> and a trailing </html> are each removed on their own; text with neither
		// is escaped instead, and null gives "".
		assertEquals("<b>x</b>", StringConverter.prepareForHTML("<html><b>x</b></html>"));
		assertEquals("<b>x</b>", StringConverter.prepareForHTML("<html><b>x</b>"));
		assertEquals("<b>x</b>", StringConverter.prepareForHTML("<b>x</b></html>"));
		assertEquals("1 &lt; 2", StringConverter.prepareForHTML("1 < 2"));
		assertEquals("", StringConverter.prepareForHTML(null));
	}

	@Test
	public void concatenateStringsWrapsInHtmlWhenAPartIsHtml() {
		// Plain parts are joined with the separator as given. Once a part carries an <HTML> start
		// in any case or a </html> end, the result is wrapped in lowercase html tags, the part's
		// own tags are dropped, and the plain parts are encoded. The separator is also encoded,
		// unless the last argument is true.
		assertEquals("a<->b", StringConverter.concatenateStrings("a", "b", "<->", false));
		assertEquals("<html><b>a</b>&nbsp;&lt;-&gt; b&amp;c</html>",
				StringConverter.concatenateStrings("<HTML><b>a</b>", "b&c", " <-> ", false));
		assertEquals("<html>a<br>b</html>", StringConverter.concatenateStrings("a", "b</html>", "<br>", true));
	}

	@Test
	public void extractTextFromHtmlTurnsBreaksIntoNewlines() {
		// Break tags become newlines, and other tags and the head with its meta element are
		// dropped; leading and trailing breaks leave no newline behind.
		assertEquals("one\ntwo", StringConverter.extractTextFromHtml("<br><p>one<br>two</p><br>"));
		assertEquals("one\ntwo", StringConverter.extractTextFromHtml(
				"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>one<br>two</body></html>"));
		assertEquals("", StringConverter.extractTextFromHtml(null));
	}

	@Test
	public void getHexStringGivesTwoLowercaseDigitsPerByte() throws Exception {
		// 0xA7 gives a7, zero gives 00 and 15 gives 0f, so each byte becomes two digits with a
		// leading zero; empty and null arrays both give "".
		assertEquals("a7000f", StringConverter.getHexString(new byte[] { (byte) 0xA7, 0, 15 }));
		assertEquals("", StringConverter.getHexString(new byte[0]));
		assertEquals("", StringConverter.getHexString(null));
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void domPrinterWritesIndentedXml() throws Exception {
		Document doc = parse("<a><b>ü</b></a>");
		String xml = DOMPrinter.formatDOMNodeAsXML(doc.getDocumentElement());
		// The formatted string carries a UTF-8 declaration and indents a child element by four
		// spaces, while the stream call with these arguments starts directly with the element and
		// writes ü so that it reads back in ISO-8859-1.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
		assertTrue(xml, xml.contains("<a>\n    <b>ü</b>\n</a>"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DOMPrinter.printDOMNodeAsXML(doc.getDocumentElement(), out, "ISO-8859-1", true);
		assertTrue(out.toString("ISO-8859-1").startsWith("<a>"));
		assertTrue(out.toString("ISO-8859-1").contains("<b>ü</b>"));
	}

	@Test
	public void nodeTextExtractorGivesTheTextBelowAnElement() throws Exception {
		Element a = parse("<a>x<b>y</b><![CDATA[<z>]]></a>").getDocumentElement();
		// The text, the child's text and the CDATA content are joined in document order, with the
		// CDATA markup kept as literal characters.
		assertEquals("xy<z>", NodeTextExtractor.getTextContent(a));
	}

	@Test
	public void adapterUtilCastsOrAdapts() {
		IAdaptable adaptable = new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> type) {
				return type == CharSequence.class ? type.cast("adapted") : null;
			}
		};
		// An object already of the type comes back as the same instance; otherwise its own
		// getAdapter is asked, and a null answer or a null object gives null.
		assertSame(adaptable, AdapterUtil.adaptedCastTo(adaptable, IAdaptable.class));
		assertEquals("adapted", AdapterUtil.adaptedCastTo(adaptable, CharSequence.class));
		assertNull(AdapterUtil.adaptedCastTo(adaptable, Runnable.class));
		assertNull(AdapterUtil.getAdapter(null, Runnable.class));

		// a plain object is adapted through the adapter manager
		Runnable fromFactory = () -> { };
		IAdapterFactory factory = new IAdapterFactory() {
			@Override
			public <T> T getAdapter(Object adaptableObject, Class<T> type) {
				return type.cast(fromFactory);
			}

			@Override
			public Class<?>[] getAdapterList() {
				return new Class<?>[] { Runnable.class };
			}
		};
		// The factory answers every requested type for StringBuilder with the lambda;
		// unregistering it in finally keeps it from reaching other tests.
		Platform.getAdapterManager().registerAdapters(factory, StringBuilder.class);
		try {
			assertSame(fromFactory, AdapterUtil.adaptedCastTo(new StringBuilder(), Runnable.class));
		} finally {
			Platform.getAdapterManager().unregisterAdapters(factory);
		}
	}

	/**
	 * Reads one byte per call, so the stream's single-byte read is the path under test.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void readerInputStreamEncodesTheCharacters() throws Exception {
		String text = "Grüße, € 5";
		for (String encoding : new String[] { "UTF-8", "ISO-8859-15" }) {
			// Both encodings must match String.getBytes byte for byte; € takes one byte in
			// ISO-8859-15 and three in UTF-8.
			try (InputStream in = new ReaderInputStream(new StringReader(text), encoding)) {
				assertArrayEquals(encoding, text.getBytes(Charset.forName(encoding)), readAll(in));
			}
		}
	}

	@Test
	public void readerInputStreamKeepsSurrogatePairsAcrossItsBuffer() throws Exception {
		StringBuilder text = new StringBuilder();
		// Each repetition is an a and one surrogate pair, 1 + 4 bytes in UTF-8, so 700 give 3500
		// bytes; reads of 333 bytes fall at offsets that split the pairs' encodings.
		for (int i = 0; i < 700; i++) {
			text.append("a\uD83D\uDE00");
		}
		byte[] expected = text.toString().getBytes(StandardCharsets.UTF_8);
		byte[] buffer = new byte[expected.length + 10];
		int n = 0, read;
		try (InputStream in = new ReaderInputStream(new StringReader(text.toString()), "UTF-8")) {
			// The loop ends on the first read that returns 0 or -1, and n sums the bytes read
			// before it.
			while ((read = in.read(buffer, n, 333)) > 0) {
				n += read;
			}
		}
		assertEquals(expected.length, n);
		assertArrayEquals(expected, java.util.Arrays.copyOf(buffer, n));
	}
}
