package export;

import com.lowagie.text.DocumentException;

/**
 * The exporters' document exception: the PDF library's DocumentException under the name the
 * export code declares.
 */
public class ExportException extends DocumentException {
}
