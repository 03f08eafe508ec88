import javax.swing.table.DefaultTableCellRenderer;

/**
 * The renderer of the cells of the help search results and of the model list: each value is
 * shown as its text, as DefaultTableCellRenderer shows it.
 */
public class MyTableRenderer extends DefaultTableCellRenderer {
	/**
	 * Fixed like the other serializable classes here.
	 */
	private static final long serialVersionUID = 1L;
}
