package app.diagnostics;

import com.quadebex.server.manager.ServerConfig;

import report.server.config.DataSourceConfig;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 * One of the server's diagnostic pages, written as HTML to the response:
 * <ul>
 * <li>fontinfo: the font families the JVM can draw with;</li>
 * <li>hostname: this machine's name and address, and the request's server and client;</li>
 * <li>urlcheck: the answer of the URL given in the "url" parameter (a form without it);</li>
 * <li>javaenv: the JVM's system properties and memory;</li>
 * <li>jarcheck: the jar files of the server's library folder with their manifest version;</li>
 * <li>datasource: for each DataSource of the settings, whether a connection opens.</li>
 * </ul>
 */
public class DiagnosticPage {
	private final StringBuilder html = new StringBuilder();

	public DiagnosticPage(ServerConfig serverConfig, String page, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		html.append("<html><head><meta charset=\"UTF-8\"><title>").append(page)
			.append("</title></head><body><h1>").append(page).append("</h1><table border=\"1\">");
		if (page.equals("fontinfo")) {
			String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			for (int i = 0; i < fonts.length; i++) {
				row(String.valueOf(i + 1), fonts[i]);
			}
		} else if (page.equals("hostname")) {
			InetAddress local = InetAddress.getLocalHost();
			row("host name", local.getHostName());
			row("host address", local.getHostAddress());
			row("server name", request.getServerName() + ":" + request.getServerPort());
			row("client address", request.getRemoteAddr());
		} else if (page.equals("urlcheck")) {
			urlCheck(request);
		} else if (page.equals("javaenv")) {
			Properties props = System.getProperties();
			for (Object key : new TreeSet(props.keySet())) {
				row((String) key, props.getProperty((String) key));
			}
			Runtime rt = Runtime.getRuntime();
			row("memory (free/total/max)", rt.freeMemory() + " / " + rt.totalMemory() + " / " + rt.maxMemory());
		} else if (page.equals("jarcheck")) {
			jarCheck(serverConfig.getLibPath());
		} else if (page.equals("datasource")) {
			dataSources(serverConfig);
		} else {
			row("error", "unknown page");
		}
		html.append("</table></body></html>");

		response.setContentType("text/html; charset=UTF-8");
		OutputStream out = response.getOutputStream();
		out.write(html.toString().getBytes("UTF-8"));
		out.flush();
	}

	private void urlCheck(HttpServletRequest request) {
		String url = request.getParameter("url");
		if (url == null || url.equals("")) {
			html.append("</table><form method=\"post\" action=\"").append(esc(request.getRequestURI()))
				.append("\"><input type=\"hidden\" name=\"urlcheck\" value=\"\">URL <input type=\"text\" name=\"url\">")
				.append(" <input type=\"submit\" value=\"Check\"></form><table>");
			return;
		}
		row("url", url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			row("response", conn.getResponseCode() + " " + conn.getResponseMessage());
			row("content type", conn.getContentType());
			conn.disconnect();
		} catch (Exception e) {
			row("error", e.toString());
		}
	}

	private void jarCheck(String libPath) {
		row("folder", libPath);
		File[] files = new File(libPath).listFiles();
		if (files == null) {
			row("error", "not a folder");
			return;
		}
		java.util.Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].getName().endsWith(".jar")) {
				continue;
			}
			String version;
			try (JarFile jar = new JarFile(files[i])) {
				Manifest manifest = jar.getManifest();
				version = manifest == null ? "" : manifest.getMainAttributes().getValue("Implementation-Version");
				if (manifest != null && version == null) {
					version = manifest.getMainAttributes().getValue("version");
				}
			} catch (IOException e) {
				version = "unreadable: " + e.getMessage();
			}
			row(files[i].getName(), files[i].length() + " bytes, version " + (version == null ? "" : version));
		}
	}

	private void dataSources(ServerConfig serverConfig) {
		for (Enumeration e = serverConfig.getSettings().getResources().getDataSources().elements(); e.hasMoreElements();) {
			DataSourceConfig ds = (DataSourceConfig) e.nextElement();
			String result;
			Connection conn = null;
			try {
				if (ds.getType().equalsIgnoreCase("direct")) {
					Class.forName(ds.getDriverClassName());
					conn = DriverManager.getConnection(ds.getUrl(), ds.getUsername(), ds.getPassword());
				} else {
					conn = ((DataSource) new InitialContext().lookup(ds.getDataSourceName())).getConnection();
				}
				result = "OK " + conn.getMetaData().getDatabaseProductName() + " " + conn.getMetaData().getDatabaseProductVersion();
			} catch (Exception ex) {
				result = "ERROR " + ex;
			} finally {
				if (conn != null) {
					try { conn.close(); } catch (Exception ex) { }
				}
			}
			row(ds.getId() + " (" + ds.getType() + ")", result);
		}
	}

	private void row(String name, String value) {
		html.append("<tr><th>").append(esc(name)).append("</th><td>").append(esc(value)).append("</td></tr>");
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
