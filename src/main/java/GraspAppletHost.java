/**
 * Example of an applet host's part for GraspApplet, as there is no applet viewer on JDK 17: it
 * creates the applet and calls init(), which opens the main window.
 */
public class GraspAppletHost {
	public static void main(String[] args) {
		// Only init() is called here; the applet gets no stub and no start().
		new GraspApplet().init();
	}
}
