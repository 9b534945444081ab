/*
 * Builds an .xlsx workbook in memory and writes it as a zip package when finish() is called. The
 * constructor seeds the font, fill, border and cell-format tables with their default entries and
 * opens the first sheet; addSheet switches the current sheet that callers fill through getSheet.
 * getStyle stores each distinct font, fill, border set, number format and cell format once and
 * returns its position. stylesXml later writes those tables in the same order, so the returned
 * indexes match the written ids. Strings, styles, pictures and sheets must all be added before
 * finish(), which creates or overwrites the file at path.
 */
package report.xlsx;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A workbook written as an Office Open XML spreadsheet package (.xlsx): its sheets (SheetBuilder),
 * the shared strings, the style sheet built from the styles the page graphics ask for, and the
 * pictures and shapes of each sheet's drawing. finish() writes the package to the file.
 */
public class PrintJob {
	/**
	 * MAIN is the namespace of the workbook, worksheet and style sheet parts, REL the base of
	 * every relationship type and of the r: prefix, and PKG_REL the namespace of the .rels parts.
	 */
	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final String PKG_REL = "http://schemas.openxmlformats.org/package/2006/relationships";

	/** Format version of the package (2007: the first Office Open XML release). */
	private final int version;
	/**
	 * path is the file that finish() writes; baseName supplies the fallback names of later sheets.
	 */
	private final String path;
	private final String baseName;
	/**
	 * This single page setup is written into every sheet by sheetXml.
	 */
	private PageSetup pageSetup = new PageSetup();
	/** Whether drawn objects (rectangles, ellipses) go into the sheets. */
	private boolean objCheck;

	/**
	 * Sheets are kept in the order they were opened; position + 1 becomes the sheet's number in
	 * its part name, sheetId and rId.
	 */
	private final ArrayList sheets = new ArrayList();
	private SheetBuilder sheet;
	private final SharedStringTable strings = new SharedStringTable();
	/**
	 * In each of these tables the position of an entry is the id that cell formats refer to,
	 * because stylesXml writes the entries in list order.
	 */
	private final Vector fonts = new Vector();
	private final Vector fills = new Vector();
	private final Vector borders = new Vector();
	private final Vector numberFormats = new Vector();
	private final Vector styles = new Vector();
	/**
	 * PNG bytes keyed by shape id, read back by writeDrawing under the same id.
	 */
	private final HashMap pictures = new HashMap();
	/**
	 * Starts at 1 and grows by 2 per call, so the ids handed out are 1, 3, 5 and so on.
	 */
	private int shapeId = 1;

	/**
	 * The first sheet is opened at once, named sheetName ("Sheet" when none is given).
	 */
	public PrintJob(int version, String path, String sheetName) {
		this.version = version;
		this.path = path;
		this.baseName = sheetName == null || sheetName.length() == 0 ? "Sheet" : sheetName;
		// fonts 0 and 1 are the default font; phonetic settings refer to font 1
		fonts.add(new FontInfo("Arial", 10, 0, false, false, Color.black));
		fonts.add(new FontInfo("Arial", 10, 0, false, false, Color.black));
		// Fill slots 0 and 1 are placeholders: stylesXml always writes "none" and "gray125" there,
		// and getStyle only searches and adds from index 2.
		fills.add(null);
		fills.add(null);
		// Border 0 is the empty set (no lines), and cell format 0 uses font 0, fill 0, border 0
		// and the general number format.
		borders.add(new Hashtable());
		styles.add(new CellStyle(0, 0, 0, 0, 0, 0, 0));
		addSheet(this.baseName);
	}

	public final PageSetup getPageSetup() {
		return pageSetup;
	}

	public final void setPageSetup(PageSetup setup) {
		pageSetup = setup;
	}

	public final void setObjCheck(boolean check) {
		objCheck = check;
	}

	public final boolean getObjCheck() {
		return objCheck;
	}

	/** Opens a new sheet named after the first one and its index, as "Sheet2". */
	public final void addSheet(int index) {
		// With baseName "Sheet" and index 2 the new sheet is named "Sheet2"; nothing checks that
		// the name is not already taken.
		addSheet(baseName + index);
	}

	/** Opens a new sheet; an empty name falls back to the first sheet's name and the index. */
	public final void addSheet(int index, String name) {
		addSheet(name == null || name.length() == 0 ? baseName + index : name);
	}

	private void addSheet(String name) {
		// The new sheet becomes current; earlier sheets stay in the list and are no longer
		// reachable through getSheet.
		sheet = new SheetBuilder();
		sheet.setSheetName(name);
		sheets.add(sheet);
	}

	/** The sheet the next page goes to. */
	public final SheetBuilder getSheet() {
		return sheet;
	}

	/** Index of the text in the shared strings; runs are report.xlsx.CellFormat text runs. */
	public final int addString(String text, Vector runs) {
		return strings.addString(text, runs);
	}

	/** A new drawing id; pictures use it as their relationship id too. */
	public final int nextShapeId() {
		// Returns the value before the step. For example, the first call moves shapeId from 1 to 3
		// and returns 1.
		shapeId += 2;
		return shapeId - 2;
	}

	public final void addPicture(int id, byte[] png) {
		pictures.put(new Integer(id), png);
	}

	/**
	 * The index of the cell format (xf) with this font, fill (null: none), borders (BorderInfo by
	 * side, as ExcelUtil.buildBorders gives), number format code (empty: general), alignment codes
	 * and text direction code; an equal format is shared.
	 */
	public final int getStyle(FontInfo font, Color fill, Hashtable sides, String numberFormat, int hAlign, int vAlign, int rotation) {
		int fontId = indexOfFont(font);
		// A null fill maps to slot 0 (none). Other colours are matched by equals from slot 2 on,
		// and an unknown colour is appended.
		int fillId = fill == null ? 0 : indexOf(fills, fill, 2);
		int borderId = indexOfBorders(sides == null ? new Hashtable() : sides);
		// Custom number formats are numbered from 164, the id stylesXml gives the first numFmt.
		// The first distinct code gets 164, the second 165, and a code seen before keeps its
		// number.
		int formatId = numberFormat == null || numberFormat.length() == 0 ? 0 : 164 + indexOf(numberFormats, numberFormat, 0);
		// A linear scan, so an identical combination returns the existing xf index and cellXfs
		// holds no duplicates.
		for (int i = 0; i < styles.size(); i++) {
			if (((CellStyle) styles.get(i)).equals(borderId, fillId, fontId, formatId, hAlign, vAlign, rotation))
				return i;
		}
		styles.add(new CellStyle(borderId, fillId, fontId, formatId, hAlign, vAlign, rotation));
		return styles.size() - 1;
	}

	/**
	 * Returns the first index at or after from whose entry equals value, appending value when none
	 * does; value must not be null.
	 */
	private static int indexOf(Vector list, Object value, int from) {
		for (int i = from; i < list.size(); i++) {
			if (value.equals(list.get(i)))
				return i;
		}
		list.add(value);
		return list.size() - 1;
	}

	private int indexOfFont(FontInfo font) {
		for (int i = 0; i < fonts.size(); i++) {
			FontInfo known = (FontInfo) fonts.get(i);
			// Fonts are compared field by field, with two null colours counting as equal, so each
			// distinct font appears once in the fonts table.
			if (known.getFontName().equals(font.getFontName()) && known.getFontSize() == font.getFontSize() && known.getFontStyle() == font.getFontStyle()
					&& known.isUnderline() == font.isUnderline() && known.isStrike() == font.isStrike()
					&& (known.getColor() == null ? font.getColor() == null : known.getColor().equals(font.getColor())))
				return i;
		}
		fonts.add(font);
		return fonts.size() - 1;
	}

	private int indexOfBorders(Hashtable sides) {
		// Two border sets match when they have the same size and every side of the new set has an
		// equal BorderInfo in the known one. Together these checks mean the same keys, so an empty
		// set always matches index 0.
		search:
		for (int i = 0; i < borders.size(); i++) {
			Hashtable known = (Hashtable) borders.get(i);
			if (known.size() != sides.size())
				continue;
			for (java.util.Enumeration e = sides.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				BorderInfo other = (BorderInfo) known.get(key);
				if (other == null || !other.equals((BorderInfo) sides.get(key)))
					continue search;
			}
			return i;
		}
		// The table is stored as given, without a copy, so a caller that changes it afterwards
		// changes the registered border as well.
		borders.add(sides);
		return borders.size() - 1;
	}

	/** Writes the package; a failure to write it is thrown as an UncheckedIOException. */
	public final void finish() {
		// Try-with-resources closes the zip, and with it the file, on success and on failure; any
		// IOException leaves as an UncheckedIOException.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
			StringBuffer types = new StringBuffer();
			types.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			types.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
			types.append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
			types.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
			types.append("<Default Extension=\"png\" ContentType=\"image/png\"/>");
			types.append("<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
			types.append("<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>");
			types.append("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");

			StringBuffer book = new StringBuffer();
			book.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			book.append("<workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\"><sheets>");
			StringBuffer bookRels = new StringBuffer();
			bookRels.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"" + PKG_REL + "\">");

			// Sheet i takes relationship rId i in the workbook. This is why styles and shared
			// strings are given rId sheetCount + 1 and sheetCount + 2 after the loop.
			for (int i = 1; i <= sheets.size(); i++) {
				SheetBuilder sheetBuilder = (SheetBuilder) sheets.get(i - 1);
				types.append("<Override PartName=\"/xl/worksheets/sheet" + i + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
				book.append("<sheet name=\"" + ExcelUtil.escapeXml(sheetBuilder.getSheetName()) + "\" sheetId=\"" + i + "\" r:id=\"rId" + i + "\"/>");
				bookRels.append("<Relationship Id=\"rId" + i + "\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet" + i + ".xml\"/>");
				put(zip, "xl/worksheets/sheet" + i + ".xml", sheetXml(sheetBuilder));
				// A drawing part, its content-type override and a sheet .rels file pointing at it
				// as rId1 are written only for sheets that hold drawings.
				if (sheetBuilder.getDrawingCount() > 0) {
					types.append("<Override PartName=\"/xl/drawings/drawing" + i + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawing+xml\"/>");
					put(zip, "xl/worksheets/_rels/sheet" + i + ".xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"" + PKG_REL
							+ "\"><Relationship Id=\"rId1\" Type=\"" + REL + "/drawing\" Target=\"../drawings/drawing" + i + ".xml\"/></Relationships>");
					writeDrawing(zip, sheetBuilder, i);
				}
			}
			int sheetCount = sheets.size();
			book.append("</sheets></workbook>");
			bookRels.append("<Relationship Id=\"rId" + (sheetCount + 1) + "\" Type=\"" + REL + "/styles\" Target=\"styles.xml\"/>");
			bookRels.append("<Relationship Id=\"rId" + (sheetCount + 2) + "\" Type=\"" + REL + "/sharedStrings\" Target=\"sharedStrings.xml\"/>");
			bookRels.append("</Relationships>");
			types.append("</Types>");

			// The content types are written after the loop because the loop adds one override per
			// sheet and drawing. As a result, the sheet parts come before [Content_Types].xml in
			// the archive.
			put(zip, "[Content_Types].xml", types.toString());
			put(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"" + PKG_REL
					+ "\"><Relationship Id=\"rId1\" Type=\"" + REL + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
			put(zip, "xl/workbook.xml", book.toString());
			put(zip, "xl/_rels/workbook.xml.rels", bookRels.toString());
			put(zip, "xl/styles.xml", stylesXml());
			put(zip, "xl/sharedStrings.xml", strings.toXml());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String sheetXml(SheetBuilder sheetBuilder) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		xml.append("<worksheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\">");
		xml.append(sheetBuilder.toXml());
		// Margins are copied from pageSetup as they are; the header and footer margins are fixed
		// at 0.3.
		xml.append("<pageMargins left=\"" + pageSetup.getLeftMargin() + "\" right=\"" + pageSetup.getRightMargin() + "\" top=\"" + pageSetup.getTopMargin()
				+ "\" bottom=\"" + pageSetup.getBottomMargin() + "\" header=\"0.3\" footer=\"0.3\"/>");
		xml.append("<pageSetup paperSize=\"" + pageSetup.getPaperSize() + "\" orientation=\"" + pageSetup.getOrientation().toLowerCase() + "\"/>");
		xml.append(sheetBuilder.getRowBreaksXml());
		xml.append(sheetBuilder.getDrawingXml());
		xml.append("</worksheet>");
		return xml.toString();
	}

	private void writeDrawing(ZipOutputStream zip, SheetBuilder sheetBuilder, int index) throws IOException {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		xml.append("<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");
		StringBuffer rels = new StringBuffer();
		rels.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"" + PKG_REL + "\">");
		Vector drawings = sheetBuilder.getDrawings();
		for (int i = 0; i < drawings.size(); i++) {
			ShapeBase shape = (ShapeBase) drawings.get(i);
			xml.append("<xdr:twoCellAnchor>");
			// Each shape is anchored from the top-left corner of its first cell to that of its end
			// cell, with zero offsets inside the cells.
			xml.append("<xdr:from><xdr:col>" + shape.fromCol + "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>" + shape.fromRow + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>");
			xml.append("<xdr:to><xdr:col>" + shape.toCol + "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>" + shape.toRow + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>");
			if (shape instanceof PictureShape) {
				xml.append(((PictureShape) shape).toXml());
				// The shape id serves as both the media name and the relationship id. For example,
				// id 5 is stored as xl/media/image5.png and referenced as rId5.
				int id = shape.getId();
				String media = "image" + id + ".png";
				put(zip, "xl/media/" + media, (byte[]) pictures.get(new Integer(id)));
				rels.append("<Relationship Id=\"rId" + id + "\" Type=\"" + REL + "/image\" Target=\"../media/" + media + "\"/>");
			} else if (shape instanceof RectShape) {
				xml.append(((RectShape) shape).toXml());
			} else if (shape instanceof EllipseShape) {
				xml.append(((EllipseShape) shape).toXml());
			}
			xml.append("<xdr:clientData/></xdr:twoCellAnchor>\r\n");
		}
		xml.append("</xdr:wsDr>");
		rels.append("</Relationships>");
		put(zip, "xl/drawings/drawing" + index + ".xml", xml.toString());
		put(zip, "xl/drawings/_rels/drawing" + index + ".xml.rels", rels.toString());
	}

	private String stylesXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		xml.append("<styleSheet xmlns=\"" + MAIN + "\">");
		// The numFmts element is written only when at least one custom format was registered;
		// general uses built-in id 0.
		if (numberFormats.size() > 0) {
			xml.append("<numFmts count=\"" + numberFormats.size() + "\">");
			for (int i = 0; i < numberFormats.size(); i++)
				xml.append("<numFmt numFmtId=\"" + (164 + i) + "\" formatCode=\"" + ExcelUtil.escapeXml((String) numberFormats.get(i)) + "\"/>");
			xml.append("</numFmts>");
		}
		xml.append("<fonts count=\"" + fonts.size() + "\">");
		for (int i = 0; i < fonts.size(); i++)
			xml.append(((FontInfo) fonts.get(i)).toXml());
		xml.append("</fonts><fills count=\"" + fills.size() + "\">");
		// The two fixed fills stand for slots 0 and 1, so the loop starts at 2 and writes each
		// registered colour as a solid fill.
		xml.append("<fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill>");
		for (int i = 2; i < fills.size(); i++)
			xml.append("<fill><patternFill patternType=\"solid\"><fgColor rgb=\"" + ExcelUtil.toArgbHex((Color) fills.get(i)) + "\"/><bgColor indexed=\"64\"/></patternFill></fill>");
		xml.append("</fills><borders count=\"" + borders.size() + "\">");
		for (int i = 0; i < borders.size(); i++) {
			Hashtable sides = (Hashtable) borders.get(i);
			xml.append("<border");
			// Either diagonal flag switches that diagonal on. A single diagonal element follows,
			// taken from DU when present and otherwise from DD, so both directions share one line
			// style.
			if (sides.get("DU") != null) xml.append(" diagonalUp=\"1\"");
			if (sides.get("DD") != null) xml.append(" diagonalDown=\"1\"");
			xml.append(">");
			// Sides are written in a fixed order, left, right, top and bottom, with an empty
			// element for each missing side.
			String[] order = {"L", "R", "T", "B"};
			String[] names = {"left", "right", "top", "bottom"};
			for (int k = 0; k < order.length; k++) {
				BorderInfo side = (BorderInfo) sides.get(order[k]);
				xml.append(side == null ? "<" + names[k] + "/>" : side.toXml());
			}
			BorderInfo diagonal = (BorderInfo) (sides.get("DU") != null ? sides.get("DU") : sides.get("DD"));
			xml.append(diagonal == null ? "<diagonal/>" : diagonal.toXml());
			xml.append("</border>\r\n");
		}
		xml.append("</borders>");
		// A single base style (xf 0) backs the built-in Normal cell style that every cellXfs entry
		// inherits.
		xml.append("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
		xml.append("<cellXfs count=\"" + styles.size() + "\">");
		for (int i = 0; i < styles.size(); i++)
			xml.append(((CellStyle) styles.get(i)).toXml());
		xml.append("</cellXfs>");
		xml.append("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
		xml.append("</styleSheet>");
		return xml.toString();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws IOException {
		// Text is encoded as UTF-8, matching the encoding declared at the start of every part.
		put(zip, name, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}
}
