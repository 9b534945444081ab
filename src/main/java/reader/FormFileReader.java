/*
 * Turns a form file into a ReportForm by inflating its zlib stream, decoding the result as UTF-8
 * XML text and parsing it with ReportFormParser against the viewer given at construction. The File
 * overload opens the stream and closes it in a finally block.
 */
package reader;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormException;
import filter.ReportFormParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/** Reads a form file (.jrf/.jef: the form's XML text, zlib-compressed) into a ReportForm. */
public class FormFileReader {

	private final UbiViewer viewer;

	public FormFileReader(UbiViewer viewer) {
		this.viewer = viewer;
	}

	public final ReportForm read(File file) throws IOException, ReportFormException {
		InputStream in = new FileInputStream(file);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	public final ReportForm read(InputStream packed) throws IOException, ReportFormException {
		String text;
		try {
			// The whole inflated text is held in memory before parsing; corrupt compressed data
			// raises ZipException, which becomes a ReportFormException.
			text = new String(new InflaterInputStream(packed).readAllBytes(), StandardCharsets.UTF_8);
		} catch (ZipException e) {
			throw new ReportFormException("not a form file: " + e.getMessage(), e);
		}
		return new ReportFormParser(viewer, false).parse(text);
	}
}
