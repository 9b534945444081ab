package app.brivovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadebex.viewer.report.preview.UbiViewer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrivovikWriterTest {

	@TempDir
	Path dir;

	/** A page's items: a block of adjacent cells becomes one table, a cell standing apart a text; the page content goes with them. */
	@Test
	void pageItemsBecomeTheVoiceCodeData() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		BrivovikWriter writer = new BrivovikWriter(viewer);
		writer.setDebug("page 1");
		writer.addItem(0, 0, 1, 1, "NAME", "Kim");
		writer.addItem(1, 0, 1, 1, "SAL", "3000");
		writer.addItem(0, 1, 1, 1, "NAME", "Lee");
		writer.addItem(1, 1, 1, 1, "SAL", "2500");
		writer.addItem(0, 3, 2, 1, "TITLE", "Staff");
		Path file = dir.resolve("page1.vc");
		assertTrue(writer.generateCode(1, 1, file.toString()));
		assertEquals("VOICECODE\t1\t1\t1\tpage 1\nTABLE\tNAME|SAL\tKim|3000/Lee|2500\nTEXT\tTITLE\tStaff\n", new String(Files.readAllBytes(file), "UTF-8"));
		// the items are used up: a page without items gives no code
		assertFalse(writer.generateCode(1, 1, file.toString()));
	}
}
