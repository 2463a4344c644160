/*
 * Posts a form body to a URL and streams the reply into a caller's writer: postData opens the
 * connection, pushes the body through copy, then pulls the reply through copy, and the finally
 * block disconnects even when a step throws.
 */
package com.BrameVel;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST helper: sends a url-encoded body and copies the reply to a writer.
 */
public class http {

	public static void postData(Reader body, URL url, Writer out) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			Writer request = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			copy(body, request);
			// Closing the request writer flushes its buffered chars into the connection's stream;
			// without it the tail of the body could be missing when getInputStream sends the
			// request and waits for the reply.
			request.close();
			Reader reply = new InputStreamReader(conn.getInputStream(), "UTF-8");
			copy(reply, out);
			reply.close();
			// out is only flushed, never closed, so the caller keeps ownership of the writer.
			out.flush();
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(Reader in, Writer out) throws Exception {
		char[] buf = new char[1024];
		int n;
		// read returns -1 at end of stream; only the n chars just read are written, since a short
		// read leaves stale chars in the rest of buf.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
