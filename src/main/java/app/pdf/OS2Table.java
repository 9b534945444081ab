/*
 * Holds font class, size and range fields, all zero by default, together with the BaseFont given
 * at construction.
 */
package app.pdf;

import com.lowagie.text.pdf.BaseFont;

public class OS2Table
{
    short weightClass;
    short widthClass;
    short fsType;
    int checksum;
    short subscriptSize;
    short superscriptSize;
    short strikeoutSize;
    short familyClass;
    short panose;
    int unicodeRange;
    final BaseFont owner;

    protected OS2Table(BaseFont fontsource)
    {
        owner = fontsource;
    }
}
