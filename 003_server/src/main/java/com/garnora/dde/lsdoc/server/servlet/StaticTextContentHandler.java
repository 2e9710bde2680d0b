package com.garnora.dde.lsdoc.server.servlet;

import com.garnora.tools.io.ReaderInputStream;

import java.io.InputStream;
import java.io.StringReader;

/**
 * Implementation of {@link IWebContentHandler} returning a fixed string (e.g. text,
 * markup code, CSS code) as the server response to connector URIs.
 *
 */
public class StaticTextContentHandler extends AbstractContentHandler {

	private String m_txtContent;
	private String m_encoding;
	
	/**
	 * Creates a new instance of txt content handler
	 * 
	 * @param txtContent txt content
	 * @param mimeType MIME type
	 */
	public StaticTextContentHandler(String txtContent, String mimeType) {
		// Defaults the encoding to UTF-8.
		this(txtContent, mimeType, "UTF-8");
	}
	
	/**
	 * Creates a new instance of html content handler
	 * 
	 * @param htmlCode html code
	 * @param mimeType MIME type
	 * @param encoding content encoding
	 */
	public StaticTextContentHandler(String htmlCode, String mimeType, String encoding) {
		super(mimeType);
		m_txtContent = htmlCode;
		m_encoding = encoding;
	}
	
	/**
	 * A new {@link ReaderInputStream} is created that wraps the serverside txt content
	 */
	@Override
	public InputStream getInputStream() {
		// Each call returns a new stream over the same text, so the handler can be read more than
		// once; the text is encoded with getEncoding(), so the declared encoding and the bytes
		// always match.
		return new ReaderInputStream(new StringReader(m_txtContent), getEncoding());
	}
	
	@Override
	public String getEncoding() {
		return m_encoding;
	}
}
