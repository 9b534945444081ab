/*
 * Checks ReportFormParser and FormFileReader in three ways. The bundled sample form is read into a
 * ReportForm with its values, query, fonts, bands and items. An item written back out by
 * ReportItem.getItemXml parses into an equal item. Damaged or invalid input raises
 * ReportFormException. The form helper wraps items in a minimal ReportForm with one font and one
 * border entry, and deflate compresses text for the reader's compressed-input cases.
 */
package filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.render.ReportBand;
import app.render.ReportForm;
import app.report.model.FontSpec;
import app.report.model.LineStyle;
import app.report.model.SqlQuery;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.ReportItem;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import reader.FormFileReader;
import report.component.CrossTabComponent;
import report.component.MasterDataComponent;
import report.component.PageSection;

class ReportFormParserTest {

	/**
	 * One viewer is shared by every parser and reader in the test; readsWhatTheItemWriterWrites
	 * also sets its reportForm.
	 */
	private final UbiViewer viewer = new UbiViewer(false, false);

	@Test
	void readsTheSampleFormFile() throws Exception {
		ReportForm form;
		// try-with-resources closes the classpath resource once the reader is done.
		try (InputStream in = getClass().getResourceAsStream("/forms/sample.jrf")) {
			form = new FormFileReader(viewer).read(in);
		}
		assertEquals("sample", form.getFormId());
		assertEquals("ACME", form.getValues().getValue("company"));
		SqlQuery query = form.findObject("EMP");
		assertEquals(3, query.getColumns().size());
		// The index is zero-based, so SAL is the third of the three columns.
		assertEquals(2, query.indexOfColumn("SAL"));
		assertEquals("jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:forms/sample.sql'",
				form.findElement("sampledb").getLabelField());
		assertEquals(3, form.fonts.size());

		ReportBand ph = form.getRepository().getBandByName("PH");
		ReportBand mp = form.getRepository().getBandByName("MP");
		assertEquals(80, mp.getPosition());
		assertTrue(mp.getElement(0) instanceof MasterDataComponent);
		assertTrue(mp.getElement(1) instanceof CrossTabComponent);
		assertTrue(mp.getElement(2) instanceof PageSection);
		MasterDataComponent staff = (MasterDataComponent) mp.getElement(0);
		assertEquals("MDC", staff.getItemName());
		assertEquals("EMP", staff.getText());
		// The first group header band groups on DEPT.
		assertEquals("DEPT", staff.getBandByName("GH1").getColumnNames().elementAt(0));

		ReportItem title = ph.getItem(0);
		assertEquals("TEXT", title.getType());
		assertEquals("Staff by department", title.getValue());
		assertEquals(16, title.getFontSize());
		assertEquals(370, title.getWidth());
		ReportItem header = staff.getBandByName("DH").getItem(0);
		assertEquals(new Color(220, 220, 220), header.getBackground());
		// the LineStyle's line type (0 solid, -1 none)
		assertEquals(0, ((LineStyle) header.getBorderProps().get("T")).getType());
		assertEquals(-1, ((LineStyle) title.getBorderProps().get("T")).getType());
		ReportItem sum = staff.getBandByName("GF1").getItem(1);
		assertEquals(2, sum.getHAlign());
		assertTrue(sum.getExpressions().containsKey("0"));
	}

	/** An item written by ReportItem.getItemXml (with the form's font and border tables) reads back the same. */
	@Test
	void readsWhatTheItemWriterWrites() throws Exception {
		ReportForm source = new ReportFormParser(viewer, false).parse(form(
				"<Item id='t' type='TEXT' x1='5' y1='6' x2='105' y2='26' font='0' border='0' transparent='false' bgcolor='1.2.3' "
						+ "fgcolor='200.0.0' halign='2' valign='0' underlined='true' colname='NAME' format='#,##0' iswordwrap='true'>"
						+ "<ItemValue>a\\u00e9b</ItemValue><LinkArg name='p'>v</LinkArg></Item>"));
		viewer.reportForm = source;
		ReportItem item = source.getRepository().getBandByName("MP").getItem(0);

		Element root = new Element("ReportForm");
		root.setAttribute("id", "copy");
		Element band = new Element("Band");
		band.setAttribute("name", "MP");
		root.addContent(band);
		Element itemElement = new Element("Item");
		band.addContent(itemElement);
		// With the source tables emptied, any font and border the copy reads must come from what
		// getItemXml adds to root; the last assertion checks the copy's first font.
		source.fonts.clear();
		source.borders.clear();
		item.getItemXml(root, itemElement);

		ReportForm copy = new ReportFormParser(viewer, false).parse(new XMLOutputter().outputString(root));
		ReportItem back = copy.getRepository().getBandByName("MP").getItem(0);
		assertEquals("a\u00e9b", back.getValue());
		assertEquals(new Color(1, 2, 3), back.getBackground());
		assertEquals(new Color(200, 0, 0), back.getForeground());
		assertEquals(false, back.getTransparent());
		assertEquals(2, back.getHAlign());
		assertEquals(0, back.getVAlign());
		assertEquals(true, back.getUnderlined());
		assertEquals(true, back.getIsWordWrap());
		assertEquals("NAME", back.getColumnName());
		assertEquals("#,##0", back.getFormat());
		assertEquals(item.getFontSize(), back.getFontSize());
		assertEquals(item.getFontStyle(), back.getFontStyle());
		// The L border, type 0 in the helper's BorderInfo, survives the round trip.
		assertEquals(0, ((LineStyle) back.getBorderProps().get("L")).getType());
		assertEquals("v", back.getLinkArgs().get("p"));
		assertEquals(new FontSpec("SansSerif", 12, 1).getName(), ((FontSpec) copy.fonts.elementAt(0)).getName());
	}

	@Test
	void aDamagedFormGivesTheReadersError() throws Exception {
		FormFileReader reader = new FormFileReader(viewer);
		// Undeflated text is rejected, as are a cut-off deflated document and a deflated document
		// whose root is not ReportForm.
		assertThrows(ReportFormException.class, () -> reader.read(new ByteArrayInputStream("plain text".getBytes())));
		assertThrows(ReportFormException.class, () -> reader.read(deflate("<ReportForm id='x'><Band name='MP'")));
		assertThrows(ReportFormException.class, () -> reader.read(deflate("<Report/>")));
		ReportFormParser parser = new ReportFormParser(viewer, false);
		// Parser failures: a form whose only band is PH, a non-numeric coordinate, an unknown item
		// type and an item without an id.
		assertThrows(ReportFormException.class, () -> parser.parse("<ReportForm id='x'><Band name='PH'/></ReportForm>"));
		assertThrows(ReportFormException.class, () -> parser.parse(form("<Item id='a' type='TEXT' x1='ten'/>")));
		assertThrows(ReportFormException.class, () -> parser.parse(form("<Item id='a' type='NOSUCH'/>")));
		assertThrows(ReportFormException.class, () -> parser.parse(form("<Item type='TEXT'/>")));
	}

	private static String form(String items) {
		return "<ReportForm id='f'><FontInfos><FontInfo name='SansSerif' size='12' style='1'/></FontInfos>"
				+ "<BorderInfos><BorderInfo><Property id='L' type='0'/><Property id='T' type='0'/></BorderInfo></BorderInfos>"
				+ "<Band name='MP' height='500'>" + items + "</Band></ReportForm>";
	}

	private static InputStream deflate(String text) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The stream must be closed before toByteArray so the deflater writes its final block.
		try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
			z.write(text.getBytes("UTF-8"));
		}
		return new ByteArrayInputStream(out.toByteArray());
	}
}
