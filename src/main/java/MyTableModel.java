import javax.swing.table.DefaultTableModel;

/**
 * The rows of a table whose cells are not editable: the search results of HelpWindow, numbered
 * 1, 2, 3 ... with their title and content, or the models that ReceiveModelDialog lists.
 */
public class MyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	/** The number of the last row that addData added. */
	private int number = 0;

	public MyTableModel(String[] columnNames) {
		super(columnNames, 0);
	}

	/** Appends a row of the next number, the title and the content. */
	public void addData(TableData data) {
		// Numbers go on across clear() until initNumber() is called.
		number++;
		addRow(new Object[] { Integer.valueOf(number), data.getTitle(), data.getContent() });
	}

	/** The next row that addData adds is number 1 again. */
	public void initNumber() {
		number = 0;
	}

	/** Removes every row. */
	public void clear() {
		setRowCount(0);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/** The class of the column's values, so that a sort compares numbers as numbers. */
	public Class<?> getColumnClass(int column) {
		// The first row decides the column's class: with an Integer there, 2 sorts before 10. With
		// no rows it is Object.
		return getRowCount() == 0 ? Object.class : getValueAt(0, column).getClass();
	}
}
