/*
 * Drives the main window's File and Edit actions on small scenes and checks the node tree
 * afterwards. A scene is a translate holding a sphere of radius 2.5, plus a box at the root; the
 * radius shows whether a copy is deep, since changing a copy must leave the original alone. Drops
 * are made by handing a built DropTargetDropEvent to the tree itself. Undo, refused drops, an
 * empty paste and files that are not scenes must leave the root and its children as they were.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The File and Edit menus of the main window: New, Open, Save, Undo, Cut, Copy, Paste, drag and drop. */
public class GRASP_MAINEditTest extends MainWindowFixture {




	/**
	 * Unboxes the sphere's radius; a missing value would throw.
	 */
	static double radius(DefaultMutableTreeNode node) {
		return (Double) ((Sphere) node.getUserObject()).getProperties().getValue(Sphere.KEY_RADIUS);
	}

	static void setRadius(DefaultMutableTreeNode node, double r) {
		((Sphere) node.getUserObject()).getProperties().setProperty(Sphere.KEY_RADIUS, "NUMERIC", r);
	}

	/** A translate holding a sphere of radius 2.5, and a box, under the root. */
	void build() throws Exception {
		Gui.perform(main, GRASP_MAIN.AddTranslateAction.class);
		Gui.perform(main, GRASP_MAIN.AddSphereAction.class);
		setRadius(Gui.child(Gui.root(main), 0, 0), 2.5);
		// With nothing selected the box goes to the root, not into the sphere.
		select(null);
		Gui.perform(main, GRASP_MAIN.AddBoxAction.class);
	}

	/** Drops the node on the target as a drag in the tree does; Shift asks for a copy. */
	void drop(final DefaultMutableTreeNode node, final DefaultMutableTreeNode target, final boolean shift)
			throws Exception {
		final DnDTree tree = tree();
		Gui.edt(new Runnable() {
			public void run() {
				// The target is expanded so its row is on screen and getPathBounds gives its
				// bounds, whose centre is the drop point.
				TreePath path = new TreePath(target.getPath());
				tree.expandPath(path);
				Rectangle r = tree.getPathBounds(path);
				// The event carries no key state, so the Shift choice is set on the tree.
				tree.setShiftPressed(shift);
				tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
						new Point((int) r.getCenterX(), (int) r.getCenterY()), DnDConstants.ACTION_MOVE,
						DnDConstants.ACTION_MOVE) {
					private static final long serialVersionUID = 1L;

					// Hands over the node for any flavor asked.
					public Transferable getTransferable() {
						return new Transferable() {
							public Object getTransferData(DataFlavor f) {
								return node;
							}

							public DataFlavor[] getTransferDataFlavors() {
								return null;
							}

							public boolean isDataFlavorSupported(DataFlavor f) {
								return true;
							}
						};
					}

					// These do nothing, as no drag session stands behind this event.
					public void acceptDrop(int action) {
					}

					public void dropComplete(boolean success) {
					}
				});
			}
		});
	}

	@Test
	public void saveNewAndOpenGiveBackTheSameScene() throws Exception {
		build();
		File file = File.createTempFile("scene", ".obj");
		file.deleteOnExit();
		main.saveScene(file);

		// New must empty the root before the scene is opened again.
		Gui.perform(main, GRASP_MAIN.NewAction.class);
		assertEquals(0, Gui.root(main).getChildCount());

		Gui.edt(new java.util.concurrent.Callable<Object>() {
			public Object call() throws Exception {
				main.openScene(file);
				return null;
			}
		});
		DefaultMutableTreeNode sphere = Gui.child(Gui.root(main), 0, 0);
		assertTrue(Gui.child(Gui.root(main), 0).getUserObject() instanceof Translate);
		assertEquals(2.5, radius(sphere), 0);
		assertTrue(Gui.child(Gui.root(main), 1).getUserObject() instanceof Box);
		// the opened primitives know their nodes again: the arrows get the radius as length
		assertEquals(2.5, ((Sphere) sphere.getUserObject()).getBoundingBox().getMaxX(), 1e-9);
	}

	@Test
	public void cutAndPasteMoveASubtree() throws Exception {
		build();
		DefaultMutableTreeNode translate = Gui.child(Gui.root(main), 0);
		select(translate);
		Gui.perform(main, GRASP_MAIN.CutAction.class);
		assertEquals(1, Gui.root(main).getChildCount());

		DefaultMutableTreeNode box = Gui.child(Gui.root(main), 0);
		select(box);
		// Pasting with the box selected puts the translate, sphere and all, under the box.
		Gui.perform(main, GRASP_MAIN.PasteAction.class);
		assertTrue(Gui.child(box, 0).getUserObject() instanceof Translate);
		assertEquals(2.5, radius(Gui.child(box, 0, 0)), 0);
	}

	@Test
	public void copyAndPasteDuplicateASubtreeWithItsProperties() throws Exception {
		build();
		select(Gui.child(Gui.root(main), 0));
		Gui.perform(main, GRASP_MAIN.CopyAction.class);
		select(null);
		Gui.perform(main, GRASP_MAIN.PasteAction.class);
		select(null);
		// Two pastes of one copy give the root four children: the translate, the box and two
		// copies.
		Gui.perform(main, GRASP_MAIN.PasteAction.class);

		assertEquals(4, Gui.root(main).getChildCount());
		DefaultMutableTreeNode copy = Gui.child(Gui.root(main), 2, 0);
		assertEquals(2.5, radius(copy), 0);
		// Changing the first copy must leave the original and the second copy at 2.5.
		setRadius(copy, 7);
		assertEquals(2.5, radius(Gui.child(Gui.root(main), 0, 0)), 0);
		assertEquals(2.5, radius(Gui.child(Gui.root(main), 3, 0)), 0);
	}

	@Test
	public void undoStepsBackThroughTheChangesAndThenDoesNothing() throws Exception {
		Gui.perform(main, GRASP_MAIN.AddSphereAction.class);
		select(null);
		Gui.perform(main, GRASP_MAIN.AddBoxAction.class);
		// Removes the selected box; three undos then reverse the removal, the box and the sphere.
		Gui.perform(main, GRASP_MAIN.RemoveAction.class);
		assertEquals(1, Gui.root(main).getChildCount());

		Gui.perform(main, GRASP_MAIN.UndoAction.class);
		assertTrue(Gui.child(Gui.root(main), 1).getUserObject() instanceof Box);
		Gui.perform(main, GRASP_MAIN.UndoAction.class);
		assertEquals(1, Gui.root(main).getChildCount());
		Gui.perform(main, GRASP_MAIN.UndoAction.class);
		assertEquals(0, Gui.root(main).getChildCount());

		DefaultMutableTreeNode root = Gui.root(main);
		// With nothing left to undo, the same root stays.
		Gui.perform(main, GRASP_MAIN.UndoAction.class);
		assertSame(root, Gui.root(main));
	}

	@Test
	public void aDropMovesTheNodeAndWithShiftCopiesIt() throws Exception {
		build();
		DefaultMutableTreeNode translate = Gui.child(Gui.root(main), 0);
		DefaultMutableTreeNode box = Gui.child(Gui.root(main), 1);
		drop(box, translate, false);
		assertEquals(1, Gui.root(main).getChildCount());
		assertTrue(Gui.child(translate, 1).getUserObject() instanceof Box);

		DefaultMutableTreeNode sphere = Gui.child(translate, 0);
		// Shift copies the sphere to the root; the original stays under the translate.
		drop(sphere, Gui.root(main), true);
		assertSame(sphere, Gui.child(translate, 0));
		DefaultMutableTreeNode copy = Gui.child(Gui.root(main), 1);
		assertNotSame(sphere.getUserObject(), copy.getUserObject());
		setRadius(copy, 4);
		assertEquals(2.5, radius(sphere), 0);

		// Undo takes back the copy, leaving the translate alone at the root.
		Gui.perform(main, GRASP_MAIN.UndoAction.class);
		assertEquals(1, Gui.root(main).getChildCount());
	}

	@Test
	public void whatCannotBeDoneLeavesTheSceneAsItWas() throws Exception {
		build();
		DefaultMutableTreeNode root = Gui.root(main);
		// Nothing has been cut or copied, so the paste adds nothing.
		Gui.perform(main, GRASP_MAIN.PasteAction.class);
		assertEquals(2, root.getChildCount());

		DefaultMutableTreeNode translate = Gui.child(root, 0);
		// A node dropped on its own child must stay where it was.
		drop(translate, Gui.child(translate, 0), false);
		assertSame(translate, Gui.child(root, 0));
		assertEquals(2, root.getChildCount());
		assertEquals(1, translate.getChildCount());

		File notAScene = File.createTempFile("notascene", ".obj");
		notAScene.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(notAScene));
		out.writeObject("a string");
		out.close();
		// A serialized String and a plain text file must each throw IOException and leave the
		// current scene untouched.
		for (final File file : new File[] { notAScene, new File("pom.xml") }) {
			try {
				main.openScene(file);
				fail(file + " opened");
			} catch (IOException expected) {
			}
		}
		assertSame(root, Gui.root(main));
		assertEquals(2, root.getChildCount());
	}
}
