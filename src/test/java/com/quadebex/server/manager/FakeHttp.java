/*
 * Builds servlet objects in memory so the server's handlers can be called without a container.
 * Session, request, response and the two configs are java.lang.reflect.Proxy instances. Each
 * answers only the methods its switch lists and throws UnsupportedOperationException for any
 * other, so a handler calling an unfaked method fails the test at once. State lives in the maps
 * and streams each factory captures: session attributes, request parameters, and the response body
 * a test passes in. shippedConfig and webRoot read the settings from paths relative to the working
 * directory, so tests must run from the project root.
 */
package com.quadebex.server.manager;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Requests, responses and sessions held in memory, for calling the server's handlers directly. */
public class FakeHttp {

	/** A ServerConfig on the settings shipped under src/main/webapp/WEB-INF, set up as the servlet's init does. */
	public static ServerConfig shippedConfig() {
		ServerConfig config = new ServerConfig();
		config.setLogPath("jetty/9.4");
		// A relative path, resolved against the working directory.
		config.setUbiPath("src/main/webapp");
		config.setAbsolutePath(false);
		config.setConfigPath("WEB-INF");
		config.setLibPath("WEB-INF/lib");
		// Called last, after every path has been set.
		config.refreshSettings();
		return config;
	}

	/** A web root in dir whose WEB-INF/ubiserver.xml is the shipped one with these (old, new) texts replaced. */
	public static Path webRoot(Path dir, String... replacements) throws Exception {
		// Always starts from the shipped file, so edits made in one web root never reach another.
		String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/ubiserver.xml")), "UTF-8");
		// Pairs are applied in order, and String.replace replaces every literal occurrence. An odd
		// count of arguments throws ArrayIndexOutOfBoundsException on the missing new text.
		for (int i = 0; i < replacements.length; i += 2) xml = xml.replace(replacements[i], replacements[i + 1]);
		Files.createDirectories(dir.resolve("WEB-INF"));
		Files.write(dir.resolve("WEB-INF/ubiserver.xml"), xml.getBytes("UTF-8"));
		return dir;
	}

	/** The servlet settings of web.xml, for a servlet whose web root is webRoot. */
	public static ServletConfig servletConfig(Path webRoot) {
		// These three names are all the init parameters there are. getInitParameter gives null for
		// any other name.
		Map<String, String> params = new HashMap<>();
		params.put("isAbsolutePath", "false");
		params.put("propertyPath", "WEB-INF");
		params.put("libraryPath", "WEB-INF/lib");
		ServletContext context = (ServletContext) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { ServletContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// Gives the web root whatever path is asked for.
					case "getRealPath": return webRoot.toString();
					case "getServerInfo": return "test";
					// log output is dropped; null is the return of a void method.
					case "log": return null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
		return (ServletConfig) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { ServletConfig.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getInitParameter": return params.get(args[0]);
					case "getServletContext": return context;
					case "getServletName": return "UbiServer";
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	public static HttpSession session() {
		// Each call makes a new, empty attribute map, so sessions never share attributes.
		Map<String, Object> attrs = new HashMap<>();
		return (HttpSession) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute": return attrs.get(args[0]);
					// setAttribute with a null value stores null under the name rather than
					// removing it, since HashMap accepts null values.
					case "setAttribute": attrs.put((String) args[0], args[1]); return null;
					case "removeAttribute": attrs.remove(args[0]); return null;
					// Enumerates the live key set, so changing attributes while iterating can
					// throw ConcurrentModificationException.
					case "getAttributeNames": return Collections.enumeration(attrs.keySet());
					case "getId": return "test-session";
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** A request to /UbiServer with these parameters (name, value, name, value...). */
	public static HttpServletRequest request(HttpSession session, String... nameValues) {
		// A repeated name gathers its values in order: ("a", "1", "a", "2") maps a to ["1", "2"].
		// An odd count of arguments throws on the missing value.
		Map<String, String[]> params = new HashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			String[] old = params.getOrDefault(nameValues[i], new String[0]);
			String[] values = java.util.Arrays.copyOf(old, old.length + 1);
			values[old.length] = nameValues[i + 1];
			params.put(nameValues[i], values);
		}
		return (HttpServletRequest) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// Gives the first value of a name, or null when the name was never given.
					case "getParameter": return params.containsKey(args[0]) ? params.get(args[0])[0] : null;
					case "getParameterValues": return params.get(args[0]);
					case "getParameterNames": return Collections.enumeration(params.keySet());
					// Returns the live map, so a handler that changes it changes what later calls
					// see.
					case "getParameterMap": return params;
					case "getSession": return session;
					case "getRequestURI": return "/UbiServer";
					case "getServerName": return "localhost";
					case "getServerPort": return 8080;
					case "getRemoteAddr": return "127.0.0.1";
					// Every header reads as absent.
					case "getHeader": return null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** A response whose body is written into body. */
	public static HttpServletResponse response(ByteArrayOutputStream body) {
		// A one-element array lets the handler create the writer on first use and keep it.
		PrintWriter[] writer = new PrintWriter[1];
		ServletOutputStream out = new ServletOutputStream() {
			// Only the single-byte write is overridden. OutputStream's array writes run through it
			// byte by byte into body.
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		return (HttpServletResponse) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpServletResponse.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getOutputStream": return out;
					// The writer wraps the same stream with autoflush on, so text from the writer
					// and bytes from getOutputStream land in the same body in call order.
					case "getWriter": return writer[0] != null ? writer[0] : (writer[0] = new PrintWriter(out, true));
					// These setters have no effect, so content type and headers are never checked.
					case "setContentType": case "setHeader": case "setCharacterEncoding": return null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
