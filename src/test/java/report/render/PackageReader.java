package report.render;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/** Test helper of the export tests: reading a written zip package. */
public final class PackageReader {
	private PackageReader() {
	}

	/** The text content of each XML part by name; fails on a part that is not well-formed. */
	public static Map<String, String> read(File file) throws Exception {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		try (ZipFile zip = new ZipFile(file)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				if (!e.getName().endsWith(".xml") && !e.getName().endsWith(".rels")) {
					parts.put(e.getName(), "");
					continue;
				}
				byte[] bytes = zip.getInputStream(e).readAllBytes();
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				try {
					parts.put(e.getName(), f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement().getTextContent());
				} catch (Exception ex) {
					throw new IOException(e.getName() + ": " + ex.getMessage() + "\n" + new String(bytes, StandardCharsets.UTF_8), ex);
				}
			}
		}
		return parts;
	}
}
