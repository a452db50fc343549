/*
 * Stands in for the controlP5 GUI library: the event handed to the sketch's controlEvent.
 */
package controlP5;

public class ControlEvent {
	Controller source;

	ControlEvent(Controller theSource) {
		source = theSource;
	}

	public boolean isController() {
		return !isTab();
	}

	public boolean isTab() {
		return source instanceof Tab;
	}

	public Controller controller() {
		return source;
	}

	public Tab tab() {
		return (Tab) source;
	}
}
