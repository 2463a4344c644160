/*
 * Checks that access.sampleRequest sends its form as a POST and prints the reply, without leaving
 * the machine: a local HttpServer echoes method, path and body, and the JVM's http.proxyHost and
 * http.proxyPort point at it so the HTTP request arrives there. Standard output is captured while
 * it runs, and both properties and System.out are put back in finally.
 */
package com.BrameVel;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

public class AccessTest {

	@Test
	public void sampleRequestPostsTheFormAndPrintsTheReply() throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				// getPath drops the host of the absolute uri a proxied request carries, so the
				// reply reads e.g. POST /cgi-bin/echo.pl followed by the raw form body.
				byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body).getBytes("UTF-8");
				// Declaring the exact length lets the client read the reply to its end.
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		echo.start();
		// Previous values are kept so the finally block can restore them, or clear them when they
		// were unset.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(echo.getAddress().getPort()));
			// Autoflush on, so println output reaches printed before the assert reads it.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			new access().sampleRequest();
		} finally {
			System.setOut(stdout);
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
			echo.stop(0);
		}
		// The printed text doubles as the failure message, showing what actually arrived.
		assertTrue(printed.toString("UTF-8"),
				printed.toString("UTF-8").contains("POST /cgi-bin/echo.pl your_name=Jordan&fruit=Apple"));
	}

	/**
	 * System.setProperty throws on a null value, so a property that was unset is cleared instead.
	 */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
