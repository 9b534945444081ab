package app.brivovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivovik.VERVMakerJNI;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrivovikWriterTest {

	@TempDir
	Path dir;

	/** The voice-code library, named to the writer by the viewer's brivovikClassName setting: records the calls it is handed. */
	public static class Library extends VERVMakerJNI {
		static final List<String> calls = new ArrayList<String>();

		@Override
		public int VMCreateObject() {
			int handle = super.VMCreateObject();
			calls.add("object " + handle);
			return handle;
		}

		@Override
		public int VMAddTable(int handle, String fields, String data, String fieldSeparator, String rowSeparator) {
			calls.add("table " + handle + " " + fields + " " + data + " " + fieldSeparator + " " + rowSeparator);
			return super.VMAddTable(handle, fields, data, fieldSeparator, rowSeparator);
		}

		@Override
		public int VMAddText(int handle, String field, String data) {
			calls.add("text " + handle + " " + field + " " + data);
			return super.VMAddText(handle, field, data);
		}

		@Override
		public int VMCreateVoiceCodeFile(int handle, String source, int mode, int type, String logo, String path, int x, int y) {
			calls.add("file " + handle + " " + source + " " + mode + " " + type + " " + path);
			return super.VMCreateVoiceCodeFile(handle, source, mode, type, logo, path, x, y);
		}

		@Override
		public int VMReleaseObject(int handle) {
			calls.add("release " + handle);
			return super.VMReleaseObject(handle);
		}
	}

	/** A page's items: a block of adjacent cells becomes one table, a cell standing apart a text; the page content goes with them. */
	@Test
	void pageItemsBecomeTheVoiceCodeData() throws Exception {
		Library.calls.clear();
		UbiViewer viewer = new UbiViewer(false, false);
		viewer.brivovikClassName = Library.class.getName();
		BrivovikWriter writer = new BrivovikWriter(viewer);
		writer.setDebug("page 1");
		writer.addItem(0, 0, 1, 1, "NAME", "Kim");
		writer.addItem(1, 0, 1, 1, "SAL", "3000");
		writer.addItem(0, 1, 1, 1, "NAME", "Lee");
		writer.addItem(1, 1, 1, 1, "SAL", "2500");
		writer.addItem(0, 3, 2, 1, "TITLE", "Staff");
		Path file = dir.resolve("page1.vc");
		assertTrue(writer.generateCode(1, 1, file.toString()));
		// the table's field names, then its rows, in the library's separators (^t between fields, ^n between rows)
		assertEquals(List.of("object 1", "table 1 NAME^tSAL Kim^t3000^nLee^t2500 ^t ^n", "text 1 TITLE Staff",
				"file 1 page 1 1 1 " + file, "release 1"), Library.calls);
		// the items are used up: a page without items gives no code
		assertFalse(writer.generateCode(1, 1, file.toString()));
		assertEquals(5, Library.calls.size());
	}

	/** A cell spanning two rows, with a cell left of it in the second row only: both reach the voice code. */
	@Test
	void cellSpanningTwoRowsIsKept() throws Exception {
		Library.calls.clear();
		UbiViewer viewer = new UbiViewer(false, false);
		viewer.brivovikClassName = Library.class.getName();
		BrivovikWriter writer = new BrivovikWriter(viewer);
		writer.setDebug("page 1");
		writer.addItem(1, 0, 1, 2, "SUM", "500");
		writer.addItem(0, 1, 1, 1, "NAME", "Kim");
		Path file = dir.resolve("page1.vc");
		assertTrue(writer.generateCode(1, 1, file.toString()));
		assertEquals(List.of("object 1", "text 1 SUM 500", "text 1 NAME Kim", "file 1 page 1 1 1 " + file, "release 1"), Library.calls);
	}
}
