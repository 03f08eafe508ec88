/*
 * An empty panel type with no behavior beyond JPanel.
 */
import javax.swing.JPanel;

public class PropertyPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
