/*
 * Applies evaluated expressions to report bands and items, and copies a form's cell values to and
 * from its text table. A band or item holds a table of parsed expressions keyed by decimal integer
 * strings. applyBlock and applyItemValue evaluate each entry through ChartFormulaEvaluator and
 * route the result by its key to a setter. Before that loop, applyItemValue resolves the item's
 * starting value and sets doc.title, doc.prefix and doc.suffix. After it, the method builds link
 * arguments and formats and masks the final value. snapshotValues and loadValues move the cells
 * table into doc.texts and back.
 */
package app.htmltext;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.log.SqlFormatConstants;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;
import com.quadebex.common.util.FontCache;
import com.quadebex.viewer.report.repository.item.ReportItem;
import report.component.ReportComponent;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

public class ItemBinder  implements SqlFormatConstants {

	/**
	 * Clears doc.texts and copies every cells entry into it, then returns that same doc.texts
	 * table rather than a new one. A later call therefore overwrites what an earlier returned
	 * reference holds.
	 */
	public static final Hashtable snapshotValues(ReportForm doc) {
		Hashtable cells=doc.cells;
		Hashtable values=doc.texts;
		Enumeration e;
		String literalKey;

		// Clearing first drops keys that are no longer present in cells, so texts mirrors cells
		// exactly.
		values.clear();
		e=cells.keys();
		while(e.hasMoreElements()) {
			literalKey=(String)e.nextElement();
			values.put(literalKey,cells.get(literalKey));
	    } // End while

		return values;
	} // End snapshotValues

	/**
	 * Replaces the whole contents of doc.cells with the entries of values. Passing the table
	 * returned by snapshotValues restores the cells as they were at that snapshot.
	 */
	public static final void loadValues(ReportForm doc,Hashtable values) {
		Hashtable cells=doc.cells;
		Enumeration e;
		String literalKey;

		cells.clear();
		e=values.keys();
		while(e.hasMoreElements()) {
			literalKey=(String)e.nextElement();
			cells.put(literalKey,values.get(literalKey));
	    } // End while
	} // End loadValues

	/** The name SubDataComponent restores the cell values under; the same as loadValues. */
	public static final void restoreValues(ReportForm doc,Hashtable values) {
		loadValues(doc,values);
	}

	/**
	 * Evaluates an already parsed expression in the context of the component.
	 */
	public static final String evaluate(ReportForm doc,ReportComponent component,ReportGroup expr) {
		return ChartFormulaEvaluator.evaluateInComponent(doc,component,expr);
	} // End evaluate

	/**
	 * Parses txt with ExprParser and then evaluates the tree in the component's context.
	 */
	public static final String evaluateText(ReportForm doc,ReportComponent component,String txt) {
		ReportGroup expr=ExprParser.parse(txt);

		return ChartFormulaEvaluator.evaluateInComponent(doc,component,expr);
	} // End evaluateText

	/**
	 * Takes the same parse-then-evaluate path as evaluateText.
	 */
	public static final String evaluateSource(ReportForm doc,ReportComponent component,String txt) {
		ReportGroup expr=ExprParser.parse(txt);

		return ChartFormulaEvaluator.evaluateInComponent(doc,component,expr);
	} // End evaluateSource

	/**
	 * Sets doc.title to the band's name, then evaluates each attribute expression of the band.
	 * Only an attribute keyed "3" changes the band; every other key is evaluated and then ignored.
	 */
	public static final void applyBlock(ReportForm doc,ReportComponent component,ReportBand band) {
		int            key;
		int            keyInt;
		ReportGroup       expr;
		String         data;
		doc.title=band.getName();
		Hashtable attr=band.getAttributes();
		Enumeration keys=attr.keys();

		while(keys.hasMoreElements()) {
			// The key is parsed here, outside the try. A key that is not a decimal integer string
			// therefore makes parseInt throw out of applyBlock. The key is turned back into a
			// string to fetch the expression, so "3" matches but "03" would not.
			key=(Integer.parseInt(keys.nextElement().toString()));
			// A failure in evaluation or number parsing inside this try skips only this key, and
			// the loop goes on with the next one.
			try {
				keyInt=key;
				expr=(ReportGroup)attr.get(Integer.toString(keyInt));
				data=ChartFormulaEvaluator.evaluateInComponent(doc,component,expr);
				switch(key) {
				case 3: 
					// Cuts off any decimal part before parsing, so "12.7" gives 12.
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					// A size of zero also clears the band with clearAll; any other value only sets
					// the size.
					if(Integer.parseInt(data)==0) {
						band.setSize(Integer.parseInt(data));
						band.clearAll();
					} else {
						band.setSize(Integer.parseInt(data));
						}
					break;
				}
			} catch (Exception e) {
				}
		} // End fopr enumeration
	} // End applyBlock

	/**
	 * Binds the item with an empty string as the title value.
	 */
	public static final void applyItem(ReportForm doc,ReportComponent component,ReportItem item) {
		applyItemValue(doc,component,item,"");
	} // End applyItem

	/** The name SubDataComponent binds an item's value under; the same as applyItemValue. */
	public static final void bindItem(ReportForm doc,ReportComponent component,ReportItem item,String prefVal) {
		applyItemValue(doc,component,item,prefVal);
	}

	/**
	 * Resolves the item's starting value, evaluates each expression in the item's table and
	 * applies the result through the setter chosen by the numeric key. The item's link and
	 * formatted value are then set. Hashtable enumeration order is unspecified. When several keys
	 * write the same property (0, 19 and 53 all set the value), the key enumerated last decides
	 * the result.
	 */
	public static final void applyItemValue(ReportForm doc,ReportComponent component,ReportItem item,String prefVal) {
		int    key;
		int    keyInt;
		ReportGroup expr;
		String data;
		String[] parts;
		String type=item.getType();
		String value="";
		// COMMONTEXT and COMMONIMAGE use the current value as a key into the viewer's property
		// tables. Properties.getProperty gives null for a missing key, and that null becomes the
		// value. ARGUMENT looks up the trimmed value in doc.getValues(). METACOLUMN restores the
		// trimmed original value.
		if (type.equals("COMMONTEXT") && doc.viewer.commonTexts != null) {
			value=doc.viewer.commonTexts.getProperty(item.getValue());
			item.setValue(value);
		} else if (type.equals("COMMONIMAGE") && doc.viewer.commonImages != null) {
			value=doc.viewer.commonImages.getProperty(item.getValue());
			item.setValue(value);	
		} else if (type.equals("ARGUMENT")) {
			item.setValue(doc.getValues().getValue(item.getValue().trim()));
		} else if (type.equals("METACOLUMN")) {
			value=item.getOrgValue();
			item.setValue(value.trim());
		}

		// These three fields are set before any expression is evaluated. They hold the caller's
		// title value, the resolved value and the column type.
		doc.title=prefVal;
		doc.prefix=item.getValue();
		doc.suffix=item.getColumnType();

		Hashtable attr=item.getExpressions();
		// A new NamedColors instance is made on each call; parseTriple uses it for colour-name
		// lookups.
		NamedColors colors=new NamedColors();
		Enumeration keys=attr.keys();

		while(keys.hasMoreElements()) {
			try {
				// Here the key is parsed inside the try, so a malformed key is skipped instead of
				// ending the method.
				key=(Integer.parseInt(keys.nextElement().toString()));
				keyInt=key;
				expr=(ReportGroup)attr.get(Integer.toString(keyInt));
				// CROSSSUM items are evaluated in the item's context; all other types are
				// evaluated in the component's context.
				if(type.equals("CROSSSUM")) {
					data=ChartFormulaEvaluator.evaluateInItem(doc,component,item,expr);
				} else {
					data=ChartFormulaEvaluator.evaluateInComponent(doc,component,expr);
					}
				switch(key) {
				case 40:
					// new Boolean(data) is true only for "true" in any letter case; any other text
					// gives false.
					item.setHtmlCodeProc(new Boolean(data));
					break;
				case 41: 
					// Cases 41, 44 and 45 parse the text without cutting off decimals. Here "5.0"
					// throws, and the key is skipped.
					item.setBrightness(Integer.parseInt(data));
					break;
				case 42: 
					item.setOriginalSize(new Boolean(data));
					break;
				case 43: 
					item.setFixedRate(new Boolean(data));
					break;
				case 44: 
					item.setEdgeType(Integer.parseInt(data));
					break;
				case 45: 
					item.setEdgeWidth(Integer.parseInt(data));
					break;
				case 46: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setAutofont(Integer.parseInt(data));
					break;
				case 47: 
					item.setMask(data);
					break;
				case 39: 
					item.setIseditable(new Boolean(data));
					break;
				case 48: 
					item.setIsMerge(new Boolean(data));
					break;
				case 49:
					item.setStrike(new Boolean(data));
					break;
				case 50:
					item.setCheckboxText(data);
					break;
				case 51:
					// parseTriple returns red, green and blue as strings. The colour text can be
					// "#RRGGBB", a known colour name, or "r,g,b".
					parts=parseTriple(data,colors);
					item.setUnderlineColor(new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 52:
					parts=parseTriple(data,colors);
					item.setStrikeColor(new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 53:
					item.setValue(data);
					break;
				case 54:
					item.setEformGuideString(data);
					break;
				case 55:
					item.setEformText(data);
					break;
				case 56:
					item.setEformGroupName(data);
					break;
				case 57:
					item.setEformId(data);
					break;
				case 58:
					item.setEfromInitvalue(new Boolean(data));
					break;
				case 59:
					item.setEformTitle(data);
					break;
				case 60:
					item.setEformRequired(new Boolean(data));
					break;
				case 61:
					item.setEformReadonly(new Boolean(data));
					break;
				case 62:
					item.setEformOnblurEvent(data);
					break;
				// The evaluated value replaces the item's value. For USERCOLUMN, and for CELL
				// items with an empty column name, doc.prefix is also changed to that value.
				case 0: 
					item.setValue(data);

					if (type.equals("USERCOLUMN") || 
							(type.equals("CELL") 
							&& item.getColumnName().length() == 0)) {
						doc.prefix=data;
					}
					break;
				// Expects "x,y" and splits it at the first comma, dropping any decimals from each
				// part. For example, "10.5, 20" gives a start of (10,20) and an end of (10+width,
				// 20+height). Width and height are read here, so a later key 2 or 3 in the same
				// loop does not move the end point.
				case 1: 
					parts=new String[2];
					for(int j=0;j<2;++j)
						{
							if(j==1)
								{
									parts[j]=data.substring(0,data.length()).trim();
								} else {
									parts[j]=data.substring(0,data.indexOf(",")).trim();
									data=data.substring(data.indexOf(",")+1,data.length());
									}
							if(parts[j].indexOf(".")!=-1)
								{
									parts[j]=parts[j].substring(0,parts[j].indexOf("."));
								}
						} // End for
					int width=item.getWidth();
					int height=item.getHeight();
					item.setStartPoint(new Point(Integer.parseInt(parts[0]),Integer.parseInt(parts[1])));
					item.setEndPoint(new Point(Integer.parseInt(parts[0])+width,Integer.parseInt(parts[1])+height));
					break;
				case 2: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setWidth(Integer.parseInt(data));
					break;
				case 3: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setHeight(Integer.parseInt(data));
					break;
				case 4: 
					parts=parseTriple(data,colors);
					item.setForeground(new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 5: 
					item.setVisible(new Boolean(data));
					break;
				case 6: 
					parts=parseTriple(data,colors);
					item.setBackground(new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 7: 
					item.setTransparent(new Boolean(data));
					break;
				case 10: 
					// Expects "name,style,size", such as "Dialog,1,12". It splits at the first two
					// commas, and everything after the second comma is the size.
					parts=new String[3];
					for(int j=0;j<3;++j)
						{
							if(j==2)
								{
									parts[j]=data.substring(0,data.length()).trim();
								} else {
									parts[j]=data.substring(0,data.indexOf(",")).trim();
									data=data.substring(data.indexOf(",")+1,data.length());
									}
							if(parts[j].indexOf(".")!=-1)
								{
									parts[j]=parts[j].substring(0,parts[j].indexOf("."));
								}
						} // End for
					// For a printable form, style 1 and style 2 swap places, so 1 becomes 2. Any
					// other style value passes through unchanged.
					keyInt=Integer.parseInt(parts[1]);
					if(doc.getPrintable()) {
						if(keyInt==1) {
							keyInt=2;
						} else if(keyInt==2) {
							keyInt=1;
							}								
					    } // End if
					item.setFont(FontCache.getFont(parts[0],keyInt,Integer.parseInt(parts[2])));
					break;
				case 11: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setHAlign(Integer.parseInt(data));
					break;
				case 12: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setVAlign(Integer.parseInt(data));
					break;
				case 13: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLinetype(Integer.parseInt(data));
					break;
				case 14: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLinedir(Integer.parseInt(data));
					break;
				case 15: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setThickness(Integer.parseInt(data));
					break;
				case 16: 
					item.setFormat(data);
					break;
				case 17: 
					item.setAutosize(new Boolean(data));
					break;
				case 18: 
					item.setLinked(new Boolean(data));
					break;
				case 19: 
					item.setValue(data);
					break;
				// Keys 20 to 37 come in groups of three for the sides T, B, L, R, DU and DD. Each
				// group has two integer properties, indexes 0 and 1, followed by a colour.
				case 20:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("T",0,Integer.parseInt(data));
					break;
				case 21:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("T",1,Integer.parseInt(data));
					break;
				case 22:
					parts=parseTriple(data,colors);
					item.setLineProperty("T",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 23:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("B",0,Integer.parseInt(data));
					break;
				case 24:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("B",1,Integer.parseInt(data));
					break;
				case 25:
					parts=parseTriple(data,colors);
					item.setLineProperty("B",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 26:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("L",0,Integer.parseInt(data));
					break;
				case 27:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("L",1,Integer.parseInt(data));
					break;
				case 28:
					parts=parseTriple(data,colors);
					item.setLineProperty("L",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 29:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("R",0,Integer.parseInt(data));
					break;
				case 30:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("R",1,Integer.parseInt(data));
					break;
				case 31:
					parts=parseTriple(data,colors);
					item.setLineProperty("R",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 32:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("DU",0,Integer.parseInt(data));
					break;
				case 33:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("DU",1,Integer.parseInt(data));
					break;
				case 34:
					parts=parseTriple(data,colors);
					item.setLineProperty("DU",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 35:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("DD",0,Integer.parseInt(data));
					break;
				case 36:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					item.setLineProperty("DD",1,Integer.parseInt(data));
					break;
				case 37:
					parts=parseTriple(data,colors);
					item.setLineProperty("DD",new Color(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])));
					break;
				case 38: 
					item.setUnderlined(new Boolean(data));
					break;
				} // End case
			} catch (Exception e) {
				} // End exception handling
		} // End fopr enumeration

		// Each link argument is an expression string that is parsed and evaluated here. With
		// REPORT style the arguments join as "name#value#", so a=1 and b=2 give "a#1#b#2#". Any
		// other style gives "?a=1&b=2". Argument order follows Hashtable enumeration.
		if(item.getLinked()) {
			Hashtable args=item.getLinkArgs();

			Enumeration e=args.keys();
			String arg;
			int    n=0;
			String exportLinkArgs="";
			
			while(e.hasMoreElements()) {
				arg=(String)e.nextElement();
				// Nothing catches failures in this block, so a parse or evaluation error here
				// leaves applyItemValue.
				data=ChartFormulaEvaluator.evaluateInComponent(doc,component,ExprParser.parse((String)args.get(arg)));
				if(item.getLinkStyle().equals("REPORT")) {
					exportLinkArgs+=arg+"#"+data+"#";
				} else {				
					if(n==0) {
						exportLinkArgs+="?"+arg+"="+data;
					} else {
						exportLinkArgs+="&"+arg+"="+data;
						}

				    } // End if
				n++;
			} // End while

			item.setExportLinkArgs(exportLinkArgs);

			String exportLinkFileName=item.getLinkFileName();
			
			// The link file name is itself treated as an expression and replaced by its evaluated
			// result.
			exportLinkFileName=ChartFormulaEvaluator.evaluateInComponent(doc,component,ExprParser.parse(exportLinkFileName));
			item.setExportLinkFileName(exportLinkFileName);
		} // End if

		// Numeric items on these pages keep their raw value
		if (!(doc.pageNo == 4 || doc.pageNo == 5 || doc.pageNo == 6 
				|| doc.pageNo == 26 || doc.pageNo == 27 
				|| doc.pageNo == 28 || doc.pageNo == 30 
				|| doc.pageNo == 31)
				|| !item.getItemtype().equals("Number")) {
			// The unformatted value is kept as the original value. A METACOLUMN item reads it back
			// at the start of its next binding.
			item.setOrgValue(item.getValue());
			item.setValue(ValueFormatter.formatByType(item.getValue(), item.getFormat(), item.getColumnType()));
			// A mask is applied only when it is non-null and non-empty, and only after type
			// formatting.
			if (item.getMask() != null){
				if (item.getMask().length() > 0){
					item.setValue(ValueFormatter.applyOverlay(item.getValue(), item.getMask()));
				}
			}
		}
	} // End applyItemValue

	/**
	 * Turns colour text into three component strings and tries the forms in a fixed order: a "#"
	 * anywhere, then a name, then "r,g,b". Every way it fails is an exception, which the caller's
	 * loop catches and uses to skip that key.
	 */
	private static String[] parseTriple(String str,NamedColors colors) {
		String[] parts=new String[3];

		// Color.decode reads the hex form, such as "#FF8000", giving 255, 128 and 0. Text it
		// cannot read throws a NumberFormatException.
		if(str.indexOf("#")>-1) {
			Color c=Color.decode(str);
			parts[0]=String.valueOf(c.getRed());
			parts[1]=String.valueOf(c.getGreen());
			parts[2]=String.valueOf(c.getBlue());	
		} else if(colors.colorMap.containsKey(str.toLowerCase())) {
			parts=(String[])colors.colorMap.get(str.toLowerCase());
		} else {
			// Splits "r,g,b" at commas and drops decimals, so "255, 128.6, 0" gives "255", "128"
			// and "0". With fewer than two commas, indexOf returns -1, and substring throws.
			for(int j=0;j<3;++j) {
				if(j==2) {
					parts[j]=str.substring(0,str.length()).trim();
				} else {
					parts[j]=str.substring(0,str.indexOf(",")).trim();
					str=str.substring(str.indexOf(",")+1,str.length());
				    }
				if(parts[j].indexOf(".")!=-1) {
					parts[j]=parts[j].substring(0,parts[j].indexOf("."));
				    }
			    } // End for
			}
		return parts;
	} // End parseTriple
} // End ItemBinder
