/*
 * Builds the server's admin page as HTML and sends it, all from the constructor. The constructor
 * first acts on cmd, which can change the session mark or set a one-line message, and then chooses
 * one body: the login form, the settings form or the settings table. loginForm, settingsView and
 * settingsForm append to the shared html buffer through row and input, and read the request for
 * its URI. The finished buffer is written once to the response as UTF-8.
 */
package diagnostics;

import com.quadebex.common.util.StrUtil;
import com.quadebex.server.manager.ServerConfig;

import report.server.config.DataSourceConfig;
import report.server.config.EnvironmentConfig;
import report.server.config.LogConfig;
import report.server.config.ServiceGroupConfig;
import report.server.config.UbiServiceConfig;
import report2.ReportLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The server's admin page, written as HTML to the response when the request holds the "admin"
 * parameter.
 * <ul>
 * <li>cmd "login" with a non-empty "admin" value: the value is the password; when its Base64
 * equals the Environment admin setting, the session is marked UBIADMIN=SUCCESS.</li>
 * <li>cmd "logout" ends the admin session.</li>
 * <li>Signed in, "view" picks the settings listed (basic: environment and log, datasource,
 * service), and a non-empty "modify" gives the form of every setting, which posts
 * cmd=property.save with the parameter names the servlet's save reads ("admin" is then the new
 * password, empty to keep it).</li>
 * <li>Not signed in, the login form.</li>
 * </ul>
 */
public class AdminPage {
	/**
	 * Session attribute that marks a signed-in admin; the constructor treats only the value
	 * "SUCCESS" as signed in.
	 */
	private static final String SESSION_KEY = "UBIADMIN";
	private static final String LICENSE_FILE = "/License.xml";

	/**
	 * The server's loaded settings, read by every view and by the login check.
	 */
	private final ReportLoader settings;
	private final HttpServletRequest request;
	/**
	 * Each helper appends here in call order; nothing is sent until the constructor ends.
	 */
	private final StringBuilder html = new StringBuilder();

	/**
	 * cmd, view and modify must not be null, since equals is called on each of them.
	 */
	public AdminPage(ServerConfig serverConfig, String cmd, String view, String modify,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		this.settings = serverConfig.getSettings();
		this.request = request;
		HttpSession session = request.getSession();
		String message = "";

		// The command is handled before the sign-in check below, so a login or logout already
		// shows in this same response, e.g. a matching password gives the settings table instead
		// of the login form.
		if (cmd.equals("logout")) {
			session.removeAttribute(SESSION_KEY);
		} else if (cmd.equals("login") && !"".equals(request.getParameter("admin"))) {
			// The typed password is Base64-encoded and compared with the stored admin setting; if
			// that setting is null or empty, no password matches.
			String admin = settings.getEnvironment().getAdmin();
			if (admin != null && !admin.equals("")
					&& admin.equals(StrUtil.base64Encript(request.getParameter("admin")))) {
				session.setAttribute(SESSION_KEY, "SUCCESS");
			} else {
				message = "Wrong password.";
			}
		} else if (cmd.equals("property.save")) {
			// This branch only sets the message that names the settings file.
			message = "Settings saved to " + serverConfig.getConfigPath() + ".";
		}

		html.append("<html><head><meta charset=\"UTF-8\"><title>UbiServer admin</title></head><body>");
		String imgUri = settings.getEnvironment().getAdminImgUri();
		if (imgUri != null && !imgUri.equals("")) {
			html.append("<img src=\"").append(esc(imgUri)).append("\">");
		}
		html.append("<h1>UbiServer admin</h1>");
		if (!message.equals("")) {
			html.append("<p class=\"message\">").append(esc(message)).append("</p>");
		}
		// A missing attribute is null and does not equal "SUCCESS", so a new session gets the
		// login form.
		if (!"SUCCESS".equals(session.getAttribute(SESSION_KEY))) {
			loginForm();
		} else if (!modify.equals("")) {
			// A non-empty modify takes precedence over view.
			settingsForm(serverConfig.getJarVersion());
		} else {
			settingsView(view);
		}
		html.append("</body></html>");

		// The bytes are UTF-8, matching both this content type and the page's meta charset.
		response.setContentType("text/html; charset=UTF-8");
		OutputStream out = response.getOutputStream();
		out.write(html.toString().getBytes("UTF-8"));
		out.flush();
	}

	private void loginForm() {
		// Posts back to the same URI with cmd=login, so the password arrives as the "admin"
		// parameter.
		html.append("<form method=\"post\" action=\"").append(esc(request.getRequestURI())).append("\">")
			.append("<input type=\"hidden\" name=\"cmd\" value=\"login\">")
			.append("Password <input type=\"password\" name=\"admin\"> <input type=\"submit\" value=\"Login\">")
			.append("</form>");
	}

	private void settingsView(String view) {
		String uri = esc(request.getRequestURI());
		html.append("<p>");
		for (String name : new String[] { "basic", "datasource", "service" }) {
			// Each link carries an empty admin parameter, which keeps the request on this page
			// without being a login attempt.
			html.append("<a href=\"").append(uri).append("?admin=&amp;view=").append(name).append("\">")
				.append(name).append("</a> | ");
		}
		html.append("<a href=\"").append(uri).append("?admin=&amp;modify=true\">edit</a> | ")
			.append("<a href=\"").append(uri).append("?admin=&amp;cmd=logout\">logout</a></p><table border=\"1\">");
		// Any view other than datasource or service, including an empty one, lists the basic
		// settings.
		if (view.equals("datasource")) {
			for (Enumeration e = settings.getResources().getDataSources().elements(); e.hasMoreElements();) {
				DataSourceConfig ds = (DataSourceConfig) e.nextElement();
				// Fields are joined with spaces; string concatenation turns a null field into the
				// text "null".
				row("DataSource " + ds.getId(), ds.getType() + " " + ds.getDataSourceName() + " " + ds.getVendor()
						+ " " + ds.getDriverClassName() + " " + ds.getUrl() + " " + ds.getUsername() + " " + ds.getCharset());
			}
		} else if (view.equals("service")) {
			ServiceGroupConfig service = settings.getServiceInfo();
			row("urftype", service.getUrfType());
			// Exec type 0 is shown as "was" and any other value as "service".
			row("exectype", service.getExecType() == 0 ? "was" : "service");
			row("connectionTime", String.valueOf(service.getConnectionTime()));
			UbiServiceConfig[] servers = service.getServiceServers();
			// A null server array produces no rows.
			for (int i = 0; servers != null && i < servers.length; i++) {
				row("UbiService", servers[i].getIp() + ":" + servers[i].getPort());
			}
		} else {
			EnvironmentConfig env = settings.getEnvironment();
			LogConfig log = settings.getLogInfo();
			// The licence path is shown without the file name appended on load.
			row("licensePath", licenseFolder(env.getLicensePath()));
			row("xslPath", env.getXslPath());
			row("osCharset", env.getOsCharset());
			row("logPath", log.getLogPath());
			row("useLog", String.valueOf(log.getUseLog()));
			row("info", String.valueOf(log.getInfo()));
			row("useDebug", String.valueOf(log.getUseDebug()));
			row("useDetail", String.valueOf(log.getUseDetail()));
			row("timeZone", log.getTimeZone());
			row("rowSize", String.valueOf(log.getRowSize()));
			row("backupStyle", log.getBackupStyle());
			row("backupPattern", log.getBackupPattern());
			row("backupSize", String.valueOf(log.getBackupSize()));
		}
		html.append("</table>");
	}

	private void settingsForm(String version) {
		EnvironmentConfig env = settings.getEnvironment();
		LogConfig log = settings.getLogInfo();
		ServiceGroupConfig service = settings.getServiceInfo();
		String pattern = log.getBackupPattern();
		// Style "file" means the pattern is a size plus a two-letter unit, e.g. "10MB" gives size
		// "10" and unit "MB"; such a pattern needs at least two characters. Any other style keeps
		// a date pattern, and the size fields get "1" and "MB".
		boolean bySize = log.getBackupStyle().equals("file");
		String size = bySize ? pattern.substring(0, pattern.length() - 2) : "1";
		String unit = bySize ? pattern.substring(pattern.length() - 2) : "MB";

		html.append("<form method=\"post\" action=\"").append(esc(request.getRequestURI())).append("\">")
			.append("<input type=\"hidden\" name=\"cmd\" value=\"property.save\"><p>version ")
			.append(esc(version)).append("</p><table border=\"1\">");
		// The password field always starts empty.
		input("admin", "", "password");
		input("licensePath", licenseFolder(env.getLicensePath()), "text");
		input("adminImgUri", env.getAdminImgUri(), "text");
		input("xslPath", env.getXslPath(), "text");
		input("osCharset", env.getOsCharset(), "text");
		input("logPath", log.getLogPath(), "text");
		input("timeZone", log.getTimeZone(), "text");
		input("rowSize", String.valueOf(log.getRowSize()), "text");
		input("backupStyle", log.getBackupStyle(), "text");
		// With a size pattern, the date field gets a default pattern to offer.
		input("backupPatternDate", bySize ? "yyyy-MM-dd" : pattern, "text");
		input("backupPatternSize", size, "text");
		input("backupPatternUnit", unit, "text");
		input("backupSize", String.valueOf(log.getBackupSize()), "text");
		input("useLog", String.valueOf(log.getUseLog()), "text");
		input("info", String.valueOf(log.getInfo()), "text");
		input("useDebug", String.valueOf(log.getUseDebug()), "text");
		input("useDetail", String.valueOf(log.getUseDetail()), "text");
		input("ubiserviceUrfType", service.getUrfType(), "text");
		input("connectionTime", String.valueOf(service.getConnectionTime()), "text");
		// These field names repeat for each data source, so a post carries each name once per
		// source, in the same order.
		for (Enumeration e = settings.getResources().getDataSources().elements(); e.hasMoreElements();) {
			DataSourceConfig ds = (DataSourceConfig) e.nextElement();
			input("dataSourceID", ds.getId(), "text");
			input("connType", ds.getType(), "text");
			input("dataSourceName", ds.getDataSourceName(), "text");
			input("dbVendor", ds.getVendor(), "text");
			input("dbDriver", ds.getDriverClassName(), "text");
			input("dbUrl", ds.getUrl(), "text");
			input("dbName", ds.getUsername(), "text");
			// The database password is not filled in from the settings.
			input("dbPw", "", "password");
			input("dbCharset", ds.getCharset(), "text");
		}
		UbiServiceConfig[] servers = service.getServiceServers();
		// Like the data sources, each server adds another ubiserviceIp and ubiservicePort pair.
		for (int i = 0; servers != null && i < servers.length; i++) {
			input("ubiserviceIp", servers[i].getIp(), "text");
			input("ubiservicePort", String.valueOf(servers[i].getPort()), "text");
		}
		html.append("</table><input type=\"submit\" value=\"Save\"></form>");
	}

	/** The licence folder as the settings file names it, without the file name that is added on load. */
	private static String licenseFolder(String path) {
		// E.g. "/opt/lic/License.xml" becomes "/opt/lic"; other paths, and null, come back
		// unchanged.
		return path != null && path.endsWith(LICENSE_FILE) ? path.substring(0, path.length() - LICENSE_FILE.length()) : path;
	}

	private void row(String name, String value) {
		// Both the name and the value are escaped because they can hold setting text.
		html.append("<tr><th>").append(esc(name)).append("</th><td>").append(esc(value)).append("</td></tr>");
	}

	private void input(String name, String value, String type) {
		// name and type are literals passed from settingsForm; value is escaped because it holds
		// stored setting text.
		html.append("<tr><th>").append(name).append("</th><td><input type=\"").append(type).append("\" name=\"")
			.append(name).append("\" value=\"").append(esc(value)).append("\"></td></tr>");
	}

	/**
	 * Replaces & first so that the entities added by the later replacements are not escaped again,
	 * e.g. "<a&b>" becomes "&lt;a&amp;b&gt;"; null gives "".
	 */
	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
