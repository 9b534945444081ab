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
	 * The returned table is doc.texts itself, refilled in place. A later call therefore overwrites
	 * what an earlier call returned. The stored objects are shared with doc.cells, not duplicated.
	 */
	public static final Hashtable snapshotValues(ReportForm doc) {
		Hashtable s=doc.cells;
		Hashtable values=doc.texts;
		Enumeration e;
		String literalKey;

		values.clear();
		e=s.keys();
		while(e.hasMoreElements()) {
			literalKey=(String)e.nextElement();
			values.put(literalKey,s.get(literalKey));
	    } // End while

		return values;
	} // End snapshotValues

	public static final void loadValues(ReportForm doc,Hashtable values) {
		Hashtable s=doc.cells;
		Enumeration e;
		String literalKey;

		// Replaces all of doc.cells with the entries of values. Cells absent from values are
		// dropped.
		s.clear();
		e=values.keys();
		while(e.hasMoreElements()) {
			literalKey=(String)e.nextElement();
			s.put(literalKey,values.get(literalKey));
	    } // End while
	} // End loadValues

	/** The name SubDataComponent restores the cell values under; the same as loadValues. */
	public static final void restoreValues(ReportForm doc,Hashtable values) {
		loadValues(doc,values);
	}

	public static final String evaluate(ReportForm doc,ReportComponent h,ReportGroup expr) {
		return ChartFormulaEvaluator.evaluateInComponent(doc,h,expr);
	} // End evaluate

	public static final String evaluateText(ReportForm doc,ReportComponent h,String txt) {
		ReportGroup expr=ExprParser.parse(txt);

		return ChartFormulaEvaluator.evaluateInComponent(doc,h,expr);
	} // End evaluateText

	public static final String evaluateSource(ReportForm doc,ReportComponent h,String txt) {
		ReportGroup expr=ExprParser.parse(txt);

		return ChartFormulaEvaluator.evaluateInComponent(doc,h,expr);
	} // End evaluateSource

	public static final void applyBlock(ReportForm doc,ReportComponent h,ReportBand b) {
		int            key;
		int            keyInt;
		ReportGroup       expr;
		String         data;
		doc.title=b.getName();
		Hashtable attr=b.getAttributes();
		Enumeration keys=attr.keys();

		while(keys.hasMoreElements()) {
			// The parse sits outside the try, so a non-numeric attribute key ends the whole method
			// with NumberFormatException. Later keys are then never applied.
			key=(Integer.parseInt(keys.nextElement().toString()));
			try {
				keyInt=key;
				// Lookup is by the canonical decimal string of the parsed key. A stored key such
				// as "03" parses to 3 but finds no expression under "3".
				expr=(ReportGroup)attr.get(Integer.toString(keyInt));
				data=ChartFormulaEvaluator.evaluateInComponent(doc,h,expr);
				switch(key) {
				case 3: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					// A size of zero also clears the band. Any other value only resizes it.
					if(Integer.parseInt(data)==0) {
						b.setSize(Integer.parseInt(data));
						b.clearAll();
					} else {
						b.setSize(Integer.parseInt(data));
						}
					break;
				}
			} catch (Exception e) {
				}
		} // End fopr enumeration
	} // End applyBlock

	public static final void applyItem(ReportForm doc,ReportComponent h,ReportItem obj) {
		applyItemValue(doc,h,obj,"");
	} // End applyItem

	/** The name SubDataComponent binds an item's value under; the same as applyItemValue. */
	public static final void bindItem(ReportForm doc,ReportComponent h,ReportItem obj,String prefVal) {
		applyItemValue(doc,h,obj,prefVal);
	}

	public static final void applyItemValue(ReportForm doc,ReportComponent h,ReportItem obj,String prefVal) {
		int    key;
		int    keyInt;
		ReportGroup expr;
		String data;
		String[] S;
		String type=obj.getType();
		String value="";
		if (type.equals("COMMONTEXT") && doc.viewer.commonTexts != null) {
			value=doc.viewer.commonTexts.getProperty(obj.getValue());
			obj.setValue(value);
		} else if (type.equals("COMMONIMAGE") && doc.viewer.commonImages != null) {
			value=doc.viewer.commonImages.getProperty(obj.getValue());
			obj.setValue(value);	
		} else if (type.equals("ARGUMENT")) {
			obj.setValue(doc.getValues().getValue(obj.getValue().trim()));
		} else if (type.equals("METACOLUMN")) {
			value=obj.getOrgValue();
			obj.setValue(value.trim());
		}

		// These fields are set once, before any expression below is evaluated. Later value changes
		// from the switch do not update doc.prefix, except in case 0.
		doc.title=prefVal;
		doc.prefix=obj.getValue();
		doc.suffix=obj.getColumnType();

		Hashtable attr=obj.getExpressions();
		// A fresh NamedColors is built on every call and shared by all color keys of this item.
		NamedColors colors=new NamedColors();
		Enumeration keys=attr.keys();

		// Hashtable enumeration order is unspecified, so keys are applied in no fixed order. Case
		// 1 reads the current width and height, and cases 0, 19 and 53 all set the value, so
		// results can depend on which key comes first.
		while(keys.hasMoreElements()) {
			// Any parse or evaluation failure skips only this key and leaves the item's earlier
			// setting in place. A key that is not a decimal integer is skipped here too.
			try {
				key=(Integer.parseInt(keys.nextElement().toString()));
				keyInt=key;
				expr=(ReportGroup)attr.get(Integer.toString(keyInt));
				// CROSSSUM items are evaluated with the item itself as context. All other types
				// are evaluated against the component only.
				if(type.equals("CROSSSUM")) {
					data=ChartFormulaEvaluator.evaluateInItem(doc,h,obj,expr);
				} else {
					data=ChartFormulaEvaluator.evaluateInComponent(doc,h,expr);
					}
				switch(key) {
				case 40:
					obj.setHtmlCodeProc(new Boolean(data));
					break;
				case 41: 
					obj.setBrightness(Integer.parseInt(data));
					break;
				case 42: 
					obj.setOriginalSize(new Boolean(data));
					break;
				case 43: 
					obj.setFixedRate(new Boolean(data));
					break;
				case 44: 
					obj.setEdgeType(Integer.parseInt(data));
					break;
				case 45: 
					obj.setEdgeWidth(Integer.parseInt(data));
					break;
				case 46: 
					if(data.indexOf(".")!=-1)
						{
							// Decimals are cut, not rounded: "12.9" becomes 12. This trimming is
							// repeated in each integer case because evaluated expressions may
							// yield a decimal string.
							data=data.substring(0,data.indexOf("."));
						}
					obj.setAutofont(Integer.parseInt(data));
					break;
				case 47: 
					obj.setMask(data);
					break;
				case 39: 
					obj.setIseditable(new Boolean(data));
					break;
				case 48: 
					obj.setIsMerge(new Boolean(data));
					break;
				case 49:
					obj.setStrike(new Boolean(data));
					break;
				case 50:
					obj.setCheckboxText(data);
					break;
				case 51:
					S=parseTriple(data,colors);
					obj.setUnderlineColor(new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 52:
					S=parseTriple(data,colors);
					obj.setStrikeColor(new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 53:
					obj.setValue(data);
					break;
				case 54:
					obj.setEformGuideString(data);
					break;
				case 55:
					obj.setEformText(data);
					break;
				case 56:
					obj.setEformGroupName(data);
					break;
				case 57:
					obj.setEformId(data);
					break;
				case 58:
					obj.setEfromInitvalue(new Boolean(data));
					break;
				case 59:
					obj.setEformTitle(data);
					break;
				case 60:
					obj.setEformRequired(new Boolean(data));
					break;
				case 61:
					obj.setEformReadonly(new Boolean(data));
					break;
				case 62:
					obj.setEformOnblurEvent(data);
					break;
				case 0: 
					obj.setValue(data);

					if (type.equals("USERCOLUMN") || 
							(type.equals("CELL") 
							&& obj.getColumnName().length() == 0)) {
						doc.prefix=data;
					}
					break;
				case 1: 
					// Expects "x,y", for example "10.5,20". That gives a start point of (10,20)
					// and an end point of (10+width, 20+height). Without a comma, substring(0,-1)
					// throws and the position is left unchanged.
					S=new String[2];
					for(int j=0;j<2;++j)
						{
							if(j==1)
								{
									S[j]=data.substring(0,data.length()).trim();
								} else {
									S[j]=data.substring(0,data.indexOf(",")).trim();
									data=data.substring(data.indexOf(",")+1,data.length());
									}
							if(S[j].indexOf(".")!=-1)
								{
									S[j]=S[j].substring(0,S[j].indexOf("."));
								}
						} // End for
					int width=obj.getWidth();
					int height=obj.getHeight();
					obj.setStartPoint(new Point(Integer.parseInt(S[0]),Integer.parseInt(S[1])));
					obj.setEndPoint(new Point(Integer.parseInt(S[0])+width,Integer.parseInt(S[1])+height));
					break;
				case 2: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setWidth(Integer.parseInt(data));
					break;
				case 3: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setHeight(Integer.parseInt(data));
					break;
				case 4: 
					S=parseTriple(data,colors);
					obj.setForeground(new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 5: 
					obj.setVisible(new Boolean(data));
					break;
				case 6: 
					S=parseTriple(data,colors);
					obj.setBackground(new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 7: 
					obj.setTransparent(new Boolean(data));
					break;
				case 10: 
					// Expects "name,style,size", for example "Dialog,1,12.0", which gives style 1
					// and size 12.
					S=new String[3];
					for(int j=0;j<3;++j)
						{
							if(j==2)
								{
									S[j]=data.substring(0,data.length()).trim();
								} else {
									S[j]=data.substring(0,data.indexOf(",")).trim();
									data=data.substring(data.indexOf(",")+1,data.length());
									}
							if(S[j].indexOf(".")!=-1)
								{
									S[j]=S[j].substring(0,S[j].indexOf("."));
								}
						} // End for
					keyInt=Integer.parseInt(S[1]);
					// When printable, style codes 1 and 2 are swapped before the font is looked
					// up. Other codes pass through unchanged.
					if(doc.getPrintable()) {
						if(keyInt==1) {
							keyInt=2;
						} else if(keyInt==2) {
							keyInt=1;
							}								
					    } // End if
					obj.setFont(FontCache.getFont(S[0],keyInt,Integer.parseInt(S[2])));
					break;
				case 11: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setHAlign(Integer.parseInt(data));
					break;
				case 12: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setVAlign(Integer.parseInt(data));
					break;
				case 13: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLinetype(Integer.parseInt(data));
					break;
				case 14: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLinedir(Integer.parseInt(data));
					break;
				case 15: 
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setThickness(Integer.parseInt(data));
					break;
				case 16: 
					obj.setFormat(data);
					break;
				case 17: 
					obj.setAutosize(new Boolean(data));
					break;
				case 18: 
					obj.setLinked(new Boolean(data));
					break;
				case 19: 
					obj.setValue(data);
					break;
				case 20:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("T",0,Integer.parseInt(data));
					break;
				case 21:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("T",1,Integer.parseInt(data));
					break;
				case 22:
					S=parseTriple(data,colors);
					obj.setLineProperty("T",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 23:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("B",0,Integer.parseInt(data));
					break;
				case 24:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("B",1,Integer.parseInt(data));
					break;
				case 25:
					S=parseTriple(data,colors);
					obj.setLineProperty("B",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 26:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("L",0,Integer.parseInt(data));
					break;
				case 27:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("L",1,Integer.parseInt(data));
					break;
				case 28:
					S=parseTriple(data,colors);
					obj.setLineProperty("L",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 29:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("R",0,Integer.parseInt(data));
					break;
				case 30:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("R",1,Integer.parseInt(data));
					break;
				case 31:
					S=parseTriple(data,colors);
					obj.setLineProperty("R",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 32:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("DU",0,Integer.parseInt(data));
					break;
				case 33:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("DU",1,Integer.parseInt(data));
					break;
				case 34:
					S=parseTriple(data,colors);
					obj.setLineProperty("DU",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 35:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("DD",0,Integer.parseInt(data));
					break;
				case 36:
					if(data.indexOf(".")!=-1)
						{
							data=data.substring(0,data.indexOf("."));
						}
					obj.setLineProperty("DD",1,Integer.parseInt(data));
					break;
				case 37:
					S=parseTriple(data,colors);
					obj.setLineProperty("DD",new Color(Integer.parseInt(S[0]),Integer.parseInt(S[1]),Integer.parseInt(S[2])));
					break;
				case 38: 
					obj.setUnderlined(new Boolean(data));
					break;
				} // End case
			} catch (Exception e) {
				} // End exception handling
		} // End fopr enumeration

		if(obj.getLinked()) {
			Hashtable args=obj.getLinkArgs();

			Enumeration e=args.keys();
			String arg;
			int    n=0;
			String exportLinkArgs="";
			
			while(e.hasMoreElements()) {
				arg=(String)e.nextElement();
				data=ChartFormulaEvaluator.evaluateInComponent(doc,h,ExprParser.parse((String)args.get(arg)));
				// REPORT links build "a#1#b#2#". Other styles build a query string "?a=1&b=2",
				// with '?' only on the first argument. Argument order follows Hashtable
				// enumeration.
				if(obj.getLinkStyle().equals("REPORT")) {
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

			obj.setExportLinkArgs(exportLinkArgs);

			String exportLinkFileName=obj.getLinkFileName();
			
			exportLinkFileName=ChartFormulaEvaluator.evaluateInComponent(doc,h,ExprParser.parse(exportLinkFileName));
			obj.setExportLinkFileName(exportLinkFileName);
		} // End if

		// Numeric items on these pages keep their raw value
		if (!(doc.pageNo == 4 || doc.pageNo == 5 || doc.pageNo == 6 
				|| doc.pageNo == 26 || doc.pageNo == 27 
				|| doc.pageNo == 28 || doc.pageNo == 30 
				|| doc.pageNo == 31)
				|| !obj.getItemtype().equals("Number")) {
			// The unformatted value is kept in orgValue before formatting. The mask is applied
			// only after the format, and only when it is non-empty.
			obj.setOrgValue(obj.getValue());
			obj.setValue(ValueFormatter.formatByType(obj.getValue(), obj.getFormat(), obj.getColumnType()));
			if (obj.getMask() != null){
				if (obj.getMask().length() > 0){
					obj.setValue(ValueFormatter.applyOverlay(obj.getValue(), obj.getMask()));
				}
			}
		}
	} // End applyItemValue

	/**
	 * Accepts three forms. Any string containing "#" goes to Color.decode, so "#FF8000" gives
	 * 255,128,0. A name found in NamedColors is matched case-insensitively. Otherwise the string
	 * is read as "r,g,b" with decimals cut, so "255, 128.6, 0" gives 255,128,0.
	 */
	private static String[] parseTriple(String str,NamedColors colors) {
		String[] S=new String[3];

		if(str.indexOf("#")>-1) {
			Color c=Color.decode(str);
			S[0]=String.valueOf(c.getRed());
			S[1]=String.valueOf(c.getGreen());
			S[2]=String.valueOf(c.getBlue());	
		} else if(colors.colorMap.containsKey(str.toLowerCase())) {
			// This returns the map's own array, not a copy. Callers here only read it.
			S=(String[])colors.colorMap.get(str.toLowerCase());
		} else {
			// With fewer than two commas, substring(0,-1) throws. Callers catch this, so the color
			// stays unchanged. Components outside 0 to 255 make the Color constructor throw, with
			// the same effect.
			for(int j=0;j<3;++j) {
				if(j==2) {
					S[j]=str.substring(0,str.length()).trim();
				} else {
					S[j]=str.substring(0,str.indexOf(",")).trim();
					str=str.substring(str.indexOf(",")+1,str.length());
				    }
				if(S[j].indexOf(".")!=-1) {
					S[j]=S[j].substring(0,S[j].indexOf("."));
				    }
			    } // End for
			}
		return S;
	} // End parseTriple
} // End ItemBinder
