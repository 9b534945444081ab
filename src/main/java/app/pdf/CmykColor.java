package app.pdf;

public class CmykColor extends PdfColorBase {
		float cyan;
		float magenta;
		float yellow;
		float black;
		
		/**
		 * Construct a CMYK color in int (0..255|0..255|0..255|0..255)
		 */
		
		public CmykColor(int c, int m, int y, int k) {
				// Each 0..255 channel is scaled to 0..1, e.g. 51 gives 0.2 and 255 gives 1.0.
				this(c / 255f, m / 255f, y / 255f, k / 255f);
		}
		
		/**
		 * Construct a CmykColor-object using 4 separate floats.
		 * 
		 * @param c
		 *          the Cyan-colour
		 * @param m
		 *          the Magenta-colour
		 * @param y
		 *          the Yellow-colour
		 * @param k
		 *          the black-colourValue
		 */
		
		public CmykColor(float c, float m, float y, float k) {
				// The superclass gets RGB-like values of one minus channel minus black, e.g.
				// c=0.2, k=0.1 gives 0.7; the inputs are not normalized first.
				super(2, 1f - c - k, 1f - m - k, 1f - y - k);
				cyan = normalize(c);
				magenta = normalize(m);
				yellow = normalize(y);
				black = normalize(k);
		}
		
		/**
		 * Returns the Cyan-value of the PdfCmykColor.
		 * 
		 * @return returns the Cyan-value
		 */
		
		public final float getCyan() {
				return cyan;
		}
		
		/**
		 * Returns the Magenta-value of the PdfCmykColor.
		 * 
		 * @return returns the Magenta-value
		 */
		
		public final float getMagenta() {
				return magenta;
		}
		
		/**
		 * Returns the Yellow-value of the PdfCmykColor.
		 * 
		 * @return returns the Yellow-value
		 */
		
		public final float getYellow() {
				return yellow;
		}
		
		/**
		 * Returns the black-value of the PdfCmykColor.
		 * 
		 * @return returns the black-value
		 */
		
		public final float getBlack() {
				return black;
		}
		
}
