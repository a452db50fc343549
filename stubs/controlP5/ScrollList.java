/*
 * Stands in for the controlP5 GUI library: a title bar and its items as rows below it.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class ScrollList extends Controller {
	static final int ROW = 16;
	ArrayList<Button> items = new ArrayList<Button>();
	int first;

	ScrollList(String theName, int x, int y, int w, int h) {
		super(theName, 0, x, y, w, h);
	}

	public Button addItem(String theName, int theValue) {
		Button b = new Button(theName, theValue, x, 0, w, ROW - 1);
		items.add(b);
		return b;
	}

	int rows() {
		return h / ROW - 1;
	}

	void scroll(int theCount) {
		first = PApplet.constrain(first + theCount, 0, PApplet.max(0, items.size() - rows()));
	}

	void press(int mx, int my) {
		int row = (my - y) / ROW - 1;
		if (row >= 0 && row < rows() && first + row < items.size())
			cp5.send(items.get(first + row));
	}

	public void draw(PApplet p) {
		p.fill(BACK);
		p.rect(x, y, w, ROW - 1);
		p.fill(colorLabel);
		p.text(label, x + 4, y + 1);
		for (int i = 0; i < rows() && first + i < items.size(); i++) {
			Button b = items.get(first + i);
			b.y = y + (i + 1) * ROW;
			b.draw(p);
		}
	}
}
