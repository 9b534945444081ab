package com.quadebex.server.manager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
		config.setUbiPath("src/main/webapp");
		config.setAbsolutePath(false);
		config.setConfigPath("WEB-INF");
		config.setLibPath("WEB-INF/lib");
		config.refreshSettings();
		return config;
	}

	public static HttpSession session() {
		Map<String, Object> attrs = new HashMap<>();
		return (HttpSession) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute": return attrs.get(args[0]);
					case "setAttribute": attrs.put((String) args[0], args[1]); return null;
					case "removeAttribute": attrs.remove(args[0]); return null;
					case "getId": return "test-session";
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** A request to /UbiServer with these parameters (name, value, name, value...). */
	public static HttpServletRequest request(HttpSession session, String... nameValues) {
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
					case "getParameter": return params.containsKey(args[0]) ? params.get(args[0])[0] : null;
					case "getParameterValues": return params.get(args[0]);
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getSession": return session;
					case "getRequestURI": return "/UbiServer";
					case "getServerName": return "localhost";
					case "getServerPort": return 8080;
					case "getRemoteAddr": return "127.0.0.1";
					case "getHeader": return null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** A response whose body is written into body. */
	public static HttpServletResponse response(ByteArrayOutputStream body) {
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		return (HttpServletResponse) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpServletResponse.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getOutputStream": return out;
					case "setContentType": case "setHeader": case "setCharacterEncoding": return null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
