package com.quadebex.common.util;

import java.io.File;

/**
 * Names of the temporary files the viewer writes while it loads a form (each load has its own
 * key), and the clock the image items name their files by.
 */
public class ChartDefaults {
	private static final String TEMP_DIR = System.getProperty("java.io.tmpdir");
	private static long sequence = 0;

	private ChartDefaults() {
	}

	/** A key no other load of this JVM has: the time and a sequence number. */
	public static final synchronized String newKey() {
		return System.currentTimeMillis() + "_" + (sequence++);
	}

	public static final String downloadFilePath(String key) {
		return tempFile("ubi_" + key + ".download");
	}

	public static final String extractFilePath(String key) {
		return tempFile("ubi_" + key + ".extract");
	}

	public static final String jrfFilePath(String key) {
		return tempFile("ubi_" + key + ".jrf");
	}

	public static final String commonXmlFilePath(String key) {
		return tempFile("ubi_" + key + "_common.xml");
	}

	/** The temporary copy of a file: its name, in the temporary folder. */
	public static final String toTempFilePath(String path) {
		return tempFile("ubi_" + new File(path).getName());
	}

	/** The data set information a form is loaded with when the caller names none. */
	public static final String getDefaultInfo() {
		return "";
	}

	public static final long currentTime() {
		return System.currentTimeMillis();
	}

	private static String tempFile(String name) {
		return new File(TEMP_DIR, name).getPath();
	}
}
