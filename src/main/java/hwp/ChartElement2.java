package hwp;

import java.util.ArrayList;

/**
 * The fonts of one language group of the face name list. FontFaceList keeps one group per
 * language, at the list position of the language index given here, and gives every group the same
 * fonts in the same order.
 */
public class ChartElement2 {
    private final ArrayList fonts = new ArrayList();

    public ChartElement2(int language) {
    }

    public final void addFont(String faceName) {
        this.fonts.add(faceName);
    }

    public final int getFontCount() {
        return this.fonts.size();
    }

    public final String getFontName(int index) {
        return (String) this.fonts.get(index);
    }
}
