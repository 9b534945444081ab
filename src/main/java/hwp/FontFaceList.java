/*
 * Keeps one font table for each of seven language slots and writes them out as a FACENAMELIST XML
 * element. The constructor fills chartElements in the same order as langNames and the index
 * constants. setFaceName then adds a face to every slot. writeFontFaces walks the slots by
 * position, so list position, langNames entry and constant must stay aligned.
 */
package hwp;

import org.jdom.Element;

import java.util.ArrayList;

/**
 * <p>
 * Description: 한글 문서 Font Face 정보
 * </p>
 */
public class FontFaceList implements HwpConstants {
    private Document2 document = null;

    /**
     * One ChartElement2 per language slot; its list position is also its index into langNames.
     */
    private ArrayList chartElements;

    /**
     * Read by position in writeFontFaces, so a chartElements list longer than seven entries would
     * throw ArrayIndexOutOfBoundsException there.
     */
    final String langNames[] = { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol",
            "User" };

    final int hangulIndex = 0;

    final int latinIndex = 1;

    final int hanjaIndex = 2;

    final int japaneseIndex = 3;

    final int otherIndex = 4;

    final int symbolIndex = 5;

    final int userIndex = 6;

    public FontFaceList(Document2 document) {
        this.document = document;
        this.chartElements = new ArrayList();
        // Adding at indices 0 to 6 in ascending order on an empty list appends, so each slot lands
        // at its own constant.
        chartElements.add(hangulIndex, new ChartElement2(hangulIndex));
        chartElements.add(latinIndex, new ChartElement2(latinIndex));
        chartElements.add(hanjaIndex, new ChartElement2(hanjaIndex));
        chartElements.add(japaneseIndex, new ChartElement2(japaneseIndex));
        chartElements.add(otherIndex, new ChartElement2(otherIndex));
        chartElements.add(symbolIndex, new ChartElement2(symbolIndex));
        chartElements.add(userIndex, new ChartElement2(userIndex));

    }

    /**
     * Adds the same face name to every language slot, so one call registers it for Hangul, Latin
     * and all the others.
     */
    public final void setFaceName(String faceName) {
        ChartElement2 tmChart = null;
        int size = chartElements.size();

        for (int i = 0; i < size; i++) {
            tmChart = (ChartElement2) chartElements.get(i);
            tmChart.addFont(faceName);
        }
    }

    public final void writeFontFaces(Element header, String version) {
        ChartElement2 tmChart = null;
        Element facenameList = new Element("FACENAMELIST");
        Element fontfaceElement = null;
        Element fontElement = null;

        int size = chartElements.size();
        int count = 0;
        for (int index = 0; index < size; index++) {
            fontfaceElement = new Element("FONTFACE");
            fontfaceElement.setAttribute("Lang", langNames[index]);
            tmChart = (ChartElement2) chartElements.get(index);
            count = tmChart.getFontCount();
            fontfaceElement.setAttribute("Count", Integer.toString(count));
            // Each FONT Id is its 0-based position in the slot's table, so a slot with two fonts
            // writes Ids 0 and 1.
            for (int fontIndex = 0; fontIndex < count; fontIndex++) {
                fontElement = new Element("FONT");
                fontElement.setAttribute("Id", Integer.toString(fontIndex));
                // Both branches use row 1 of fontTypes: version "2002" writes its code "1", and
                // any other version writes its name "ttf". The version must not be null.
                if (version.equals("2002")) {
                    fontElement.setAttribute("Type", fontTypes[1][0]);
                } else {
                    fontElement.setAttribute("Type", fontTypes[1][1]);
                }
                fontElement.setAttribute("Name", tmChart.getFontName(fontIndex));
                fontfaceElement.addContent(fontElement);
            }

            facenameList.addContent(fontfaceElement);
        }
        // Attached once per call, so calling this twice gives the header two FACENAMELIST
        // children.
        header.addContent(facenameList);
    }

}
