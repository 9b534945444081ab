/*
 * A three-number PDF color array. Each byte is masked and divided by 255, so 255 gives 1.0.
 */
package app.pdf;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfNumber;

class RgbColor extends PdfArray
{
    RgbColor(int i, int j, int k)
    {
        super(new PdfNumber((double)(i & 0xff) / 255D));
        add(new PdfNumber((double)(j & 0xff) / 255D));
        add(new PdfNumber((double)(k & 0xff) / 255D));
    }
}
