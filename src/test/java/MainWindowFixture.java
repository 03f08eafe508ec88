import java.io.File;

import javax.media.opengl.awt.GLJPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Base of the tests of the main window: each test gets a new window, on the default settings. */
public abstract class MainWindowFixture {
	/**
	 * A new window for each test, opened before it and closed after it.
	 */
	GRASP_MAIN main;

	@BeforeClass
	public static void keepSettings() throws Exception {
		Gui.keep("grasp.ini");
	}

	@AfterClass
	public static void restoreSettings() throws Exception {
		Gui.restore();
	}

	@Before
	public void open() throws Exception {
		// With no settings file, the window opens on its defaults. The file kept before the class
		// is put back after it.
		new File("grasp.ini").delete();
		main = Gui.openMain();
	}

	@After
	public void close() throws Exception {
		Gui.close(main);
	}

	DnDTree tree() {
		return Gui.first(main, DnDTree.class);
	}

	/** Selects the node in the scene tree, or nothing. */
	void select(final DefaultMutableTreeNode node) throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				if (node == null) tree().clearSelection(); else tree().setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	/** Waits until the view has drawn the scene without any element, and returns its lit pixels. */
	static int emptyView(final GLJPanel view) throws Exception {
		Gui.waitUntil("the empty scene is drawn", new Gui.Condition() {
			public boolean holds() throws Exception {
				// A view counts as empty while under one twentieth of its pixels are lit. On a 400
				// by 300 view that is under 6000 pixels.
				return Gui.lit(view) < view.getWidth() * view.getHeight() / 20;
			}
		});
		return Gui.lit(view);
	}
}
