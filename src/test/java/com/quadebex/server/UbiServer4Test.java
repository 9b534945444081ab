/*
 * Drives the UbiServer4 and UbiServer4Token servlets with FakeHttp requests, sessions and
 * responses over a temporary web root, and checks what they answer. The cases are the server name
 * for a bare GET, the licence error when no licence is present, saving admin settings into
 * WEB-INF/ubiserver.xml, the METAVALUENLS user-class answer, and the session token. Several
 * parameter names and values go in Base64-encoded through b64, and deflated answers are read back
 * through inflated. Each test calls init with a config for the web root before any doGet or
 * doPost.
 */
package com.quadebex.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.server.manager.FakeHttp;

class UbiServer4Test {
	/**
	 * JUnit supplies a fresh directory for each test, which becomes the web root.
	 */
	@TempDir
	Path dir;

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	private static <T extends HttpServlet> T started(T servlet, Path webRoot) throws Exception {
		servlet.init(FakeHttp.servletConfig(webRoot));
		return servlet;
	}

	private static String inflated(byte[] body, int from) throws Exception {
		// Skipping the bytes before from lets a leading marker byte be passed over before the zlib
		// stream.
		return new String(new InflaterInputStream(new ByteArrayInputStream(body, from, body.length - from)).readAllBytes(), "UTF-8");
	}

	@Test
	void aGetWithoutProcidAnswersTheServerName() throws Exception {
		UbiServer4 servlet = started(new UbiServer4(), FakeHttp.webRoot(dir));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A request with only reqtype=0 and no procid gets the plain text UbiServer back.
		servlet.doGet(FakeHttp.request(FakeHttp.session(), "reqtype", "0"), FakeHttp.response(body));
		assertEquals("UbiServer", body.toString("UTF-8"));
	}

	@Test
	void requestsBehindTheLicenceAreRefusedWithTheLicenceMessage() throws Exception {
		UbiServer4 servlet = started(new UbiServer4(), FakeHttp.webRoot(dir));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Only the procid name is Base64-encoded here. GATEWAY needs the licence, which this web
		// root lacks.
		servlet.doGet(FakeHttp.request(FakeHttp.session(), b64("procid"), "GATEWAY", "reqtype", "0", "jrffile", "sample.jrf"),
				FakeHttp.response(body));
		assertEquals("ER0101#License file not found", body.toString("UTF-8"));

		// without reqtype (the viewer's FORM and DATA requests) the message comes deflated after a 0 byte
		body.reset();
		servlet.doPost(FakeHttp.request(FakeHttp.session(), b64("procid"), "FORM", b64("filename"), b64("sample.jrf")), FakeHttp.response(body));
		assertEquals(0, body.toByteArray()[0]);
		assertEquals("ER0101#License file not found", inflated(body.toByteArray(), 1));
	}

	private String[] saveForm(String... changes) {
		// Field names and values alternate, the form FakeHttp.request takes them in.
		String[] form = { "admin", "", "cmd", "property.save", "licensePath", "{APP_ROOT}/WEB-INF/license", "adminImgUri", "",
				"xslPath", "xsl", "osCharset", "UTF-8", "logPath", "target/logs", "timeZone", "GMT+9", "rowSize", "10",
				"backupStyle", "file", "backupPatternDate", "yyyy-MM-dd", "backupPatternSize", "10", "backupPatternUnit", "MB",
				"backupSize", "5", "useLog", "false", "info", "true", "useDebug", "false", "useDetail", "false",
				"ubiserviceUrfType", "normal", "connectionTime", "1800000", "dataSourceID", "h2", "connType", "direct",
				"dataSourceName", "", "dbVendor", "h2", "dbDriver", "org.h2.Driver", "dbUrl", "", "dbName", "sa", "dbPw", "",
				"dbCharset", "UTF-8", "ubiserviceIp", "localhost", "ubiservicePort", "16996" };
		// Each name/value pair in changes replaces the value of the field with that name. A name
		// with no matching field changes nothing.
		for (int c = 0; c < changes.length; c += 2)
			for (int i = 0; i < form.length; i += 2)
				if (form[i].equals(changes[c])) form[i + 1] = changes[c + 1];
		return form;
	}

	@Test
	void theSignedInAdminSavesTheSettingsIntoUbiserverXml() throws Exception {
		Path webRoot = FakeHttp.webRoot(dir);
		UbiServer4 servlet = started(new UbiServer4(), webRoot);
		HttpSession session = FakeHttp.session();
		// UBIADMIN set to SUCCESS marks the session as signed in, which the next test shows the
		// save requires.
		session.setAttribute("UBIADMIN", "SUCCESS");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		servlet.doPost(FakeHttp.request(session, saveForm("connectionTime", "60000", "backupSize", "7", "ubiservicePort", "17001")),
				FakeHttp.response(body));

		String xml = new String(Files.readAllBytes(webRoot.resolve("WEB-INF/ubiserver.xml")), "UTF-8");
		assertTrue(xml.contains("connectionTime=\"60000\""), xml);
		// backupPatternSize 10 and backupPatternUnit MB are joined into 10MB.
		assertTrue(xml.contains("backupPattern=\"10MB\""), xml);
		assertTrue(xml.contains("url=\"jdbc:h2:mem:ubi;DB_CLOSE_DELAY=-1\""), xml); // an empty URL keeps the one set
		assertTrue(xml.contains("admin=\"YWRtaW4=\""), xml); // an empty password keeps the one set
		assertTrue(xml.contains("port=\"17001\""), xml);

		// the page answered is drawn from the settings just saved
		String page = body.toString("UTF-8");
		assertTrue(page.contains("<th>backupSize</th><td>7</td>"), page);
	}

	@Test
	void aSaveWithoutSignInLeavesTheSettingsAlone() throws Exception {
		Path webRoot = FakeHttp.webRoot(dir);
		byte[] before = Files.readAllBytes(webRoot.resolve("WEB-INF/ubiserver.xml"));
		UbiServer4 servlet = started(new UbiServer4(), webRoot);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		servlet.doPost(FakeHttp.request(FakeHttp.session(), saveForm("connectionTime", "60000")), FakeHttp.response(body));
		// Without sign-in the file is unchanged, and the answer is the sign-in page with its
		// password field.
		assertEquals(new String(before, "UTF-8"), new String(Files.readAllBytes(webRoot.resolve("WEB-INF/ubiserver.xml")), "UTF-8"));
		assertTrue(body.toString("UTF-8").contains("type=\"password\" name=\"admin\""));
	}

	/** The user class that answers METAVALUENLS (UserClass metaValueNlsClassName). */
	public static class MetaValues {
		public String getMetaValuenls(String arg1, String arg2) {
			// The result "dept=SALES" shows that both arguments arrive Base64-decoded.
			return arg1 + "=" + arg2.toUpperCase();
		}
	}

	@Test
	void metaValueNlsAnswersTheUserClassValueDeflated() throws Exception {
		// The extra arguments put a UserClass element naming MetaValues just before the closing
		// </UbiServer>.
		UbiServer4 servlet = started(new UbiServer4(), FakeHttp.webRoot(dir, "</UbiServer>",
				"<UserClass metaValueNlsClassName=\"" + MetaValues.class.getName() + "\"/></UbiServer>"));
		// writeMetaValue is not public, so it is looked up by its parameter types and made
		// accessible. "k_1" is its third argument.
		Method handler = UbiServer4.class.getDeclaredMethod("writeMetaValue", HttpServletRequest.class, HttpServletResponse.class, String.class);
		handler.setAccessible(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		handler.invoke(servlet, FakeHttp.request(FakeHttp.session(), "arg1", b64("dept"), "arg2", b64("sales")), FakeHttp.response(body), "k_1");
		// This answer is all deflated with no marker byte, so inflating starts at 0.
		assertEquals("dept=SALES", inflated(body.toByteArray(), 0));
	}

	@Test
	void tokenIsIssuedOncePerSessionAndCheckedBeforeTheLicence() throws Exception {
		UbiServer4Token servlet = started(new UbiServer4Token(), FakeHttp.webRoot(dir));
		HttpSession session = FakeHttp.session();
		String procid = b64("procid");

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = FakeHttp.response(body);
		// A TOKEN request with useUbiToken=true answers with a Base64 token of 32 bytes and stores
		// it in the session as ubiToken.
		servlet.doPost(FakeHttp.request(session, procid, "TOKEN", "reqtype", "-1", "useUbiToken", "true"), response);
		// Flushing the writer moves the answer into body before it is read.
		response.getWriter().flush();
		String token = body.toString("UTF-8");
		assertEquals(32, Base64.getDecoder().decode(token).length);
		assertEquals(token, session.getAttribute("ubiToken"));

		body.reset();
		response = FakeHttp.response(body);
		// A second TOKEN request in the same session returns the same token rather than a new one.
		servlet.doPost(FakeHttp.request(session, procid, "TOKEN", "reqtype", "-1", "useUbiToken", "true"), response);
		response.getWriter().flush();
		assertEquals(token, body.toString("UTF-8"));

		body.reset();
		response = FakeHttp.response(body);
		// A GATEWAY request with a wrong token is refused before the licence is checked.
		servlet.doPost(FakeHttp.request(session, procid, "GATEWAY", "reqtype", "0", "ubiToken", "other"), response);
		response.getWriter().flush();
		assertEquals("ER8888#TOKEN INVALID", body.toString("UTF-8"));

		// the right token (URL-encoded once more by the client) passes on to the licence check
		body.reset();
		response = FakeHttp.response(body);
		servlet.doPost(FakeHttp.request(session, procid, "GATEWAY", "reqtype", "0", "ubiToken", URLEncoder.encode(token, "UTF-8")), response);
		response.getWriter().flush();
		assertTrue(body.toString("UTF-8").contains("ER0101#License file not found"), body.toString("UTF-8"));
		// The request gets as far as the licence error and carries no token error.
		assertFalse(body.toString("UTF-8").contains("TOKEN INVALID"));
	}
}
