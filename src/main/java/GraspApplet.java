import java.applet.Applet;

import javax.swing.JFrame;

public class GraspApplet extends Applet {

	public	void init() {
	        // Must be set before the frame is created to take effect.
	        JFrame.setDefaultLookAndFeelDecorated(true);

	        //Create and set up the window.
	        GRASP_MAIN	application = new GRASP_MAIN();
	        
	        application.setVisible(true);
	}
	
}
