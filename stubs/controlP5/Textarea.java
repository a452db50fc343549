/*
 * Stands in for the controlP5 GUI library: a text wrapped inside its box.
 */
package controlP5;

import processing.core.PApplet;

public class Textarea extends Controller {
	String text;

	Textarea(String theName, String theText, int x, int y, int w, int h) {
		super(theName, 0, x, y, w, h);
		text = theText;
	}

	public void draw(PApplet p) {
		p.fill(colorLabel);
		p.text(text, x, y, w, h);
	}
}
