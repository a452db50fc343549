/*
 * Stands in for the controlP5 GUI library: a button, also used as a scroll list item.
 */
package controlP5;

import processing.core.PApplet;

public class Button extends Controller {
	Button(String theName, float theValue, int x, int y, int w, int h) {
		super(theName, theValue, x, y, w, h);
	}

	public void draw(PApplet p) {
		p.fill(FORE);
		p.rect(x, y, w, h);
		p.fill(colorLabel);
		p.text(label, x + 4, y + (h - 12) / 2);
	}
}
