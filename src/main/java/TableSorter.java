import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The model a JTable shows: the rows of the wrapped model in sorted order. A click on a column
 * header sorts by that column, a second click in the other direction. It follows the changes of
 * the wrapped model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;
	private TableModel model;
	private TableRowSorter<TableModel> order;

	public TableSorter(TableModel model) {
		this.model = model;
		order = new TableRowSorter<TableModel>(model);
		// Without this listener the sorter would keep the old row order after a change.
		model.addTableModelListener(this);
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				if (column >= 0) {
					// The model index keeps the right column after a column has been dragged
					// elsewhere.
					sortBy(header.getColumnModel().getColumn(column).getModelIndex());
				}
			}
		});
	}

	/** Sorts by the column, ascending, or the other way when it is sorted by it already. */
	public void sortBy(int column) {
		// A new column starts ascending; a repeated click on it flips the order.
		order.toggleSortOrder(column);
		// The whole table is redrawn, as any row may have moved.
		fireTableDataChanged();
	}

	/** @return the row of the wrapped model that the view's row shows */
	public int modelIndex(int viewRow) {
		return order.convertRowIndexToModel(viewRow);
	}

	public void tableChanged(TableModelEvent e) {
		// Must come first: the sorter re-reads the wrapped model before the table asks for rows.
		order.allRowsChanged();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			// HEADER_ROW means the columns changed, so the table rebuilds its columns.
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		// Only the row is mapped; columns pass straight through.
		return model.getValueAt(modelIndex(row), column);
	}
}
