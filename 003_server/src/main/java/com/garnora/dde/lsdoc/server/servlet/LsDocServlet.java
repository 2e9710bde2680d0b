/*
 * Serves each GET by creating an LsDocConnector, resolving the path info through lookupPath to a
 * content handler and copying that handler's stream to the response with its MIME type and
 * encoding. Once init returns, term runs in the inner finally whatever happens, and the outer
 * catches then turn the exceptions into HTTP errors or a ServletException.
 */
package com.garnora.dde.lsdoc.server.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the LSDoc pages: the request's path info is looked up by an {@link LsDocConnector} that
 * lives on the request's own thread.
 */
public class LsDocServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		LsDocConnector connector = new LsDocConnector();
		try {
			connector.init();
			try {
				// Null path info, as for a request to the servlet itself, is looked up as "/".
				IWebContentHandler handler = connector.lookupPath(req.getPathInfo() == null ? "/" : req.getPathInfo());
				// Type and encoding are set before the body is written, since they have no effect
				// once the response is committed.
				resp.setContentType(handler.getMimeType());
				resp.setCharacterEncoding(handler.getEncoding());
				try (InputStream in = handler.getInputStream()) {
					in.transferTo(resp.getOutputStream());
				}
			} finally {
				connector.term();
			}
		} catch (LsDocEntryNotFoundException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
		} catch (IllegalArgumentException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
		} catch (LsDocDatabaseNotFoundException e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The LSDoc database could not be found"
					+ (e.getMessage() != null ? ": " + e.getMessage() : " (notes.ini names no lsdoc_server or lsdoc_path)"));
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
