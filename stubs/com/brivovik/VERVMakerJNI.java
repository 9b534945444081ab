/*
 * Stand-in for the voice-code maker, a native library (JNI) that no registry serves. It offers the
 * members app.brivovik.BrivovikWriter calls by reflection, holds the tables and texts added under
 * each handle, and writes them to the voice-code file as plain UTF-8 text (one line per item,
 * "TABLE" or "TEXT", the field names and the data, tab-separated) instead of the voice-code image
 * the library renders. Every call answers 10000, the library's success code, or 10010 for an
 * unknown handle.
 */
package com.brivovik;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VERVMakerJNI {
	private static final int OK = 10000;
	private static final int INVALID_HANDLE = 10010;

	/** Set when the native library could not be loaded; the stand-in needs none. */
	public boolean loadJNIError = false;

	private final Map<Integer, List<String>> objects = new HashMap<Integer, List<String>>();
	private int nextHandle = 1;
	private int language;

	public int VMSetVoiceCodeLanguage(int language) {
		this.language = language;
		return OK;
	}

	public int VMCreateObject() {
		int handle = nextHandle++;
		objects.put(handle, new ArrayList<String>());
		return handle;
	}

	public int VMAddTable(int handle, String fields, String data, String fieldSeparator, String rowSeparator) {
		List<String> items = objects.get(handle);
		if (items == null) return INVALID_HANDLE;
		items.add("TABLE\t" + fields.replace(fieldSeparator, "|") + "\t" + data.replace(fieldSeparator, "|").replace(rowSeparator, "/"));
		return OK;
	}

	public int VMAddText(int handle, String field, String data) {
		List<String> items = objects.get(handle);
		if (items == null) return INVALID_HANDLE;
		items.add("TEXT\t" + field + "\t" + data);
		return OK;
	}

	public int VMCreateVoiceCodeFile(int handle, String source, int mode, int type, String logo, String path, int x, int y) {
		List<String> items = objects.get(handle);
		if (items == null) return INVALID_HANDLE;
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
			out.write("VOICECODE\t" + language + "\t" + mode + "\t" + type + "\t" + (source == null ? "" : source) + "\n");
			for (String item : items) out.write(item + "\n");
		} catch (IOException e) {
			return 10007; // FILE WRITE FAILED
		}
		return OK;
	}

	public int VMReleaseObject(int handle) {
		return objects.remove(handle) == null ? INVALID_HANDLE : OK;
	}
}
