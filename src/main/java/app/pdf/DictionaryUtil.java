package app.pdf;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;

/**
 * Merges resource dictionaries.
 */
final class DictionaryUtil {

	private DictionaryUtil() {
	}

	/**
	 * Adds the entries of from to into; where both hold a dictionary under one key, the inner
	 * entries are merged, and an entry into already has stays.
	 */
	static void merge(PdfDictionary into, PdfDictionary from) {
		if (from == null) return;
		for (PdfName key : from.getKeys()) {
			PdfObject value = from.getDirectObject(key);
			PdfObject present = into.getDirectObject(key);
			if (present == null) {
				into.put(key, from.get(key));
			} else if (present.isDictionary() && value != null && value.isDictionary()) {
				PdfDictionary inner = (PdfDictionary) present;
				PdfDictionary other = (PdfDictionary) value;
				for (PdfName k : other.getKeys()) {
					if (inner.get(k) == null) inner.put(k, other.get(k));
				}
			}
		}
	}
}
