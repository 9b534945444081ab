package com.quadebex.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * One UbiService4 for the tests, started as main starts it on the shipped ubiservice.xml (the sample
 * form's folder, results under target/results), on a free local port.
 */
public class ServiceFixture {
	private static int port = -1;

	public static synchronized int port() throws Exception {
		if (port < 0) {
			try (ServerSocket probe = new ServerSocket(0)) {
				port = probe.getLocalPort();
			}
			Path conf = Files.createTempDirectory("ubiservice");
			String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/ubiservice.xml")), "UTF-8");
			Files.write(conf.resolve("ubiservice.xml"), xml.replace("port=\"16996\"", "port=\"" + port + "\"").getBytes("UTF-8"));
			new UbiService4().start(conf.toString());
		}
		return port;
	}

	/** Sends one request (name, value, name, value...) as the gateway does and reads the whole answer. */
	public static byte[] request(String... nameValues) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2)
			sb.append("\u001b[\u001d").append(nameValues[i]).append("\u001b]\u001d").append(nameValues[i + 1]);
		sb.append(report2.ReportConstants.REQUEST_END);
		try (Socket socket = new Socket("localhost", port())) {
			socket.setSoTimeout(30000);
			socket.getOutputStream().write(sb.toString().getBytes("UTF-8"));
			socket.getOutputStream().flush();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
