package loggers;

import logging.Logger2;

/**
 * The default Logger2: errors and warnings go to standard error, info and debug messages to
 * standard output, each with its level in front.
 */
public class SimpleLogger extends Logger2 {

	public SimpleLogger() {
	}

	public void info(Object message) {
		System.out.println("Info: " + message);
	}

	public void info(Object message, Throwable cause) {
		info(message);
		cause.printStackTrace(System.out);
	}

	public void error(Object message) {
		System.err.println("Error: " + message);
	}

	public void error(Object message, Throwable cause) {
		error(message);
		cause.printStackTrace();
	}

	public void debug(Object message) {
		System.out.println("Debug: " + message);
	}

	public void debug(Object message, Throwable cause) {
		debug(message);
		cause.printStackTrace(System.out);
	}

	public void warn(Object message) {
		System.err.println("Warning: " + message);
	}

	public void warn(Object message, Throwable cause) {
		warn(message);
		cause.printStackTrace();
	}

	protected Logger2 forClass(Class clazz) {
		return this;
	}
}
