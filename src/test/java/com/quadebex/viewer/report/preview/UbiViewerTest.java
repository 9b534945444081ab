package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadebex.common.util.StrUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** UbiViewer's start: the form from a local file or from the server (procid=FORM), and its errors. */
class UbiViewerTest {

	@TempDir
	Path dir;

	@Test
	void missingLocalFormGivesTheViewersError() {
		UbiViewer viewer = new UbiViewer("", "", "", dir.toString() + "/", "missing.jrf", "");
		assertTrue(viewer.getLastError().startsWith("ER0803#"), viewer.getLastError());
		assertTrue(viewer.getLastError().contains("missing.jrf"));
	}

	@Test
	void noReportNameIsRefused() {
		UbiViewer viewer = new UbiViewer("", "", "", dir.toString() + "/", "", "");
		assertTrue(viewer.getLastError().startsWith("ER0800#"), viewer.getLastError());
	}

	/** The server answers FORM with its error (status 0, then the deflated message). */
	@Test
	void serverFormRequestAndItsError() throws Exception {
		Map<String, String> seen = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/form", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			for (String pair : body.toString("ISO-8859-1").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length < 2) continue;
				String k = new String(Base64.getDecoder().decode(URLDecoder.decode(kv[0], "UTF-8")), "UTF-8");
				String v = URLDecoder.decode(kv[1], "UTF-8");
				seen.put(k, k.equals("procid") ? v : new String(Base64.getDecoder().decode(v), "UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(0);
			reply.write(StrUtil.deflateToBytes("ER0601#Report file not found"));
			ex.sendResponseHeaders(200, reply.size());
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.toByteArray());
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
			UbiViewer viewer = new UbiViewer("", url, "", "forms/", "sales.jrf", "");
			assertEquals("FORM", seen.get("procid"));
			assertEquals("forms/sales.jrf", seen.get("filename"));
			assertEquals("forms/property/commonitem.xml", seen.get("commonFileName"));
			assertEquals("ER0601#Report file not found", viewer.getLastError());
		} finally {
			server.stop(0);
		}
	}
}
