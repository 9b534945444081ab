package filter;

import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads the common items file (property/commonitem.xml beside the forms):
 *
 * <pre>
 * &lt;CommonItem&gt;
 *   &lt;Property name="..."&gt;value&lt;/Property&gt;             common values: ":[CT]name" in expressions, getMetaValue
 *   &lt;CommonText name="company"&gt;text&lt;/CommonText&gt;     the texts of COMMONTEXT items
 *   &lt;CommonImage name="logo"&gt;logo.png&lt;/CommonImage&gt;  the image files of COMMONIMAGE items
 * &lt;/CommonItem&gt;
 * </pre>
 *
 * The viewer keeps the three tables as its properties, commonTexts and commonImages. Texts may be
 * escaped with UnicodeFormatter.
 */
public class CommonItemLoader {

	/** The three tables: properties, common texts, common images. */
	public static final Properties[] load(String content, UbiViewer viewer) throws Exception {
		Element root = new SAXBuilder().build(new StringReader(content)).getRootElement();
		Properties[] tables = { new Properties(), new Properties(), new Properties() };
		String[] names = { "Property", "CommonText", "CommonImage" };
		for (int t = 0; t < names.length; t++) {
			for (Iterator i = root.getChildren(names[t]).iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				tables[t].setProperty(e.getAttributeValue("name"), UnicodeFormatter.decode(e.getText()));
			}
		}
		return tables;
	}

	public static final Properties[] load(File file, UbiViewer viewer) throws Exception {
		return load(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"), viewer);
	}
}
