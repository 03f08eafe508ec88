import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that accepts drags of its own nodes and inserts a copy under the drop target; the dropped
 * original and the copy are exposed for the caller to act on.
 */
public class DnDTree extends JTree implements KeyListener, DragSourceListener, DropTargetListener,
		DragGestureListener {
	private static final long serialVersionUID = 1L;

	private static final String dataFlavorID = "DnDTree";

	private DataFlavor[] supportedFlavors = null;

	private DragSource dragSource = null;

	protected DefaultMutableTreeNode droppedNode = null;

	protected DefaultMutableTreeNode copyNode = null;

	// Keyboard
	private boolean isShiftPressed = false;

	public DnDTree(DefaultTreeModel treeModel) {
		super(treeModel);

		this.cellRenderer = new DnDTreeCellRenderer();

		// Construct
		supportedFlavors = new DataFlavor[1];
		// Both flavour checks compare only this human-readable name; any flavour with another name
		// makes dragOver reject the drag.
		supportedFlavors[0] = new DataFlavor("application/x-java-jvm-local-objectref", dataFlavorID);

		// Create
		dragSource = new DragSource();

		// Bind
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		// Registers this tree as its own drop target; the constructed object is kept alive by the
		// component.
		new DropTarget(this, this);

		this.addKeyListener(this);
	}

	public Enumeration<TreePath> getVisiblePaths() {
		return getExpandedDescendants(new TreePath(getModel().getRoot()));
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		Point p = dge.getDragOrigin();
		TreePath path = getPathForLocation(p.x, p.y);

		// The root, having no parent path, cannot be dragged.
		if (path == null || path.getParentPath() == null) {
			return;
		}

		// Construct
		TreeNode draggedNode = (TreeNode)path.getLastPathComponent();

		Transferable trans = new DnDTreeTransfer(draggedNode);

		// Bind
		dragSource.startDrag(dge, Cursor.getDefaultCursor(), trans, this);
	}

	// From DragSourceListener. Called on the drag source
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Shift state is cleared after each drag so a key release missed during the drag does not
		// stick.
		isShiftPressed = false;
		repaint();
	}

	// From DragSourceListener. Called on the drag source
	public void dragEnter(DragSourceDragEvent dsde) {
		dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	// From DragSourceListener. Called on the drag source
	public void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	// From DragSourceListener. Called on the drag source
	public void dragOver(DragSourceDragEvent dsde) {
	}

	// From DragSourceListener. Called on the drag source
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	// From DropTargetListener. Called on the potential target when a drag operation is first detected
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	// From DropTargetListener. Called on the potential target when the drag leaves it
	public void dragExit(DropTargetEvent dte) {
	}

	// From DropTargetListener. Called on the potential target when the mouse moves
	public void dragOver(DropTargetDragEvent dtde) {

		// Make sure all the correct flavors are supported
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		int count = flavors.length;
		for (int i = 0; i < count; i++) {
			// Every offered flavour must match, not just one.
			if (!flavors[i].getHumanPresentableName().equals(dataFlavorID)) {
				dtde.rejectDrag();
				repaint();
				return;
			}
		}

		// Get the location of the mouse
		Point p = dtde.getLocation();

		TreePath path = getPathForLocation(p.x, p.y);

		if (path == null) {
			// Mouse over whitespace (no target node), reject the drop
			dtde.rejectDrag();
			repaint();
			return;
		}

		dtde.acceptDrag(dtde.getDropAction());
		repaint();
	} // End of dragOver

	// From DropTargetListener. Called on the target node when the drop actually occurs
	public void drop(DropTargetDropEvent dtde) {
		// Both results are reset first, so a failed drop leaves both fields null.
		droppedNode = null;
		copyNode = null;
		// Retrieve the data
		Object droppedObject;
		try {
			droppedObject = dtde.getTransferable().getTransferData(supportedFlavors[0]);
		} catch (Exception e) {
			e.printStackTrace();
			dtde.dropComplete(false);
			return;
		}

		// Get the current location of the object to be dropped (this is a Tree Path)
		Point p = dtde.getLocation();

		TreePath path = getPathForLocation(p.x, p.y);

		if (path == null || !(droppedObject instanceof MutableTreeNode)) {
			dtde.dropComplete(false);
			return;
		}

		// This local shadows the field, which is set only once the drop is accepted.
		DefaultMutableTreeNode droppedNode = (DefaultMutableTreeNode)droppedObject;

		DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode)path.getLastPathComponent();

		// Dropping a node onto itself or onto one of its own descendants is refused.
		if (droppedNode.isNodeDescendant(targetNode)) {
			dtde.dropComplete(false);
			return;
		} // End of if

		dtde.acceptDrop(DnDConstants.ACTION_MOVE);

		// The original stays in the tree; callers use getDroppedNode to remove or keep it.
		this.droppedNode = droppedNode;

		// Nodes with children are deep-copied through serialization

		int nChild = droppedNode.getChildCount();
		// Subtrees are deep-copied by serialising through a byte array, so all descendants and
		// their user objects must be Serializable.
		if (nChild > 0) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)droppedNode.getChildAt(0);
			DefaultMutableTreeNode copyNode = null;

			try {
				// Write the node out to a byte array
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(droppedNode);
				oos.close();
				bos.close();

				// Make an input stream from the array
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				ObjectInputStream ois = new ObjectInputStream(bis);
				// Read it out as the new node
				copyNode = (DefaultMutableTreeNode)ois.readObject();
				ois.close();
				bis.close();
			} catch (Exception e) {
			}

			// If serialisation fails, the exception is swallowed, nothing is inserted, copyNode
			// stays null, and the drop is still reported as complete.
			if (copyNode != null) {
				((DefaultTreeModel)treeModel).insertNodeInto(copyNode, targetNode, targetNode.getChildCount());

				scrollPathToVisible(new TreePath(copyNode.getPath()));

				this.copyNode = copyNode;
			}

			dtde.dropComplete(true);
			repaint();

			return;
		}

		// A leaf gets a fresh node whose user object is a clone of its SceneElement; a user object
		// of another type throws ClassCastException.
		DefaultMutableTreeNode copyNode = new DefaultMutableTreeNode();

		copyNode.setUserObject(((SceneElement)droppedNode.getUserObject()).clone());

		((DefaultTreeModel)treeModel).insertNodeInto(copyNode, targetNode, targetNode.getChildCount());

		scrollPathToVisible(new TreePath(copyNode.getPath()));

		this.copyNode = copyNode;
		dtde.dropComplete(true);
		repaint();
	} // end of drop()

	// From DropTargetListener. Called on the target node when the drop action is modified
	public void dropActionChanged(DropTargetDragEvent dtde) {
	} // end of dropActionChanged()

	// Handle a Transferable for DnDTree
	class DnDTreeTransfer implements Transferable {
		private Object object;

		public DnDTreeTransfer(Object o) {
			this.object = o;
		}

		public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(df)) {
				return object;
			} else {
				throw new UnsupportedFlavorException(df);
			}
		}

		public boolean isDataFlavorSupported(DataFlavor df) {
			return (df.getHumanPresentableName().equals(dataFlavorID));
		}

		public DataFlavor[] getTransferDataFlavors() {
			return supportedFlavors;
		}
	}

	/**
	 * Visible children are reparented before removal, so collapsed subtrees go with the node.
	 */
	public void removeNode(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}

		// Move the visible children up to the parent, then remove the node.
		MutableTreeNode mutableParent = (MutableTreeNode)node.getParent();
		if (mutableParent != null) {
			int nChilds = node.getChildCount();
			for (int i = 0; i < nChilds; i++) {
				DefaultMutableTreeNode childNode = ((DefaultMutableTreeNode)node.getChildAt(i));
				if (isVisible(new TreePath(childNode.getPath()))) {
					((DefaultTreeModel)treeModel).insertNodeInto(childNode, mutableParent, mutableParent
							.getChildCount());
					scrollPathToVisible(new TreePath(childNode.getLastLeaf().getPath()));
					// insertNodeInto detaches the child from this node, shifting later children
					// down, so the index and the count are stepped back.
					i--;
					nChilds--;
				}
			}
			((DefaultTreeModel)treeModel).removeNodeFromParent(node);
		}
	}

	public void setShiftPressed(boolean on) {
		isShiftPressed = on;
	}

	public boolean isShiftPressed() {
		return isShiftPressed;
	}

	public DefaultMutableTreeNode getDroppedNode() {
		return droppedNode;
	}

	public DefaultMutableTreeNode getCopyNode() {
		return copyNode;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		isShiftPressed = false;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Shift, alone or with the key pressed, sets the flag.
		isShiftPressed = e.isShiftDown();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
} // End of class DnDTree
