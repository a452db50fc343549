/*
 * Stands in for the controlP5 GUI library: a small working replacement with only the
 * members the programmer sketch calls.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {
	PApplet papplet;
	ArrayList<Tab> tabs = new ArrayList<Tab>();
	ArrayList<Controller> controllers = new ArrayList<Controller>();
	Tab activeTab;
	Controller pressed;

	public ControlP5(PApplet theApplet) {
		papplet = theApplet;
		activeTab = addTab(theApplet, "default");
		theApplet.registerMethod("draw", this);
		theApplet.registerMethod("mouseEvent", this);
	}

	public Tab addTab(PApplet theApplet, String theName) {
		Tab t = new Tab(theName);
		tabs.add(t);
		return t;
	}

	public Tab tab(String theName) {
		for (Tab t : tabs) {
			if (t.name.equals(theName))
				return t;
		}
		// An unknown name gives null in this stub; controlP5 creates and returns a new tab
		// instead.
		return null;
	}

	public void trigger() {
		if (activeTab.eventActive)
			send(activeTab);
	}

	public Button addButton(String theName, float theValue, int x, int y, int w, int h) {
		return add(new Button(theName, theValue, x, y, w, h));
	}

	public Textarea addTextarea(String theName, String theText, int x, int y, int w, int h) {
		return add(new Textarea(theName, theText, x, y, w, h));
	}

	public Textlabel addTextlabel(String theName, String theText, int x, int y) {
		// Ignores theName: the label is named after its text and is always white, whereas
		// controlP5 names it theName.
		return add(new Textlabel(papplet, theText, x, y, 0, 0, 0xFFFFFFFF, 1));
	}

	public ScrollList addScrollList(String theName, int x, int y, int w, int h) {
		return add(new ScrollList(theName, x, y, w, h));
	}

	public Radio addRadio(String theName, int x, int y) {
		return add(new Radio(theName, x, y));
	}

	public Slider addSlider(String theName, float theMin, float theMax, float theValue, int x, int y, int w, int h) {
		return add(new Slider(theName, theMin, theMax, theValue, x, y, w, h));
	}

	<T extends Controller> T add(T theController) {
		theController.cp5 = this;
		controllers.add(theController);
		return theController;
	}

	// Called by the sketch after each draw(): tab labels along the top left, then the active tab's controllers.
	public void draw() {
		papplet.pushStyle();
		papplet.textAlign(PApplet.LEFT, PApplet.TOP);
		papplet.textSize(12);
		papplet.noStroke();
		int tx = 0;
		for (Tab t : tabs) {
			t.x = tx;
			t.w = (int) papplet.textWidth(t.label) + 10;
			papplet.fill(t == activeTab ? Controller.ACTIVE : Controller.BACK);
			papplet.rect(t.x, t.y, t.w, t.h);
			papplet.fill(0xFFFFFFFF);
			papplet.text(t.label, t.x + 5, t.y + 2);
			tx += t.w + 2;
		}
		for (Controller c : controllers) {
			if (c.tab.equals(activeTab.name))
				c.draw(papplet);
		}
		papplet.popStyle();
	}

	public void mouseEvent(MouseEvent theEvent) {
		int mx = theEvent.getX(), my = theEvent.getY();
		if (theEvent.getAction() == MouseEvent.PRESS) {
			pressed = null;
			for (Tab t : tabs) {
				if (t.inside(mx, my)) {
					activeTab = t;
					trigger();
					return;
				}
			}
			for (Controller c : controllers) {
				if (c.tab.equals(activeTab.name) && c.inside(mx, my)) {
					pressed = c;
					c.press(mx, my);
					return;
				}
			}
		}
		else if (theEvent.getAction() == MouseEvent.DRAG && pressed instanceof Slider) {
			pressed.press(mx, my);
		}
		else if (theEvent.getAction() == MouseEvent.WHEEL) {
			for (Controller c : controllers) {
				if (c instanceof ScrollList && c.tab.equals(activeTab.name) && c.inside(mx, my))
					((ScrollList) c).scroll(theEvent.getCount());
			}
		}
	}

	// Calls the sketch's method named like the controller, then its controlEvent; a tab only reaches controlEvent.
	void send(Controller theController) {
		if (!(theController instanceof Tab) && !call(theController.name, int.class, PApplet.round(theController.value)))
			call(theController.name, float.class, theController.value);
		call("controlEvent", ControlEvent.class, new ControlEvent(theController));
	}

	boolean call(String theMethod, Class<?> theType, Object theArgument) {
		try {
			papplet.getClass().getMethod(theMethod, theType).invoke(papplet, theArgument);
		}
		catch (NoSuchMethodException e) {
			return false;
		}
		catch (Exception e) {
			(e.getCause() != null ? e.getCause() : e).printStackTrace();
		}
		return true;
	}
}
