/*
 * Stands in for the controlP5 GUI library: the part every controller shares.
 */
package controlP5;

import processing.core.PApplet;

public class Controller {
	static final int BACK = 0xFF003652, FORE = 0xFF00698C, ACTIVE = 0xFF08A2CF;

	ControlP5 cp5;
	String name, label, tab = "default";
	float value;
	int id = -1;
	int x, y, w, h;
	int colorLabel = 0xFFFFFFFF;

	Controller(String theName, float theValue, int x, int y, int w, int h) {
		name = label = theName;
		value = theValue;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setId(int theId) {
		id = theId;
	}

	public int id() {
		return id;
	}

	public void setLabel(String theLabel) {
		label = theLabel;
	}

	public void setColorLabel(int theColor) {
		colorLabel = theColor;
	}

	public void setTab(String theTab) {
		tab = theTab;
	}

	boolean inside(int mx, int my) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	void press(int mx, int my) {
		cp5.send(this);
	}

	public void draw(PApplet p) {
	}
}
