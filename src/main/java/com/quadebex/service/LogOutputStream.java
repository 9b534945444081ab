package com.quadebex.service;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stands for System.out or System.err once ServiceLogger redirects them: each line written is
 * logged on the service's logger, at ERROR for the error stream and INFO for the other.
 */
class LogOutputStream extends OutputStream {
	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	LogOutputStream(ServiceLogger owner, Logger logger, boolean error) {
		this.logger = logger;
		this.level = error ? Level.ERROR : Level.INFO;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			flush();
		} else if (b != '\r') {
			line.write(b);
		}
	}

	@Override
	public synchronized void flush() {
		if (line.size() > 0) {
			logger.log(level, line.toString());
			line.reset();
		}
	}
}
