package com.quadebex.viewer.report.repository.item;

import report.ExportChartElement;

import app.log.SqlFormatConstants;
import app.report.model.CellFormat;
import app.report.model.FormatSet;
import app.report.model.ColorEntry;
import app.report.model.ColorTable;

import app.pdf.PdfGraphics;

import org.jdom.Element;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.ColorUtil;
import com.quadebex.common.util.XmlUtil;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;
import border.BorderedGraphics;
import aligned.AlignedExportGraphics2D;
import emf.EmfCanvas;
import export.sheet.SheetGraphics;
import app.image.HtmlGraphics;
import app.grid.BandedExportGraphics2D;
import excel.ExcelGraphics;
import report.render.RecordingGraphics;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The base class for report items.
 */

public abstract class ReportItem implements Cloneable, java.io.Serializable, SqlFormatConstants {
	
	// Default colors; attributes equal to these are not written to the item XML
    private final int[] BACKGROUND={255, 255, 255};
	private final int[] FOREGROUND={0, 0, 0};

	/**
	 * Written by getItemXml only when underlining is on and this color differs from the
	 * foreground.
	 */
	private Color underlineColor = null;		// Underline color 
	
	private int bandtype  =-1;					// Band type (-1 when not set)
	
	private boolean itemToImage = false;
  
    /**
     * Must be set before checkDrawing or getItemXml is called; both dereference it.
     */
    public UbiViewer ubiviewer;

	/**
	 * Saved under TextStyleExprs; null or an empty table writes nothing.
	 */
	private ColorTable textStyleExprInfo = null ;
	/**
	 * Saved under TextStyle as indexed runs; null or an empty set writes nothing.
	 */
	private FormatSet styleinfo = null;
	
    private boolean isWordWrap = false;			// Word wrap
    private boolean isAutoFit = false;			// Autofit
    /**
     * This default of 50 matches the default passed for "mintextwidth" in getItemXml, so both must
     * change together.
     */
    private int minTextWidth = 50;				// Autofit
    /**
     * This default of 100 matches the default passed for "textwidth" in getItemXml, so both must
     * change together.
     */
    private int textWidth = 100;				// Autofit percentage
  
    private boolean isContinue = false;
    private boolean isMerge = false;			// Merge
    private String initMergeExpr = null;		// Merge	
	
    private int indent=0;						// For indent numbering
    private boolean existGroupPageMethod=false;	// Whether a group page method exists

    // Specific properties for brivovik
    private boolean isBrivovik = false;			// Existence of voice service (true : available, false :  not available).
    private String brivovikTitle = "";			// Characters for the voice service

    private boolean eformItem=false;			// Eform input item
    /**
     * An empty ID means getItemXml writes no EForm element.
     */
    private String eformId="";					// Eform element ID
    /**
     * -1 until set. It is written into the EForm element even at -1.
     */
    private int eformType = -1;					// Eform type
	private String eformText = "";				// Eform text
	
	private String eformDescription = "";
	private String eformGuideString = "";
	private String eformTitle = "";				
	private boolean eformReadonly = false;
	private boolean eformRequired = false;
	private boolean eformMultiLine = false;
	private boolean efromInitvalue = false;
	private String  eformColumnType = "";	    // Column dataType (ex. CHAR, VARCHAR(20), NUMBER,..)
	private String  eformOnblurEvent = "";	    // onblur event 
	/**
	 * 0 matches the default in getItemXml, so a zero minimum or maximum length is not written.
	 */
	private int eformMinLength=0;
	private int eformMaxLength=0;
	private String eformGroupName = "";
	private String eformDatasetId = "";
	private String eformCodeColumn = "";
	private String eformDataColumn = "";
	
	private ArrayList eformBatchInputIds = null ;
	private ArrayList eformBatchInputIdActions = null ;
	
	private String eformCallEvent = "";		// java script when call
	private String eformCallUrl = "";  		// java script url when call	

	private int eformPopupTop = 0;			// popup window top
	private int eformPopupLeft = 0;			// popup window left
	private int eformPopupWidth = 0;		// popup window width
	private int eformPopupHeight = 0;		// popup window height

	private boolean isHtmlItem = false;		// When component is HTML Text, the Boolean is set to 'true'.
   
	/**
	 * The set word wrap indicator.
	 *
	 * @param isWordWrap true or false, Whether word wrap is used.
	 */
	public void setIsWordWrap(boolean isWordWrap) {
		this.isWordWrap = isWordWrap;
	}

	public boolean getIsWordWrap() {
	  return isWordWrap;
	}
	
	public boolean getIsAutoFit() {
	  return isAutoFit;
	}
	/**
	 * Set 'Is Autofit'
	 *
	 * @param isAutoFit true or false Whether the outputs automatically adjusted.
	 */
	public void setAutoFit(boolean isAutoFit) {
	  this.isAutoFit = isAutoFit;
	}
  
	/**
	 *
	 * @return int minimun Text width.
	 */
	public int getMinTextWidth() {
	  return minTextWidth;
	}  
	/**
	 * Set minimun Text width.
	 *
	 * @param minTextWidth int. Text Width.
	 */
	public void setMinTextWidth(int minTextWidth) {
	  this.minTextWidth = minTextWidth;
	}

	public int getTextWidth() {
	  return textWidth;
	}  
	/**
	 * Set TextWidth.
	 *
	 * @param textWidth int.
	 */
	public void setTextWidth(int textWidth) {
	  this.textWidth = textWidth;
	}

	public boolean getIsMerge() {
		return isMerge;
	}

	public void setIsMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	public String getInitMergeExpr() {
		return initMergeExpr;
	}

	public void setInitMergeExpr(String initMergeExpr) {
		this.initMergeExpr = initMergeExpr;
	}

	public boolean getIsContinue() {
		return isContinue;
	}

	public void setIsContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * Whether the voice service is used.
	 *
	 * @return boolean
	 */
	public boolean getIsBrivovik() {
		return isBrivovik;
	}

	public void setIsBrivovik(boolean isBrivovik) {
		this.isBrivovik = isBrivovik;
	}

	public String getBrivovikTitle() {
		return brivovikTitle;
	}

	public void setBrivovikTitle(String brivovikTitle) {
		this.brivovikTitle = brivovikTitle;
	}

	/**
	 * Checks whether this item is to be drawn on the given graphics.
	 *
	 * @param g, the graphics the item is drawn on
	 * @return boolean
	 */
	public boolean checkDrawing(Graphics2D g) {
		// Invisible items are never drawn, whatever the graphics or the print and preview flags.
		if (!getVisible()) {
			return false ;
		}
		// URF image export types (matched case-insensitively) draw on UrfGraphics regardless of
		// the print flag. This test must stay ahead of the plain UrfGraphics branch below, which
		// would otherwise apply the print flag. It dereferences ubiviewer and its exportType, so
		// both must be set before any drawing.
		if ((ubiviewer.exportType.equalsIgnoreCase("URFIA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIGA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIPA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIPGA")) &&
			g instanceof UrfGraphics) {
			return true; 
		} else if (g instanceof ExportChartElement || g instanceof BorderedGraphics ||
				   g instanceof AlignedExportGraphics2D || g instanceof PptxGraphics ||
				   g instanceof EmfCanvas || g instanceof SheetGraphics ||
				   g instanceof PdfGraphics || g instanceof HtmlGraphics ||
				   g instanceof BandedExportGraphics2D || g instanceof ExcelGraphics ||
				   g instanceof RecordingGraphics) {
			// Export and recording targets follow the print flag, so an item marked not printable
			// is left out of their output.
			if (getIsPrint()) {
				return true;
			} else {
				return false;
			}
		} else if (g instanceof UrfGraphics) {
			// Outside the URF image export types, URF output follows the print flag like the other
			// exports.
			if (getIsPrint()) {
				return true;
			} else {
				return false;
			}
		} else {
			// Any other graphics is treated as on-screen preview and governed by the preview flag
			// alone.
			return getIsPreview();
		}
	}

	/**
	 * Writes all properties of this item into the given element. That can be used when saving.
	 *
	 * @param  root the root element
	 * @param  iElement the element of this item
	 */
	public Element getItemXml(Element root, Element iElement) {

		// Most attributes are written only when they differ from the default given as the last
		// argument. A reader must assume the same defaults, for example valign 1, thickness 1,
		// linkstyle "REPORT", textdirection "H", mintextwidth 50 and textwidth 100. Changing a
		// default here changes how items saved without that attribute are read.
		XmlUtil.setAttribute(iElement, "id", getId());
		XmlUtil.setAttribute(iElement, "type", getType());
		XmlUtil.setAttributeUnlessDefault(iElement, "sqlid", UnicodeFormatter.encode(getSqlid()), "");

		// Position of the item.
		XmlUtil.setAttribute(iElement, "x1", getStartXPos());
		XmlUtil.setAttribute(iElement, "y1", getStartYPos());
		XmlUtil.setAttribute(iElement, "x2", getEndXPos());
		XmlUtil.setAttribute(iElement, "y2", getEndYPos());

		// Colors are compared as RGB arrays with BACKGROUND and FOREGROUND, so a white background
		// or black foreground leaves the attribute out.
		XmlUtil.setAttributeUnlessDefault(iElement, "bgcolor", ColorUtil.toRgbArray(getBackground()), BACKGROUND);
		XmlUtil.setAttributeUnlessDefault(iElement, "fgcolor", ColorUtil.toRgbArray(getForeground()), FOREGROUND);

		XmlUtil.setAttributeUnlessDefault(iElement, "transparent", getTransparent(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "visible", getVisible(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "ispreview", getIsPreview(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "isprint", getIsPrint(), true);

		// Specific properties for brivovik.
		XmlUtil.setAttributeUnlessDefault(iElement, "isvoiceye", getIsBrivovik(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "voiceyetitle", UnicodeFormatter.encode(getBrivovikTitle()), "");

		// The EForm child is written only when an element ID is set. With an empty ID, no eform
		// attribute reaches the XML, whatever the other eform fields hold. A null ID throws here.
		if (!getEformId().equals("")) {			// Eform
			Element element = new Element("EForm");
			XmlUtil.setAttribute(element, "name", UnicodeFormatter.encode(getEformId()));
			// The type is always written, even when it is still -1.
			XmlUtil.setAttribute(element, "type", getEformType());
			XmlUtil.setAttributeUnlessDefault(element, "description", UnicodeFormatter.encode(getEformDescription()), "");
			XmlUtil.setAttributeUnlessDefault(element, "guidestring", UnicodeFormatter.encode(getEformGuideString()), "");
			XmlUtil.setAttributeUnlessDefault(element, "readonly", isEformReadonly(), false);
			XmlUtil.setAttributeUnlessDefault(element, "required", isEformRequired(), false);
			XmlUtil.setAttributeUnlessDefault(element, "multiline", isEformMultiLine(), false);
			XmlUtil.setAttributeUnlessDefault(element, "minlength", getEformMinLength(), 0);
			XmlUtil.setAttributeUnlessDefault(element, "maxlength", getEformMaxLength(), 0);
			XmlUtil.setAttributeUnlessDefault(element, "datasetid", UnicodeFormatter.encode(getEformDatasetId()), "");
			XmlUtil.setAttributeUnlessDefault(element, "codecolumn", UnicodeFormatter.encode(getEformCodeColumn()), "");
			XmlUtil.setAttributeUnlessDefault(element, "datacolumn", UnicodeFormatter.encode(getEformDataColumn()), "");
			iElement.addContent(element);
		}
		
		// The font is written only when the name is non-empty and both size and style are set; -1
		// marks an unset size or style.
		if (getFontName() != null &&
			!getFontName().equals("") &&
			getFontSize() != -1 &&
			getFontStyle() != -1) {
			ubiviewer.reportForm.writeFont(root, iElement, getFontNameProp(), getFontSize(), getFontStyle());
		}
		
		XmlUtil.setAttributeUnlessDefault(iElement, "halign", getHAlign(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "valign", getVAlign(), 1);
		XmlUtil.setAttributeUnlessDefault(iElement, "underlined", getUnderlined(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "strike", getStrike(), false);

		// Get Underline color.
		if (getUnderlined() &&
			getUnderlineColor() != null &&
			!getForeground().equals(getUnderlineColor())) {
				// The underline color is written only when underlining is on and the color is set
				// and differs from the foreground. A color equal to the foreground is never
				// stored.
				XmlUtil.setColorAttribute(iElement, "underlinecolor", ColorUtil.toRgbArray(underlineColor));
		}

		// Get Strike color.
		if (getStrike() && getStrikeColor() != null && !getForeground().equals(getStrikeColor())) {
			// Same rule as the underline color: written only when strike is on and the color
			// differs from the foreground.
			XmlUtil.setColorAttribute(iElement, "strikecolor", ColorUtil.toRgbArray(getStrikeColor()));
		}

		XmlUtil.setAttributeUnlessDefault(iElement, "iseditable", getIseditable(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "autosize", getAutosize(), false);

		// colName is encoded once here and reused for ItemValue below, so it must not be encoded a
		// second time there.
		String colName = UnicodeFormatter.encode(getColumnName());
		XmlUtil.setAttributeUnlessDefault(iElement, "colname", colName, "");
		XmlUtil.setAttributeUnlessDefault(iElement, "coltype", getColumnType(), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "colinfo", UnicodeFormatter.encode(getColumnInfo()), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "colcomment", UnicodeFormatter.encode(getColumnComment()), "");

		XmlUtil.setAttributeUnlessDefault(iElement, "format", UnicodeFormatter.encode(getFormat()), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "mask", UnicodeFormatter.encode(getMask()), "");

		XmlUtil.setAttributeUnlessDefault(iElement, "thickness", getThickness(), 1);
		XmlUtil.setAttributeUnlessDefault(iElement, "linetype", getLinetype(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "linedir", getLinedir(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "arrowstarttype", getArrowStartType(), 0);	// Because of line arrow.
		XmlUtil.setAttributeUnlessDefault(iElement, "arrowendtype", getArrowEndType(), 0);		// Because of line arrow.

		XmlUtil.setAttributeUnlessDefault(iElement, "edgetype", getEdgeType(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "edgewidth", getEdgeWidth(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "brightness", getBrightness(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "linked", getLinked(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "linkfilename", getLinkFileName(), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "linkstyle", getLinkStyle(), "REPORT");

		XmlUtil.setAttributeUnlessDefault(iElement, "textdirection", getTextDirection(), "H");
		XmlUtil.setAttributeUnlessDefault(iElement, "textdirection2", getTextDirection2(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "originalsize", getOriginalSize(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "fixedrate", isFixedRate(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "htmlcodeproc", getHtmlCodeProc(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "htmlcodeproctype", getHtmlCodeProcType(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "gifani", getGifani(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "leftmargin", getLeftMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "rightmargin", getRightMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "topmargin", getTopMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "bottommargin", getBottomMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "linespace", getLineSpace(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "textspace", getTextSpace(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "iswordwrap", getIsWordWrap(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "autofont", getAutofont(),0);
		XmlUtil.setAttributeUnlessDefault(iElement, "ismerge", getIsMerge(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "initmergeexpr", getInitMergeExpr(), "");
		
		XmlUtil.setAttributeUnlessDefault(iElement, "isautofit", getIsAutoFit(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "mintextwidth", getMinTextWidth(), 50);
		XmlUtil.setAttributeUnlessDefault(iElement, "textspace", getTextSpace(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "textwidth", getTextWidth(), 100);
		XmlUtil.setAttributeUnlessDefault(iElement, "ispageskip", getIsPageSkip(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "isembeddedimage", getIsEmbeddedImage(), false);
			
		// Border properties
		Hashtable props = getBorderProps();
		ubiviewer.reportForm.writeBorderProps(root, iElement, props);

		Element el = new Element("ItemValue");
		// For item types starting with "CR" that have a column name, ItemValue holds the already
		// encoded column name instead of the value. getType() must be at least two characters
		// long, or substring throws.
		if (getType().substring(0, 2).equals("CR") && !colName.equals("")) {
			el.addContent(colName);
		} else {
			el.addContent(UnicodeFormatter.encode(getValue()));
		}
		iElement.addContent(el);

		// Expressions
		Hashtable expressions = getExpressions();
		String propName;
		String valText = "";
		
		// Hashtable enumeration order is unspecified, so ItemExpr elements may come out in a
		// different order from one save to the next. Each one is identified only by its prop
		// attribute.
		for (Enumeration e = expressions.keys(); e.hasMoreElements(); ) {
			propName = (String)e.nextElement();
			// Expressions with empty text are skipped. The values must be Strings: toString is
			// used for the empty test, but the cast below throws for any other type. A Hashtable
			// holds no null values, so valText is never null here.
			valText = expressions.get(propName).toString();
			if (valText == null || valText.equals("")) {
				continue ;
			}
			el = new Element("ItemExpr");
			XmlUtil.setAttribute(el, "prop", propName);
			el.addContent(UnicodeFormatter.encode((String)expressions.get(propName)));
			iElement.addContent(el);
		}

		// Link arguments
		Enumeration esArgs;
		String argName = "";
		String argExpr = "";
		// Every link argument is written, including one with an empty expression, in Hashtable
		// order. The argument table is looked up again for each key.
		for (esArgs = getLinkArgs().keys(); esArgs.hasMoreElements(); ) {
			argName = (String)esArgs.nextElement();
			argExpr = (String)getLinkArgs().get(argName);
			el = new Element("LinkArg");
			XmlUtil.setAttribute(el, "name", argName);
			el.addContent(UnicodeFormatter.encode(argExpr));
			iElement.addContent(el);
		}
		
		// Each entry is saved with its name as "str" and its label as "font". fontcolor is left
		// out when the entry has no color. A null or empty table writes no TextStyleExprs element
		// at all.
		if (textStyleExprInfo != null && textStyleExprInfo.getEntryCount() > 0) {
			el = new Element("TextStyleExprs");
			Vector TextStyles = textStyleExprInfo.getEntries();
				
			ColorEntry entry;
			for (int ii = 0; ii < TextStyles.size(); ii++) {
				entry = (ColorEntry) TextStyles.get(ii);
				Element element = new Element("StyleExpr");
				XmlUtil.setAttribute(element, "str", UnicodeFormatter.encode(entry.name));
				XmlUtil.setAttribute(element, "font", UnicodeFormatter.encode(entry.label));
				if (entry.color != null) {
					int[] temp = { 0, 0, 0 };
					temp[0] = entry.color.getRed();
					temp[1] = entry.color.getGreen();
					temp[2] = entry.color.getBlue();
					XmlUtil.setColorAttribute(element, "fontcolor", temp);
				}
				el.addContent(element);
			}
			iElement.addContent(el);
		}
		
		// Text style runs
		if (styleinfo != null && styleinfo.getFormatCount() > 0) {
			Vector formats = styleinfo.getFormats();
			CellFormat lformat = null;
			Element element = new Element("TextStyle");
			
			for (int ii = 0; ii < formats.size(); ii++) {
		        lformat = (CellFormat)formats.get(ii);
				Element subElmtA = new Element("Style");
				XmlUtil.setAttribute(subElmtA, "id", ii);
				XmlUtil.setAttribute(subElmtA, "startindex", lformat.row);
				XmlUtil.setAttribute(subElmtA, "endindex", lformat.column);
				// fontName must be non-null. An empty name, a style of -1 or a size of -1 leaves
				// that attribute out of the run.
				if (!lformat.fontName.equals("")) {
					XmlUtil.setAttribute(subElmtA, "fontname", UnicodeFormatter.encode(lformat.fontName));
				}
				if (lformat.fontStyle != -1) {
					XmlUtil.setAttribute(subElmtA, "fontstyle", lformat.fontStyle);
				}
				if (lformat.fontSize != -1) {
					XmlUtil.setAttribute(subElmtA, "fontsize", lformat.fontSize);
				}
				// Underline and strike are written only when they differ from the FormatSet
				// defaults, so a run matching the defaults has neither attribute.
				if (lformat.underline != styleinfo.defaultUnderline)  {
					XmlUtil.setAttribute(subElmtA, "underlined", lformat.underline);
				}
				if (lformat.strikeThrough != styleinfo.defaultStrikeThrough) {
					XmlUtil.setAttribute(subElmtA, "strike", lformat.strikeThrough);
				}
				if (lformat.foreground != null) {
					// The color is written as red, green, blue; pure red gives {255, 0, 0}.
					int[] temp = { 0, 0, 0 };
					temp[0] = lformat.foreground.getRed();
					temp[1] = lformat.foreground.getGreen();
					temp[2] = lformat.foreground.getBlue();
					XmlUtil.setColorAttribute(subElmtA, "fontcolor", temp);
				}
				element.addContent(subElmtA);
			}
			iElement.addContent(element);
		}
		
		return iElement;
	}
  
	public boolean getIsHtmlItem() {
		return isHtmlItem;
	}
	
	public void setIsHtmlItem(boolean isHtmlItem) {
		this.isHtmlItem = isHtmlItem;
	}
	
	/**
	 * Get the indent level.
	 *
	 * @return int 0(default)
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * Set the indent level.
	 *
	 * @param indent int
	 */
	public void setIndent(int indent) {
		this.indent = indent;
	}
	
	/**
	 * Whether a group page method exists for this item.
	 *
	 * @return boolean
	 */
	 public boolean isExistGroupPageMethod() {
		return existGroupPageMethod;
	}

	/**
	 * Set whether a group page method exists for this item.
	 *
	 * @param existGroupPageMethod boolean
	 */
	 public void setExistGroupPageMethod(boolean existGroupPageMethod) {
		this.existGroupPageMethod = existGroupPageMethod;
	}
	
	// eForm related functions
	
	/**
	 * When the component is eForm element, check this with 'eformItem' value.
	 *
	 * @return boolean
	 */
	public boolean isEformItem() {
		return eformItem;
	}
	
	/**
	 * Set whether the item is an eform element.
	 *
	 * @param eform, boolean
	 */
	public void setEformItem(boolean eform) {
		this.eformItem = eform;
	}

	/**
	 * Get the eform element ID.
	 *
	 * @return eformId String
	 */
	 public String getEformId() {
		return eformId;
	}

	/**
	 * Set eform id attribute to 'eformId' object.
	 */
	 public void setEformId(String eformId) {
		this.eformId = eformId;
	}

	/**
	 * Get the type of eform element.
	 *
	 * @return eformType int
	 */
	 public int getEformType() {
		return eformType;
	}

	/**
	 * Set the type of eform element.
	 *
	 * @param eformType int
	 */
	 public void setEformType(int eformType) {
		this.eformType = eformType;
	}

	/**
	 * Get the 'eformText' object.
	 * 
	 * @return eformText String
	 */
	 public String getEformText() {
		return eformText;
	}

	/**
	 * Set the 'eformText' object.
	 */
	 public void setEformText(String eformText) {
		this.eformText = eformText;
	}

	/**
	 * Get the description of eform element.
	 *
	 * @return eformDescription String
	 */
	public String getEformDescription() {
		return eformDescription;
	}

	/**
	 * Set the description of eform element.
	 *
	 * @param eformDescription String
	 */
	public void setEformDescription(String eformDescription) {
		this.eformDescription = eformDescription;
	}
	
	/**
	 * Get the guide string of eform element.
	 *
	 * @return eformGuideString String
	 */
	public String getEformGuideString() {
		return eformGuideString;
	}
	
	/**
	 * Set the guide string of eform element.
	 *
	 * @param eformGuideString String
	 */
	public void setEformGuideString(String eformGuideString) {
		this.eformGuideString = eformGuideString;
	}
	/**
	 * Get the 'eformReadonly' attribute of eform element.
	 *
	 * @return eformReadonly boolean
	 */
	public boolean isEformReadonly() {
		return eformReadonly;
	}
	
	/**
	 * Set the 'eformReadonly' attribute of eform element to 'true' or 'false'.
	 *
	 * @param eformReadonly boolean
	 */
	public void setEformReadonly(boolean eformReadonly) {
		this.eformReadonly=eformReadonly;
	}
	
	/**
	 * Get the 'eformRequired' attribute of eform element.
	 *
	 * @return eformRequired boolean
	 */
	public boolean isEformRequired() {
		return eformRequired;
	}

	/**
	 * Set the 'eformRequired' attribute of eform element to 'true' or 'false'.
	 *
	 * @param eformRequired boolean
	 */
	public void setEformRequired(boolean eformRequired) {
		this.eformRequired=eformRequired;
	}

	/**
	 * Get the 'eformMultiLine' attribute of eform element.
	 *
	 * @return eformMultiLine boolean
	 */
	public boolean isEformMultiLine() {
		return eformMultiLine;
	}

	/**
	 * Set the 'eformMultiLine' attribute of eform element to 'true' or 'false'.
	 */
	public void setEformMultiLine(boolean eformMultiLine) {
		this.eformMultiLine=eformMultiLine;
	}

	/**
	 * Get the set minlength of text element.
	 *
	 * @return eformMinLength int
	 */
	public int getEformMinLength() {
		return eformMinLength;
	}

	/**
	 * Set the minlength of text element.
	 *
	 * @param eformMinLength int
	 */
	public void setEformMinLength(int eformMinLength) {
		this.eformMinLength=eformMinLength;
	}

	/**
	 * Get the set maxlength of text element.
	 *
	 * @return eformMaxLength int
	 */
	public int getEformMaxLength() {
		return eformMaxLength;
	}

	/**
	 * Set the maxlength of text element.
	 *
	 * @param eformMaxLength int
	 */
	public void setEformMaxLength(int eformMaxLength) {
		this.eformMaxLength=eformMaxLength;
	}

	/**
	 * Get the group Name of eform element.
	 *
	 * @return eformGroupName String
	 */
	public String getEformGroupName() {
		return eformGroupName;
	}

	/**
	 * Set the group Name of eform element.
	 *
	 * @param eformGroupName String
	 */
	public void setEformGroupName(String eformGroupName) {
		this.eformGroupName = eformGroupName;
	}
	
	/**
	 * Get the 'datasetId' attribute of eform element.
	 *
	 * @return eformDatasetId String
	 */
	public String getEformDatasetId() {
		return eformDatasetId;
	}

	/**
	 * Set the 'datasetId' attribute of eform element.
	 *
	 * @param eformDatasetId String
	 */
	public void setEformDatasetId(String eformDatasetId) {
		this.eformDatasetId = eformDatasetId;
	}
	
	/**
	 * Get the 'codeColumn' attribute of eform element.
	 *
	 * @return eformCodeColumn String
	 */
	public String getEformCodeColumn() {
		return eformCodeColumn;
	}

	/**
	 * Set the 'codeColumn' attribute of eform element.
	 *
	 * @param eformCodeColumn String
	 */
	public void setEformCodeColumn(String eformCodeColumn) {
		this.eformCodeColumn = eformCodeColumn;
	}
	
	/**
	 * Get the 'dataColumn' attribute of eform element.
	 *
	 * @return eformDataColumn String
	 */
	public String getEformDataColumn() {
		return eformDataColumn;
	}

	/**
	 * Set the 'dataColumn' attribute of eform element.
	 *
	 * @param eformDataColumn String
	 */
	public void setEformDataColumn(String eformDataColumn) {
		this.eformDataColumn = eformDataColumn;
	}

	/**
	 * get eformBatchInputIds
	 *
	 * @return eformBatchInputIds Arraylist 
	 * 
	 */
	public ArrayList getEformBatchInputIds()
	{
	    return eformBatchInputIds;
	}

	/**
	 * set eformBatchInputIds
	 *
	 * @param eformBatchInputIds Arraylist 
	 * 
	 */
	public void setEformBatchInputIds(ArrayList eformBatchInputIds) {
		
		this.eformBatchInputIds = eformBatchInputIds;
	}
	
	/**
	 * get eformBatchInputIdActions
	 *
	 * @return eformBatchInputIdActions Arraylist 
	 * 
	 */
	public ArrayList getEformBatchInputIdActions() {
				
		return eformBatchInputIdActions;
	}
	
	/**
	 * set eformBatchInputIdActions
	 *
	 * @param eformBatchInputIdActions Arraylist 
	 * 
	 */
	public void setEformBatchInputIdActions(ArrayList eformBatchInputIdActions) {
		
		this.eformBatchInputIdActions = eformBatchInputIdActions;
	}
	
	/**
	 * get bandtype
	 *
	 * @return bandtype int 
	 * 
	 */
	public int getBandtype() {
	
		return bandtype;
	}
	
	/**
	 * set bandtype
	 *
	 * @param bandtype int 
	 * 
	 */
	public void setBandtype(int bandtype) {
		
		this.bandtype=bandtype;
	}
	
	/**
	 * Get method name of 'eformCallEvent' attribute.
	 *
	 * @return eformCallEvent String
	 */
	public String getEformCallEvent() {
		return eformCallEvent;
	}
	/**
	 * Set method name to the 'eformCallEvent' attribute.
	 *
	 * @param eformCallEvent String
	 */
	public void setEformCallEvent(String eformCallEvent) {
		this.eformCallEvent=eformCallEvent;
	
	}
	
	/**
	 * Get URL to the method corresponing to the 'eformCallEvent' attribute.
	 *
	 * @return eformCallUrl String
	 */
	public String getEformCallUrl() {
	
		return eformCallUrl;
	}

	/**
	 * Set URL to the method corresponding to the 'eformCallEvent' atribute.
	 *
	 * @param eformCallUrl String
	 */
	public void setEformCallUrl(String eformCallUrl) {
			
		this.eformCallUrl=eformCallUrl;
	}
	
	/**
	 * Get the location coordinate value for popup window in eform element.
	 *
	 * @return eformPopupTop int
	 */
	public int getEformPopupTop() {
		
		return eformPopupTop;
	}
	
	/**
	 * Set the location coordinate value for popup window in eform element.
	 *  
	 * @param eformPopupTop int
	 */
	public void setEformPopupTop(int eformPopupTop)
	{
		
		this.eformPopupTop=eformPopupTop;
	}
	
	/**
	 * Get the location coordinate value for popup window in eform element.
	 *
	 * @return eformPopupLeft int
	 */
	public int getEformPopupLeft() {
	
		return eformPopupLeft;
	}

	/**
	 * Set the location coordinate value for popup window in eform element.
	 *
	 * @param eformPopupLeft int
	 */
	public void setEformPopupLeft(int eformPopupLeft) {
			
		this.eformPopupLeft=eformPopupLeft;
	}
	
	/**
	 * Get the setted width value for popup window in eform element.
	 *
	 * @return eformPopupWidth int
	 */
	public int getEformPopupWidth() {
	
		return eformPopupWidth;
	}

	/**
	 * Set width value for popup window in eform element.
	 *
	 * @param eformPopupWidth int
	 */
	public void setEformPopupWidth(int eformPopupWidth) {
			
		this.eformPopupWidth=eformPopupWidth;
	}
	
	/**
	 * Get the setted height value for popup window in eform element.
	 *
	 * @return eformPopupHeight int
	 */
	public int getEformPopupHeight() {
	
		return eformPopupHeight;
	}

	/**
	 * Set height value for popup window in eform element.
	 *
	 * @param eformPopupHeight int
	 */
	public void setEformPopupHeight(int eformPopupHeight)	{
			
		this.eformPopupHeight=eformPopupHeight;
	}
	
	/**
	 * Get the setted title value in eform element.
	 */
	
	public String getEformTitle()
	{
	
		return eformTitle;
	}
	
	/**
	 * Set the title value in eform element.
	 */
	public void setEformTitle(String eformTitle)
	{
			
		this.eformTitle=eformTitle;
	}
	
	/**
	 * Get the eform init value flag.
	 */
	public boolean isEfromInitvalue()
	{
	
		return efromInitvalue;
	}
	
	/**
	 * Set the eform init value flag.
	 */
	public void setEfromInitvalue(boolean efromInitvalue)
	{
			
		this.efromInitvalue=efromInitvalue;
	}
	
	public boolean isItemToImage() {
	
		return itemToImage;
	}
	
	public void setItemToImage(boolean itemToImage) {
			
		this.itemToImage=itemToImage;
	}
	
	/**
	 * Get the column data type of the eform element.
	 */
	public String getEformColumnType() {
		return eformColumnType;
	}

	/**
	 * Set the column data type of the eform element.
	 */
	public void setEformColumnType(String eformColumnType) {
		this.eformColumnType=eformColumnType;
	}
	
	/**
	 * Get the onblur event of the eform element.
	 */
	public String getEformOnblurEvent() {
			return eformOnblurEvent;
	}
	
	/**
	 * Set the onblur event of the eform element.
	 */
	public void setEformOnblurEvent(String eformOnblurEvent) {
		this.eformOnblurEvent=eformOnblurEvent;
	}
}
