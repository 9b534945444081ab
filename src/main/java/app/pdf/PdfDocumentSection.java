package app.pdf;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfString;

import java.util.HashMap;
import java.util.Iterator;

public class PdfDocumentSection extends PdfDictionary {
	//The writer
	private PdfWriter writer;
	
	//the resources
	private HashMap entries = new HashMap();
	private PdfArray keys = new PdfArray();
	
	private PdfArray values = new PdfArray();
	
	private int count = 0;
	
	
	
	/**
	 * constructor with a PdfWriter
	 * @param writer 
	 */
	PdfDocumentSection(PdfWriter writer) {
			this.writer = writer;
	}
		
	/**
	 * add all the resources into the HashMap
	 * @param entries 
	 */
	
	
	final void addAll(HashMap entries) {
			this.entries.putAll(entries);
	}
	
	/**
	 * add the resource into a  keys
	 * @param key 
	 */
	
	final void addEntry(PdfIndirectReference key) {
			keys.add(key);
	}
	
	/**
	 * all the component item turn into the dictionary
	 * @return boolean
	 */
	
	final boolean writeDictionary() {
			// Without fields nothing is written and false is returned.
			if (keys.size() == 0)
					return false;
			put(PdfName.FIELDS, keys);
			if (count != 0) {
					put(PdfName.SIGFLAGS, new PdfNumber(count));
			}
			if (values.size() > 0)
					put(PdfName.CO, values);
			// the resources can be empty
			if (entries.size() == 0)
					return true;
			PdfDictionary resources = new PdfDictionary();
			//if we need to write some resources
			for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
					PdfElement element = (PdfElement)it.next();
					DictionaryUtil.merge(resources, (PdfDictionary)element.getResources());
			};
			put(PdfName.DR, resources);
			
			PdfDictionary fontResource = (PdfDictionary)resources.get(PdfName.FONT);
			// The default appearance is set and fonts are registered only when the merged
			// resources contain a font entry.
			if (fontResource != null) {
					put(PdfName.DA, new PdfString("/F1 0 Tf 0 g "));
					writer.registerFonts(fontResource);
			}
			return true;
	}
	
}
