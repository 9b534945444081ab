/*
 * Groups font header and glyph-limit fields, tied to the BaseFont given at construction, for
 * package code to read and fill.
 */
package app.pdf;

import com.lowagie.text.pdf.BaseFont;

public class HeadTable
{
    short flags;
    int magic;
    int checksumAdjustment;
    short unitsPerEm;
    short indexToLocFormat;
    short glyphDataFormat;
    short xMin;
    short yMin;
    short xMax;
    short yMax;
    short macStyle;
    short lowestRecPPEM;
    short fontDirectionHint;
    short fontRevisionMajor;
    short fontRevisionMinor;
    byte createdDate[];
    byte modifiedDate[];
    int version;
    int fontRevision;
    int reserved;
    short glyphCount;
    short maxPoints;
    short maxContours;
    int maxComponentPoints;
    int maxComponentContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    final BaseFont owner;

    protected HeadTable(BaseFont fontsource)
    {
        owner = fontsource;
        // Only the two date buffers are allocated, with 10 and 4 bytes; every other field keeps
        // its Java default of zero.
        createdDate = new byte[10];
        modifiedDate = new byte[4];
    }
}
