/*
 * Checks the local HTTP server under /lsdoc with plain HttpURLConnection requests, reading the
 * status, content type and body of each answer. waitForLogin holds the whole class back until the
 * stylesheet is served, since this class does not start the server itself. Two tests change shared
 * state. One rewrites the lsdoc_server and lsdoc_path environment variables and restores them in a
 * finally block. The other stops and restarts the server through its controller, so later requests
 * depend on both being put back.
 */
package com.garnora.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import com.garnora.dde.lsdoc.server.internal.LsDocServerController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import lotus.domino.Session;
import lotus.domino.NotesFactory;
import lotus.notes.NotesThread;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through the server that the test runtime's own login started.
 */
public class LsDocServerTest {
	static final String BASE = "http://localhost:7899/lsdoc";

	/**
	 * One answer; type is the raw Content-Type header, charset included.
	 */
	static class Response {
		int status;
		String type;
		String body;
	}

	static Response get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		Response response = new Response();
		response.status = connection.getResponseCode();
		response.type = connection.getContentType();
		// For status codes from 400 upward the body is read from the error stream, because
		// getInputStream throws an IOException for them.
		try (InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			response.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return response;
	}

	@BeforeClass
	public static void waitForLogin() {
		// A connection failure counts as not ready yet, so polling goes on until UI.waitUntil's
		// 20-second limit.
		UI.waitUntil("the LSDoc server", () -> {
			try {
				return get("/styles.css").status == 200;
			} catch (IOException e) {
				return false;
			}
		});
	}

	@Test
	public void servesAnHtmlDocument() throws Exception {
		Response r = get("/5356E32A39F6429F89404165557B8CB3");
		assertEquals(200, r.status);
		assertEquals("text/html;charset=UTF-8", r.type);
		assertTrue(r.body, r.body.startsWith("<html><head><link rel=\"stylesheet\" href=\"/lsdoc/styles.css\"/></head><body>\n<h1>Utils script library</h1>"));
		assertTrue(r.body, r.body.endsWith("<p id=\"end\">Grüße</p></body></html>"));
	}

	@Test
	public void servesACssDocument() throws Exception {
		Response r = get("/styles.css");
		assertEquals(200, r.status);
		assertEquals("text/css;charset=UTF-8", r.type);
		assertEquals("h1 { color: navy; }", r.body);
	}

	@Test
	public void servesTheNavigationPageWithEveryFormulaEvaluated() throws Exception {
		// Both the path with a slash and the bare base must give the navigation page; the negative
		// checks show that no formula text or placeholder is left in the output.
		for (String path : new String[] { "/", "" }) {
			Response r = get(path);
			assertEquals(200, r.status);
			assertEquals("text/html;charset=UTF-8", r.type);
			assertTrue(r.body, r.body.contains("<title>LSDoc Test Help</title>"));
			assertTrue(r.body, r.body.contains("<h1>LSDoc Test Help</h1>"));
			assertFalse(r.body, r.body.contains("formula"));
			assertFalse(r.body, r.body.contains("PLACEHOLDER"));
		}
	}

	@Test
	public void listensOnThisMachineOnly() throws Exception {
		// Keeps the last non-loopback IPv4 address found; on a machine with none, assumeNotNull
		// skips the test.
		InetAddress other = null;
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					other = address;
				}
			}
		}
		assumeNotNull(other);
		assertEquals(200, get("/styles.css").status);
		// the port is still free on the machine's other address: the server holds loopback alone
		new ServerSocket(7899, 1, other).close();
	}

	@Test
	public void answersMissingKeysAndOtherFormsWithClientErrors() throws Exception {
		// An unknown key is expected to give 404, while a document of an unsupported form gives
		// 400, each with its message in the body.
		Response r = get("/nothing");
		assertEquals(404, r.status);
		assertTrue(r.body, r.body.contains("Could not find lsdoc entry for lookup key nothing"));

		r = get("/memo");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("Document type is unsupported: Memo"));
	}

	/**
	 * Sets both variables in a session on a thread that has been initialised for the API;
	 * stermThread in finally keeps the thread's init count balanced even when a call throws.
	 */
	private static void setIni(String server, String path) throws Exception {
		NotesThread.sinitThread();
		try {
			Session session = NotesFactory.createSessionWithFullAccess();
			session.setEnvironmentVar("lsdoc_server", server);
			session.setEnvironmentVar("lsdoc_path", path);
		} finally {
			NotesThread.stermThread();
		}
	}

	@Test
	public void answersAnErrorPageWhenTheDatabaseCannotBeFound() throws Exception {
		try {
			// Each setting is expected to give a 500 page; the messages show the database named as
			// server, then !!, then path, as in elsewhere!!lsdoc.dxl.
			setIni("", "");
			Response r = get("/styles.css");
			assertEquals(500, r.status);
			assertTrue(r.body, r.body.contains("The LSDoc database could not be found (notes.ini names no lsdoc_server or lsdoc_path)"));

			setIni("", "missing.dxl");
			r = get("/");
			assertEquals(500, r.status);
			assertTrue(r.body, r.body.contains("The LSDoc database could not be found: Could not open database '!!missing.dxl'."));

			setIni("elsewhere", "lsdoc.dxl");
			assertTrue(get("/styles.css").body.contains("Could not open database 'elsewhere!!lsdoc.dxl'."));
		} finally {
			// Restores the path that the other tests need; the last request checks that the
			// database is found again without a restart.
			setIni("", "lsdoc.dxl");
		}
		assertEquals(200, get("/styles.css").status);
	}

	@Test
	public void controllerStartsOnceAndAgainAfterStop() throws Exception {
		// getInstance gives the controller of the running server, so stopping it here makes every
		// request fail until start runs again.
		LsDocServerController controller = LsDocServerController.getInstance();
		// Calling start on a server that is already running is expected to leave it answering.
		controller.start();
		assertEquals(200, get("/styles.css").status);
		controller.stop();
		try {
			get("/styles.css");
			fail("the server still answers after stop");
		} catch (IOException e) {
			// refused
		}
		controller.start();
		assertEquals(200, get("/styles.css").status);
	}
}
