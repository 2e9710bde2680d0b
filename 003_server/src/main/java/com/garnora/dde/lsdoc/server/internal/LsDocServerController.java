package com.garnora.dde.lsdoc.server.internal;

import com.garnora.dde.lsdoc.server.servlet.LsDocServlet;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Controller class to start and stop the lsdoc http server
 *
 */
public class LsDocServerController {
	/** http port used by lsdoc */
	private static final int LSDOC_SERVER_PORT = 7899;
	
	/**
	 * Lazily created singleton without synchronization; getInstance is expected to be called from
	 * the plug-in lifecycle and the login callback.
	 */
	private static LsDocServerController m_instance;
	
	private boolean m_started;
	private Server m_server;
	
	private LsDocServerController() {
		
	}
	
	public static LsDocServerController getInstance() {
		if (m_instance==null)
			m_instance = new LsDocServerController();
		return m_instance;
	}
	
	/**
	 * Start the server. While the server is running, further invocations do nothing.
	 * @throws Exception
	 */
	public void start() throws Exception {
		// Repeated calls are no-ops while running; if m_server.start() throws, m_started stays
		// false, so a later call builds a fresh Server.
		if (!m_started) {

			m_server = new Server();
			// Also stops the server when the JVM shuts down, in case the bundle is never stopped.
			m_server.setStopAtShutdown(true);
			
			Connector connector = new SocketConnector();
			// Only this machine may connect: the pages come through a full-access Notes session.
			connector.setHost("localhost");
			connector.setPort(LSDOC_SERVER_PORT);
			m_server.setConnectors(new Connector[] { connector });
			
			// The servlet sees paths relative to "/lsdoc", so a request for /lsdoc/x reaches it
			// with path info "/x".
			ServletContextHandler root = new ServletContextHandler(m_server, "/lsdoc", ServletContextHandler.SESSIONS);
			
			LsDocServlet ourServlet = new LsDocServlet();
			ServletHolder servletHolder = new ServletHolder(ourServlet);
			root.addServlet(servletHolder, "/*");
			
			m_server.start();
			m_started = true;
		}
	}
	
	/**
	 * Stop the server. After the first successful invocation, further invocations do nothing.
	 * @throws Exception
	 */
	public void stop() throws Exception {
		if (m_started) {
			m_server.stop();
			m_started = false;
		}
	}
	
	/**
	 * Dispose the server. This invokes {@link #stop()} and releases the internal variables.
	 * @throws Exception
	 */
	public void dispose() throws Exception {
		stop();
		// The Server reference is dropped only after stop(); a later start() creates a new
		// instance.
		m_server = null;
	}
}
