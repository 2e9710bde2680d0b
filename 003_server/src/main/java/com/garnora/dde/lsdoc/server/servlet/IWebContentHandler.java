package com.garnora.dde.lsdoc.server.servlet;

import java.io.InputStream;

/**
 * Interface implemented by various content handler classes to provide (web) content
 * for the LSDOC URIs. 
 *
 */
public interface IWebContentHandler {

	/**
	 * Returns the MIME Type of the content
	 * 
	 * @return MIME type
	 */
	public String getMimeType();
	
	/**
	 * Returns the encoding of the content
	 * 
	 * @return encoding
	 */
	public String getEncoding();
	
	/**
	 * Returns an inputstream with the content. The stream is to be closed
	 * by the caller of this method. 
	 */
	public InputStream getInputStream();
	
}
