package com.garnora.dde.lsdoc.server.servlet;

/**
 * Base class for our {@link IWebContentHandler} implementations, providing
 * the shared implementation for {@link #getMimeType()}
 */
public abstract class AbstractContentHandler implements IWebContentHandler {
	/**
	 * Set once in the constructor; subclasses supply only encoding and content.
	 */
	private String m_mimeType;

	/**
	 * Creates a new instance, always providing the MIME Type to setup
	 * 
	 * @param mimeType mime type
	 */
	public AbstractContentHandler(String mimeType) {
		m_mimeType = mimeType;
	}
	
	/* (non-Javadoc)
	 * @see com.garnora.dde.lsdoc.server.servlet.IWebContentHandler#getMimeType()
	 */
	@Override
	public String getMimeType() {
		return m_mimeType;
	}

}
