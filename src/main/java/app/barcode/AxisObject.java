/*
 * Holds one chart axis's settings as plain fields and moves them between four forms: a JDOM
 * element, XML text on a Writer, the same text as UTF-8 bytes on a stream, and the chart's Axis
 * object. Line, font and colour styles are kept as string ids; fromAxisData registers them in the
 * ReportDocument and the UbiPage, and toAxisData looks them up again through getOwner(), so the
 * owner must be set and every id must be registered before converting back. The label expression
 * and the title are written as child elements, and every other setting is an attribute. Attribute
 * names must match between the three writers and fromXml, including the spelling
 * "axislabelpostion".
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import app.chart.Axis;
import app.chart.ChartComponent;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 图表坐标轴配置对象。读取或写入 UbiAxis，包括范围、刻度、标题和样式 ID。
 */
public class AxisObject extends BaseObject{
	/**
	 * type comes from Axis.getAxisPosition; its value 2 switches on the fixed-range step in
	 * toAxisData, and 0 makes drawOnZero default to true in fromXml.
	 */
	private int type, labelAreaHeight=0, labelRotation, titleHAlign, titleRotation, majorMarkType, minorMarkType;
	/**
	 * The id fields refer to line, font and colour entries of the owning document; rangeMin and
	 * rangeMax hold either the axis's range text or its number turned into a string.
	 */
	private String lineId, fontId, labelColorId, labelFormat, labelExpression, title, rangeMin, rangeMax, minorIncrementExpr;
	private String majorIncrementExpr, titleFontId, titleColorId;
	private boolean oneLineLabel, firstValueStart, autoSpace, isOnlyInt, drawOnZero, lastValueEnd;
	private int labelAlignment, axisLabelPosition;
	private boolean labelVisible, titleVisible, zeroStart, usingMainZero, autoMax, autoMin;

	AxisObject(){
		super("UbiAxis");
		titleRotation = titleHAlign = labelRotation = type = 0;
		minorMarkType = majorMarkType = 0;
		autoSpace = isOnlyInt = oneLineLabel = autoMax = autoMin = usingMainZero = zeroStart = titleVisible = labelVisible = false;
	}

	/**
	 * Never reports a match with any object, not even itself.
	 */
	@Override
	final boolean sameAs(BaseObject obj) { return false; }

	@Override
	final void writeXml(Element e) {
		// A new Axis child is appended to e on every call, so calling twice on the same parent
		// gives two Axis elements.
		Element child=new Element("Axis");
		e.addContent(child);

        XmlAttrs.setInt(child, "type", type);
        XmlAttrs.setString(child, "lineid", lineId);
        // Booleans go through XmlAttrs.setBoolean as "1"/"0", and null strings are written as "".
        XmlAttrs.setBoolean(child, "labelvisible", labelVisible);
        XmlAttrs.setString(child, "fontid", fontId);
        XmlAttrs.setString(child, "labelcolorid", labelColorId);
        XmlAttrs.setString(child, "labelformat", labelFormat);
		// Free text goes into a child element rather than an attribute, which fromXml reads with
		// getChild.
		XmlAttrs.addChildText(child, "LabelExpression", labelExpression);
        XmlAttrs.setInt(child, "labelrotation", labelRotation);
        XmlAttrs.setInt(child, "titlerotation", titleRotation);
        XmlAttrs.setInt(child, "titlehalign", titleHAlign);
        XmlAttrs.setBoolean(child, "titlevisible", titleVisible);
        XmlAttrs.addChildText(child, "Title", title);
        XmlAttrs.setString(child, "titlefontid", titleFontId);
        XmlAttrs.setString(child, "titlecolorid", titleColorId);
        XmlAttrs.setBoolean(child, "zerostart", zeroStart);
        XmlAttrs.setBoolean(child, "usingmainzero", usingMainZero);
        XmlAttrs.setBoolean(child, "automax", autoMax);
        XmlAttrs.setBoolean(child, "automin", autoMin);
        XmlAttrs.setString(child, "rangemax", rangeMax);
        XmlAttrs.setString(child, "rangemin", rangeMin);
        XmlAttrs.setString(child, "majorincrementexpr", majorIncrementExpr);
        XmlAttrs.setString(child, "minorincrementexpr", minorIncrementExpr);
        XmlAttrs.setInt(child, "majormarktype", majorMarkType);
        XmlAttrs.setInt(child, "minormarktype", minorMarkType);
        XmlAttrs.setBoolean(child, "onelinelabel", oneLineLabel);
        XmlAttrs.setInt(child, "labelareaheight", labelAreaHeight);
        XmlAttrs.setBoolean(child, "isonlyint", isOnlyInt);
        XmlAttrs.setBoolean(child, "autospace", autoSpace);
        XmlAttrs.setBoolean(child, "firstvaluestart", firstValueStart);
        XmlAttrs.setInt(child, "labelalignment", labelAlignment);
        XmlAttrs.setBoolean(child, "drawonzero", drawOnZero);
        XmlAttrs.setInt(child, "axislabelpostion", axisLabelPosition);
        XmlAttrs.setBoolean(child, "lastvalueend", lastValueEnd);
	}
	@Override
	final void writeText(Writer out) throws IOException{
        out.write("<Axis ");

        out.write("type=\""+type+"\" ");
        out.write("lineid=\""+lineId+"\" ");
        out.write("labelvisible=\""+labelVisible+"\" ");
        out.write("fontid=\""+fontId+"\" ");
        out.write("labelcolorid=\""+labelColorId+"\" ");
        // Only the format, range and increment texts go through StrUtil.sanitizeXml; ids and
        // numbers are written as they are.
        out.write("labelformat=\""+StrUtil.sanitizeXml(labelFormat)+"\" ");
        out.write("labelrotation=\""+labelRotation+"\" ");
        out.write("titlerotation=\""+titleRotation+"\" ");
        out.write("titlehalign=\""+titleHAlign+"\" ");
        out.write("titlevisible=\""+titleVisible+"\" ");
        out.write("titlefontid=\""+titleFontId+"\" ");
        out.write("titlecolorid=\""+titleColorId+"\" ");
        out.write("zerostart=\""+zeroStart+"\" ");
        out.write("usingmainzero=\""+usingMainZero+"\" ");
        out.write("automax=\""+autoMax+"\" ");
        out.write("automin=\""+autoMin+"\" ");
        out.write("rangemax=\""+StrUtil.sanitizeXml(rangeMax)+"\" ");
        out.write("rangemin=\""+StrUtil.sanitizeXml(rangeMin)+"\" ");
        out.write("majorincrementexpr=\""+StrUtil.sanitizeXml(majorIncrementExpr)+"\" ");
        out.write("minorincrementexpr=\""+StrUtil.sanitizeXml(minorIncrementExpr)+"\" ");
        out.write("majormarktype=\""+majorMarkType+"\" ");
        out.write("minormarktype=\""+minorMarkType+"\" ");
        out.write("onelinelabel=\""+oneLineLabel+"\" ");
        out.write("labelareaheight=\""+labelAreaHeight+"\" ");
        out.write("isonlyint=\""+isOnlyInt+"\" ");
        out.write("autospace=\""+autoSpace+"\" ");
        out.write("firstvaluestart=\""+firstValueStart+"\" ");
        out.write("labelalignment=\""+labelAlignment+"\" ");
        out.write("drawonzero=\""+drawOnZero+"\" ");
        out.write("axislabelpostion=\""+axisLabelPosition+"\" ");
        // The start tag ends with ">" and not "/>" because the LabelExpression and Title children
        // follow.
        out.write("lastvalueend=\""+lastValueEnd+"\">");

		out.write("<LabelExpression>");
	    out.write(StrUtil.sanitizeXml(labelExpression));
	    out.write("</LabelExpression>");
	    
        out.write("<Title>");
	    out.write(StrUtil.sanitizeXml(title));
	    out.write("</Title>");
        out.write("</Axis>");
	}

	@Override
	final long writeTo(OutputStream out) throws IOException{
		long length=0;
		byte[] tmpBuf;
		String strOut="";
		strOut+="<Axis ";
		strOut+="type=\""+type+"\" ";
		strOut+="lineid=\""+lineId+"\" ";
		strOut+="labelvisible=\""+labelVisible+"\" ";
		strOut+="fontid=\""+fontId+"\" ";
		strOut+="labelcolorid=\""+labelColorId+"\" ";
		strOut+="labelformat=\""+StrUtil.sanitizeXml(labelFormat)+"\" ";
		strOut+="labelrotation=\""+labelRotation+"\" ";
		strOut+="titlerotation=\""+titleRotation+"\" ";
		strOut+="titlehalign=\""+titleHAlign+"\" ";
		strOut+="titlevisible=\""+titleVisible+"\" ";
		strOut+="titlefontid=\""+titleFontId+"\" ";
		strOut+="titlecolorid=\""+titleColorId+"\" ";
		strOut+="zerostart=\""+zeroStart+"\" ";
		strOut+="usingmainzero=\""+usingMainZero+"\" ";
		strOut+="automax=\""+autoMax+"\" ";
		strOut+="automin=\""+autoMin+"\" ";
		strOut+="rangemax=\""+StrUtil.sanitizeXml(rangeMax)+"\" ";
		strOut+="rangemin=\""+StrUtil.sanitizeXml(rangeMin)+"\" ";
		strOut+="majorincrementexpr=\""+StrUtil.sanitizeXml(majorIncrementExpr)+"\" ";
		strOut+="minorincrementexpr=\""+StrUtil.sanitizeXml(minorIncrementExpr)+"\" ";
		strOut+="majormarktype=\""+majorMarkType+"\" ";
		strOut+="minormarktype=\""+minorMarkType+"\" ";
		strOut+="onelinelabel=\""+oneLineLabel+"\" ";
		strOut+="labelareaheight=\""+labelAreaHeight+"\" ";
		strOut+="isonlyint=\""+isOnlyInt+"\" ";
		strOut+="autospace=\""+autoSpace+"\" ";
		strOut+="firstvaluestart=\""+firstValueStart+"\" ";
		strOut+="labelalignment=\""+labelAlignment+"\" ";
		strOut+="drawonzero=\""+drawOnZero+"\" ";
		strOut+="axislabelpostion=\""+axisLabelPosition+"\" ";
		strOut+="lastvalueend=\""+lastValueEnd+"\">";
		strOut+="<LabelExpression>";
		strOut+=StrUtil.sanitizeXml(labelExpression);
		strOut+="</LabelExpression>";
		strOut+="<Title>";
		strOut+=StrUtil.sanitizeXml(title);
		strOut+="</Title>";
		strOut+="</Axis>";
		tmpBuf=strOut.getBytes("UTF-8");
		length+=tmpBuf.length;
		out.write(tmpBuf);
		strOut=null;
		return length;
	}

	/**
	 * All five id references get the same prefix, e.g. prefix 2 turns "f1" into "2_f1". A new id field
	 * must be added here too, or its references will not get the prefix.
	 */
	final void prefixIds(int prefix){
		// Repeated calls stack, e.g. prefix 3 and then 2 turn "f1" into "2_3_f1"; a null id
		// becomes "2_null".
		lineId = prefix + "_" + lineId;
		fontId = prefix + "_" + fontId;
		labelColorId = prefix + "_" + labelColorId;
		titleFontId = prefix + "_" + titleFontId;
		titleColorId = prefix + "_" + titleColorId;
	}

	/**
	 * Reads the attributes from e itself. Missing ints become -1, missing booleans false and
	 * missing strings "", through XmlAttrs; an int attribute that is not a number throws
	 * NumberFormatException.
	 */
	final static AxisObject fromXml(Element e, ReportDocument doc) {
		AxisObject obj = new AxisObject();
		obj.setOwner(doc);

		obj.type = XmlAttrs.getInt(e, "type");
		obj.lineId = XmlAttrs.getString(e, "lineid");
		obj.labelVisible = XmlAttrs.getBoolean(e, "labelvisible");
		obj.fontId = XmlAttrs.getString(e, "fontid");
		obj.labelColorId = XmlAttrs.getString(e, "labelcolorid");
		obj.labelFormat = XmlAttrs.getString(e, "labelformat");
        Element labelExprElem = e.getChild("LabelExpression");
        String labelExpr = "";
        // Without a LabelExpression child the expression stays "", and the substitution below runs
        // on that.
        if (labelExprElem != null) {
            labelExpr = labelExprElem.getText();
        }
        // Arguments are applied first and meta columns second, both here and for the title.
        obj.labelExpression = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(labelExpr));
		obj.labelRotation = XmlAttrs.getInt(e, "labelrotation");
		obj.titleRotation = XmlAttrs.getInt(e, "titlerotation");
		obj.titleHAlign = XmlAttrs.getInt(e, "titlehalign");
		obj.titleVisible = XmlAttrs.getBoolean(e, "titlevisible");
        Element titleElem = e.getChild("Title");
        String title = "";
        if (titleElem != null) {
            title = titleElem.getText();
        }
        obj.title = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(title));
		obj.titleFontId = XmlAttrs.getString(e, "titlefontid");
		obj.titleColorId = XmlAttrs.getString(e, "titlecolorid");
		obj.zeroStart = XmlAttrs.getBoolean(e, "zerostart");
		obj.usingMainZero = XmlAttrs.getBoolean(e, "usingmainzero");
		obj.autoMax = XmlAttrs.getBoolean(e, "automax");
		obj.autoMin = XmlAttrs.getBoolean(e, "automin");
		obj.rangeMax = XmlAttrs.getString(e, "rangemax");
		obj.rangeMin = XmlAttrs.getString(e, "rangemin");
		obj.majorIncrementExpr = XmlAttrs.getString(e, "majorincrementexpr");
		obj.minorIncrementExpr = XmlAttrs.getString(e, "minorincrementexpr");
		obj.majorMarkType = XmlAttrs.getInt(e, "majormarktype");
		obj.minorMarkType = XmlAttrs.getInt(e, "minormarktype");
		obj.oneLineLabel = XmlAttrs.getBoolean(e, "onelinelabel");
		obj.labelAreaHeight = XmlAttrs.getInt(e, "labelareaheight");
		obj.isOnlyInt = XmlAttrs.getBoolean(e, "isonlyint");
		obj.autoSpace = XmlAttrs.getBoolean(e, "autospace");
		obj.firstValueStart = XmlAttrs.getBoolean(e, "firstvaluestart");
		obj.labelAlignment = XmlAttrs.getInt(e, "labelalignment");
		// type is already read above, so the default follows it: with no drawonzero attribute,
		// type 0 gives true and type 1 gives false.
		obj.drawOnZero = XmlAttrs.getBooleanOrDefault(e, "drawonzero", (obj.type == 0));
		// A missing position defaults to 0, unlike getInt's -1.
		obj.axisLabelPosition = XmlAttrs.getIntOrDefault(e, "axislabelpostion", 0);
		obj.lastValueEnd = XmlAttrs.getBoolean(e, "lastvalueend");

		return obj;
	}

	// Convert Axis to AxisObject.
	final static AxisObject fromAxisData(ReportDocument doc, UbiPage page, Axis data) {
		AxisObject obj=new AxisObject();
		obj.setOwner(doc);

		obj.type=data.getAxisPosition();
		// The line colour is registered first because addLine takes the colour's id.
		String colorId=doc.addColor(data.getLineColor());
		page.addColorId(colorId);
		obj.lineId = doc.addLine(data.getLineDash(), data.getLineWidth(), colorId);
		page.addLineId(obj.lineId);
		obj.labelVisible=data.isVisible();
		obj.fontId = doc.addFont(data.getFontName(), data.getFontStyle(), data.getFontSize());
		page.addFontId(obj.fontId);
		obj.labelColorId=doc.addColor(data.getLabelColor());
		page.addColorId(obj.labelColorId);
		obj.labelFormat=data.getPattern();

        // The substituted unit text is written back into data, so the Axis passed in is changed
        // too.
        data.setUnit(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(data.getUnit())));
        obj.labelExpression = data.getUnit();
        // Fields pair with differently named Axis properties, e.g. getFitMode fills labelRotation
        // and isInside fills titleVisible; toAxisData's constructor call must stay matched with
        // these pairings.
        obj.labelRotation=data.getFitMode();
		obj.titleRotation=data.getRotation();
		obj.titleHAlign=data.getLabelAlign();
        obj.titleVisible=data.isInside();
        obj.title=data.getTitleText();
        obj.titleFontId = doc.addFont(data.getTitleFontName(), data.getTitleFontStyle(), data.getTitleFontSize());
        page.addFontId(obj.titleFontId);
        obj.titleColorId=doc.addColor(data.getTitleColor());
		page.addColorId(obj.titleColorId);
		obj.zeroStart=data.isZeroBased();
		// usingMainZero is taken from isFixedRange and is given back only when type is 2.
		obj.usingMainZero=data.isFixedRange();
		obj.autoMax=data.isAdjustMax();
		obj.autoMin=data.isAdjustMin();
		data.getMax();
		data.getMin();
		// With automatic max the text form is kept; otherwise getMax() is turned into a string by
		// concatenation, and the same holds for min.
		if(data.isAdjustMax()){
			obj.rangeMax=data.getMaxText();
		}else{
			obj.rangeMax=data.getMax()+"";
		}
		if(data.isAdjustMin()){
			obj.rangeMin=data.getMinText();
		}else{
			obj.rangeMin=data.getMin()+"";
		}
		obj.majorIncrementExpr=data.getMajorUnitText();
		obj.minorIncrementExpr=data.getMinorUnitText();
		obj.majorMarkType=data.getIndex();
		obj.minorMarkType=data.getSubIndex();
		obj.oneLineLabel=data.isStacked();
		obj.labelAreaHeight=data.getLabelWidth();
		obj.isOnlyInt=data.isNiceUnits();
		obj.autoSpace=data.isShowLabels();
		obj.firstValueStart=data.isClipLabels();
		obj.labelAlignment=data.getLabelAlignment();
        obj.drawOnZero=data.isAutoRotate();
        obj.axisLabelPosition=data.getLabelStep();
        obj.lastValueEnd=data.isReverseLabels();

        return obj;
	}

	//AxisObject convert to Axis
	final Axis toAxisData(ChartComponent chart){
		// The line's width, dash and colour all come through its LineObject; the line colour is
		// found through that object's colour id, not through a field of this class.
		LineObject lo=getOwner().getLine(lineId);
		int lineWidth=lo.getThickness();
		Color lineColor=getOwner().getColor(lo.getColorId()).getColor();
		int lineDash=lo.getType();
		// The label and title fonts each give name, style and size through a FontObject taken from
		// the owner by id.
		FontObject labelFO=getOwner().getFont(fontId);
		String fontName=labelFO.getFontName();
		int fontStyle=labelFO.getFontStyle();
		int fontSize=labelFO.getFontSize();
		Color labelColor=getOwner().getColor(labelColorId).getColor();
		FontObject titleFO=getOwner().getFont(titleFontId);
		String titleFontName=titleFO.getFontName();
		int titleFontStyle=titleFO.getFontStyle();
		int titleFontSize=titleFO.getFontSize();
		Color titleColor=getOwner().getColor(titleColorId).getColor();
		Axis axisData;

		axisData = new Axis(type, lineWidth, lineColor, lineDash, labelVisible, fontName, fontStyle, fontSize, labelColor, labelFormat, labelExpression, labelRotation,
							titleRotation, titleVisible, title, titleFontName, titleFontStyle, titleFontSize, titleColor, zeroStart, autoMax, autoMin, rangeMax,
							rangeMin, majorIncrementExpr, minorIncrementExpr, majorMarkType, minorMarkType, chart, oneLineLabel, labelAreaHeight, isOnlyInt, autoSpace, firstValueStart,
							labelAlignment, drawOnZero, axisLabelPosition, lastValueEnd, titleHAlign);

		// Only an axis of type 2 gets the fixed-range setting; for other types usingMainZero is
		// not passed on.
		if(type==2){
			axisData.setFixedRange(usingMainZero);
		}

		return axisData;
    }
}
