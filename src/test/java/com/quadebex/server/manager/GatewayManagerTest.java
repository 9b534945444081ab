package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.service.ServiceFixture;

/** The gateway's relay, called directly as if the licence check had passed (the stand-in refuses every licence). */
class GatewayManagerTest {
	@TempDir
	Path dir;

	@BeforeEach
	void licensedForReports() {
		LicenseChecker.unlimited = true;
	}

	@AfterEach
	void noLicence() {
		LicenseChecker.unlimited = false;
	}

	private ServerConfig configForTheTestService() throws Exception {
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
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		assertTrue(gateway.responseData(FakeHttp.request(FakeHttp.session(), "reqtype", "0", "resid", "ubi", "jrffile", "sample.jrf",
				"key", "g" + System.nanoTime(), "exportseq", "1", "streamdata", "EMP#Sales^tKim^t3000"), FakeHttp.response(body)));
		String urf = body.toString("UTF-8");
		assertTrue(urf.startsWith("<Doc ") && urf.contains("<Value>Kim</Value>"), urf);
	}

	@Test
	void aRequestWithoutFormIsAnErrorAndReachesNoService() throws Exception {
		GatewayManager gateway = new GatewayManager(FakeHttp.shippedConfig(), "g_2");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		assertFalse(gateway.responseData(FakeHttp.request(FakeHttp.session(), "reqtype", "0", "resid", "ubi"), FakeHttp.response(body)));
		assertEquals("ER0404#Jrf file name is empty", gateway.getErrorMessage());
		assertEquals(0, body.size());
	}
}
