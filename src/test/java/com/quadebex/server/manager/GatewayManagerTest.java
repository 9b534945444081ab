/*
 * Tests GatewayManager against the UbiService4 that ServiceFixture starts on a free port. Each
 * test writes a web root whose ubiserver.xml points at that port and loads a ServerConfig from it.
 * The relay test builds the parameter buffer, then calls the private sendRequest and sendResponse
 * through reflection on one socket, in that order. The other test shows responseData returning
 * false on the licence check before any byte is written, since the shipped settings hold no
 * licence.
 */
package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import com.quadebex.service.ServiceFixture;

import report2.ReportConstants;

/**
 * The gateway's relay. The stand-in licence refuses every request, so responseData stops at its licence
 * checks; the relay test begins behind them, with the steps responseData takes once they pass.
 */
class GatewayManagerTest {
	/**
	 * A fresh folder for each test, holding that test's web root.
	 */
	@TempDir
	Path dir;

	private ServerConfig configForTheTestService() throws Exception {
		// ServiceFixture.port() starts the service on its first call. The shipped port is
		// rewritten to it so the gateway reaches that service.
		FakeHttp.webRoot(dir, "port=\"16996\"", "port=\"" + ServiceFixture.port() + "\"");
		ServerConfig config = new ServerConfig();
		config.setUbiPath(dir.toString());
		config.setAbsolutePath(false);
		config.setConfigPath("WEB-INF");
		config.refreshSettings();
		return config;
	}

	@Test
	void aReportRequestIsRelayedToTheSocketServiceAndItsAnswerBack() throws Exception {
		GatewayManager gateway = new GatewayManager(configForTheTestService(), "g_1");
		// A key made from System.nanoTime gives each run its own result under the service.
		// streamdata holds one EMP row.
		StringBuffer params = gateway.buildParamBuffer(FakeHttp.request(FakeHttp.session(), "reqtype", "0", "resid", "ubi",
				"jrffile", "sample.jrf", "key", "g" + System.nanoTime(), "exportseq", "1", "streamdata", "EMP#Sales^tKim^t3000"));
		// The buffer is sent with the end mark appended here.
		params.append(ReportConstants.REQUEST_END);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = FakeHttp.response(body);
		try (Socket socket = new Socket("localhost", ServiceFixture.port())) {
			// The request must be written before the answer is read on the same socket.
			assertTrue((Boolean) relayStep("sendRequest", Socket.class, StringBuffer.class).invoke(gateway, socket, params));
			assertTrue((Boolean) relayStep("sendResponse", Socket.class, ServletOutputStream.class, int.class, HttpServletResponse.class)
					.invoke(gateway, socket, response.getOutputStream(), 0, response));
		}
		String urf = body.toString("UTF-8");
		// The answer is relayed unchanged into the body: the URF document with the streamed value
		// Kim.
		assertTrue(urf.startsWith("<Doc ") && urf.contains("<Value>Kim</Value>"), urf);
	}

	@Test
	void aReportRequestStopsAtTheLicenceCheck() throws Exception {
		GatewayManager gateway = new GatewayManager(configForTheTestService(), "g_3");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		assertFalse(gateway.responseData(FakeHttp.request(FakeHttp.session(), "reqtype", "0", "resid", "ubi", "jrffile", "sample.jrf"),
				FakeHttp.response(body)));
		// The licence error is read from the gateway after the false return.
		assertEquals("ER0111#Invalid license file to use report.", gateway.getErrorMessage());
		// Nothing reaches the response when the check fails.
		assertEquals(0, body.size());
	}

	/**
	 * getDeclaredMethod needs the exact parameter types, and setAccessible lets invoke call a
	 * private method.
	 */
	private static Method relayStep(String name, Class<?>... types) throws Exception {
		Method step = GatewayManager.class.getDeclaredMethod(name, types);
		step.setAccessible(true);
		return step;
	}
}
