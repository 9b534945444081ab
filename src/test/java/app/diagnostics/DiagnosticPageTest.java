/*
 * Tests `DiagnosticPage`, whose constructor writes the named diagnostic page into the response
 * body. It checks fragments of the HTML for urlcheck, hostname, javaenv, jarcheck, datasource and
 * fontinfo. The request and response come from `FakeHttp`, and the settings from its shipped
 * configuration pointed at a temporary lib directory.
 */
package app.diagnostics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.server.manager.FakeHttp;
import com.quadebex.server.manager.ServerConfig;
import com.sun.net.httpserver.HttpServer;

class DiagnosticPageTest {

	/**
	 * `params` are name, value pairs for the request. The body is decoded as UTF-8.
	 */
	private static String page(ServerConfig config, String name, String... params) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		new DiagnosticPage(config, name, FakeHttp.request(FakeHttp.session(), params), FakeHttp.response(body));
		return body.toString("UTF-8");
	}

	@Test
	void eachPageWritesWhatTheSettingsAndTheJvmHold(@TempDir Path lib) throws Exception {
		ServerConfig config = FakeHttp.shippedConfig();
		// An empty jar holding only a manifest with Implementation-Version 4.0.1, so jarcheck has
		// a file and a version to report.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "4.0.1");
		new JarOutputStream(new FileOutputStream(lib.resolve("UbiServer.jar").toFile()), manifest).close();
		// With the absolute-path flag set, the lib path is taken as the temp directory as given.
		config.setAbsolutePath(true);
		config.setLibPath(lib.toString());

		// Port 0 lets the system choose a free port. The handler answers 204 with length -1,
		// meaning no body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); });
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			assertTrue(page(config, "urlcheck", "url", url).contains("<td>204 No Content</td>"));
		} finally {
			http.stop(0);
		}
		// Without a url parameter, the page offers a form with a url field instead of a result.
		assertTrue(page(config, "urlcheck").contains("name=\"url\""));
		assertTrue(page(config, "hostname").contains("<th>client address</th><td>127.0.0.1</td>"));
		assertTrue(page(config, "javaenv").contains("<th>java.version</th><td>" + System.getProperty("java.version")));
		assertTrue(page(config, "jarcheck").contains("UbiServer.jar</th><td>"));
		assertTrue(page(config, "jarcheck").contains("version 4.0.1"));
		// The shipped configuration lists an H2 source, which this page reports as reachable.
		assertTrue(page(config, "datasource").contains("<th>h2 (direct)</th><td>OK H2"));
		assertTrue(page(config, "fontinfo").contains("<h1>fontinfo</h1>"));
	}
}
