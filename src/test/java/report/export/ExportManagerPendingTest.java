package report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export formats whose writers still fail on the sample report (see README, "Not yet in the
 * build"): ODT (odf.BorderStyle.describe gets line style -1). Waits in testExcludes.
 */
class ExportManagerPendingTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void loadSample() throws Exception {
		ExportManagerTest.dir = dir;
		ExportManagerTest.loadSample();
	}

	static File export(String type, String name) throws Exception {
		return ExportManagerTest.export(type, name);
	}

	static String text(File f) throws Exception {
		return ExportManagerTest.text(f);
	}

	static String zipText(File f) throws Exception {
		return ExportManagerTest.zipText(f);
	}

	@Test
	void odt() throws Exception {
		assertTrue(zipText(export("ODT", "out.odt")).contains("Kang"));
	}
}
