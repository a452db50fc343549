/*
 * Stands in for the controlP5 GUI library: items stacked from (x, y), only one of them active.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class Radio extends Controller {
	static final int ROW = 14;
	ArrayList<String> labels = new ArrayList<String>();
	ArrayList<Integer> values = new ArrayList<Integer>();
	int active = -1;

	Radio(String theName, int x, int y) {
		super(theName, 0, x, y, 220, 0);
	}

	public void add(String theLabel, int theValue) {
		labels.add(theLabel);
		values.add(theValue);
		h = labels.size() * ROW;
	}

	public void activate(String theLabel) {
		select(labels.indexOf(theLabel));
	}

	void press(int mx, int my) {
		select((my - y) / ROW);
	}

	void select(int theItem) {
		if (theItem < 0 || theItem >= labels.size())
			return;
		active = theItem;
		value = values.get(theItem);
		cp5.send(this);
	}

	public void draw(PApplet p) {
		for (int i = 0; i < labels.size(); i++) {
			p.fill(i == active ? ACTIVE : BACK);
			p.rect(x, y + i * ROW, 10, 10);
			p.fill(colorLabel);
			p.text(labels.get(i), x + 14, y + i * ROW - 1);
		}
	}
}
