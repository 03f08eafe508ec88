import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the member tree: a member that is offline is greyed out, so online members stand apart;
 * the root and the groups are drawn as usual.
 */
public class MyMemberTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded,
			boolean isLeaf, int row, boolean hasFocus) {
		// Called first so that the text, icon and colours are set before the label is disabled.
		super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
		Object element = ((DefaultMutableTreeNode) value).getUserObject();
		// A disabled label is greyed out; the root, the groups and the online members stay
		// enabled.
		setEnabled(!(element instanceof MessengerMember) || ((MessengerMember) element).getState());
		return this;
	}
}
