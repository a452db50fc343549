/*
 * Stands in for the controlP5 GUI library: a tab, whose label ControlP5 draws along the top left.
 */
package controlP5;

public class Tab extends Controller {
	boolean eventActive;

	Tab(String theName) {
		super(theName, 0, 0, 0, 0, 16);
	}

	public void activateEvent(boolean theFlag) {
		eventActive = theFlag;
	}
}
