/*
 * Stands in for the controlP5 GUI library: a line of text, its top left corner at (x, y).
 */
package controlP5;

import processing.core.PApplet;

public class Textlabel extends Controller {
	String text;
	int font;

	public Textlabel(PApplet theApplet, String theText, int x, int y, int w, int h, int theColor, int theFont) {
		super(theText, 0, x, y, w, h);
		text = theText;
		colorLabel = theColor;
		font = theFont;
	}

	public void setFont(int theFont) {
		font = theFont;
	}

	public void setValue(String theText) {
		text = theText;
	}

	public void setColorValue(int theColor) {
		colorLabel = theColor;
	}

	public void draw(PApplet p) {
		p.pushStyle();
		p.textAlign(PApplet.LEFT, PApplet.TOP);
		p.textSize(10 + 2 * font);
		p.fill(colorLabel);
		p.text(text, x, y);
		p.popStyle();
	}
}
