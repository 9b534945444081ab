/*
 * Turns an integer bit mask into a PDF array of flag keys and offers it under FlagKey.FLAGS
 * through KeyValue. The array is built once, in the constructor, from two parallel static tables.
 */
package app.pdf;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfObject;

class FontFlags implements KeyValue
{
    private static int bitValues[] = new int[5];
    private static FlagKey bitKeys[] = new FlagKey[5];
    private PdfObject flagSet;

    FontFlags(int i)
    {
        flagSet = buildSet(i);
    }

    @Override
    public final FlagKey key()
    {
        return FlagKey.FLAGS;
    }

    @Override
    public final PdfObject value()
    {
        return flagSet;
    }

    // Collects the key of every bit that is set in the given mask
    static final PdfArray buildSet(int i)
    {
        PdfArray componentlist = new PdfArray();
        // Only the five bits 1 to 16 are tested; mask 5 yields FLAG_1 then FLAG_4, while zero or
        // higher bits add nothing.
        for(int k = 0; k < 5; k++)
            if((i & bitValues[k]) > 0)
                componentlist.add(bitKeys[k]);

        return componentlist;
    }

    /**
     * Index k pairs bitValues[k] with bitKeys[k], so both tables must stay in step.
     */
    static 
    {
        bitValues[0] = 1;
        bitKeys[0] = FlagKey.FLAG_1;
        bitValues[1] = 2;
        bitKeys[1] = FlagKey.FLAG_2;
        bitValues[2] = 4;
        bitKeys[2] = FlagKey.FLAG_4;
        bitValues[3] = 8;
        bitKeys[3] = FlagKey.FLAG_8;
        bitValues[4] = 16;
        bitKeys[4] = FlagKey.FLAG_16;
    }
}
