/*
 * Holds two public int fields, w and h, set by its only constructor and freely changeable
 * afterwards.
 */
package app.report.model;

public class Dimension2 {
	public int w = 0;
	public int h = 0;
	public Dimension2(int w, int h){
		this.w = w;
		this.h= h;
	}

}
