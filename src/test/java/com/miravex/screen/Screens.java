/*
 * Starts HTTP servers on the port named by the http.proxyPort system property, which must be set,
 * and polls test conditions while the main looper runs.
 */
package com.miravex.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Helpers for the screen tests: the backend stand-in on the proxy port, and waiting for the
 * screens' background requests while the main looper runs.
 */
class Screens {

	/** settings: "key=value" lines that replace those of the stand-in's data file */
	static BackendServer startBackend(String... settings) throws Exception {
		// The settings are loaded into the same Properties after the data file, so a later
		// key=value replaces the file's value.
		Properties data = BackendServer.load(BackendServer.DATA);
		for (String setting : settings) {
			data.load(new StringReader(setting));
		}
		BackendServer server = new BackendServer(data);
		server.start(Integer.getInteger("http.proxyPort"));
		return server;
	}

	/** A server on the proxy port that answers every request with a web page, not JSON (as a captive portal does). */
	static HttpServer startWebPage() throws IOException {
		// Integer.getInteger returns null when the property is missing, and unboxing it for the
		// port then throws.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort")), 0);
		// The "/" context matches every path, so any URL gets the same HTML page with status 200.
		server.createContext("/", exchange -> {
			byte[] page = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			// Closing the body completes the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		return server;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds, and a condition that is already true returns at
		// once. Idling the main looper on each round runs the callbacks that background work has
		// posted there, such as a request's result handler.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
