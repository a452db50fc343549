/*
 * Stands in for the controlP5 GUI library: a bar filled in proportion to its value.
 */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller {
	float min, max;

	Slider(String theName, float theMin, float theMax, float theValue, int x, int y, int w, int h) {
		super(theName, 0, x, y, w, h);
		min = theMin;
		max = theMax;
		setValue(theValue);
	}

	public void setMax(float theMax) {
		max = theMax;
		setValue(value);
	}

	public void setValue(float theValue) {
		value = PApplet.constrain(theValue, min, max);
	}

	void press(int mx, int my) {
		// Always maps from x, unlike controlP5, which makes sliders that are taller than wide
		// vertical.
		setValue(min + (mx - x) * (max - min) / w);
		cp5.send(this);
	}

	public void draw(PApplet p) {
		p.fill(BACK);
		p.rect(x, y, w, h);
		p.fill(FORE);
		p.rect(x, y, max > min ? w * (value - min) / (max - min) : 0, h);
		p.fill(colorLabel);
		p.text(name + " " + PApplet.round(value), x + w + 4, y);
	}
}
