/*
 * Drives AdminPage with a fake request, response and session over the shipped ServerConfig. Each
 * test checks the HTML it writes along with the UBIADMIN session attribute that marks a signed-in
 * administrator, covering login, viewing settings, the edit form and logout.
 */
package diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.quadebex.server.manager.FakeHttp;
import com.quadebex.server.manager.ServerConfig;

class AdminPageTest {
	private final ServerConfig config = FakeHttp.shippedConfig();

	/**
	 * Constructing AdminPage handles the command right away and writes its page into body, which
	 * is read back as UTF-8.
	 */
	private String page(HttpSession session, String cmd, String view, String modify, String... params) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		new AdminPage(config, cmd, view, modify, FakeHttp.request(session, params), FakeHttp.response(body));
		return body.toString("UTF-8");
	}

	@Test
	void loginChecksThePasswordAgainstTheBase64Setting() throws Exception {
		HttpSession session = FakeHttp.session();
		// A wrong password leaves UBIADMIN unset and shows the password field again with an error.
		String wrong = page(session, "login", "basic", "", "admin", "nimda");
		assertTrue(wrong.contains("Wrong password."));
		assertTrue(wrong.contains("type=\"password\" name=\"admin\""));
		assertNull(session.getAttribute("UBIADMIN"));

		String right = page(session, "login", "basic", "", "admin", "admin");
		assertEquals("SUCCESS", session.getAttribute("UBIADMIN"));
		assertTrue(right.contains("<th>logPath</th><td>target/logs</td>"), right);
	}

	@Test
	void signedInAdminSeesTheSettingsAndTheFormTheSaveReads() throws Exception {
		HttpSession session = FakeHttp.session();
		session.setAttribute("UBIADMIN", "SUCCESS");
		// With UBIADMIN already SUCCESS, an empty password still reaches the datasource view.
		assertTrue(page(session, "login", "datasource", "", "admin", "").contains("jdbc:h2:mem:ubi"));

		// A modify value of true turns the basic view into a form that posts cmd=property.save.
		String form = page(session, "login", "basic", "true", "admin", "");
		assertTrue(form.contains("name=\"cmd\" value=\"property.save\""));
		assertTrue(form.contains("name=\"connectionTime\" value=\"1800000\""));
		assertTrue(form.contains("name=\"licensePath\" value=\"src/main/webapp/WEB-INF/license\""), form);

		assertTrue(page(session, "logout", "basic", "").contains("name=\"admin\""));
		assertNull(session.getAttribute("UBIADMIN"));
	}
}
