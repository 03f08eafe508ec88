/*
 * Exercises the help window built from a language's help pages: its menu tree against the parsed
 * Help.xml, the full-text index under index/ENG or index/JPN, the navigation buttons, and the
 * sorting table that lists the hits. open builds each window on the event thread and stores it in
 * window so the @After method disposes it. The index folders are deleted before the class runs, so
 * the first search builds them from the pages, and the failure test deletes them again when it
 * ends. Buttons are found by the simple class name of their action.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The help window: its menu tree, its full-text search, and the table it shows the hits in. */
public class HelpWindowTest {
	HelpWindow window;

	@BeforeClass
	public static void freshIndex() {
		// The files are deleted before their folder, because File.delete removes a directory only
		// when it is empty.
		for (String lang : new String[] { "ENG", "JPN" }) {
			File dir = new File("index/" + lang);
			File[] files = dir.listFiles();
			if (files != null) for (File f : files) f.delete();
			dir.delete();
		}
	}

	@After
	public void close() throws Exception {
		Gui.close(window);
	}

	static Language language(String nation) {
		// The window is given a Language with an empty action array and the chosen nation.
		Language language = new Language("Language", null, "Language", null, GRASP_MAIN.class);
		language.setAction(new Object[0]);
		language.setNation(nation);
		return language;
	}

	HelpWindow open(final String nation) throws Exception {
		return window = Gui.edt(new Callable<HelpWindow>() {
			public HelpWindow call() {
				return new HelpWindow(language(nation));
			}
		});
	}

	/** Searches the word as the Search button does; returns the result table. */
	JTable search(final String word) throws Exception {
		// Types the word into the combo box's editor field, then runs every button action whose
		// class is named SearchAction, passing a null event.
		return Gui.edt(new Callable<JTable>() {
			public JTable call() {
				((JTextField) Gui.first(window, JComboBox.class).getEditor().getEditorComponent()).setText(word);
				for (JButton b : Gui.all(window, JButton.class)) {
					if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("SearchAction")) {
						b.getAction().actionPerformed(null);
					}
				}
				return Gui.first(window, JTable.class);
			}
		});
	}

	/**
	 * Column 1 of the hit table holds the page title.
	 */
	static boolean lists(JTable table, String title) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (title.equals(table.getValueAt(row, 1))) return true;
		}
		return false;
	}

	String page() {
		return Gui.first(window, JEditorPane.class).getPage().toString();
	}

	@Test
	public void theMenuTreeHoldsThePagesAndASearchFindsAPage() throws Exception {
		open("English");
		final JTree menu = Gui.first(window, JTree.class);
		TreeModel model = menu.getModel();
		HelpWindowUtilities.Help help = HelpWindowUtilities.readHelpXML("ENG");
		// The root and each first-level node must match Help.xml's entries in name, in order, and
		// in submenu count.
		assertEquals(help.getNodeName(), model.getRoot().toString());
		assertEquals(help.getMenuSize(), model.getChildCount(model.getRoot()));
		for (int i = 0; i < help.getMenuSize(); i++) {
			Object node = model.getChild(model.getRoot(), i);
			assertEquals(help.getMenu(i).getNodeName(), node.toString());
			assertEquals(help.getMenu(i).getSubMenuSize(), model.getChildCount(node));
		}
		assertTrue(page().endsWith("help/ENG/index.html"));

		Gui.edt(new Runnable() {
			public void run() {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) menu.getModel().getRoot();
				// Selecting child 1 of the root loads view.html asynchronously, so the page is
				// polled for.
				menu.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath()));
			}
		});
		Gui.waitUntil("the page of the node shows", new Gui.Condition() {
			public boolean holds() {
				return page().endsWith("help/ENG/view.html");
			}
		});

		JTable hits = search("wheel");
		assertEquals(1, hits.getRowCount());
		assertEquals("3D view", hits.getValueAt(0, 1));
		assertTrue(lists(search("pov"), "Export and POV-Ray"));
		assertEquals(0, search("nonexistentword").getRowCount());
	}

	@Test
	public void theIndexTakesPagesWithoutAClosedTitleIsBuiltAgainAfterAFailureAndABadQueryFindsNothing() throws Exception {
		// Saves these three paths and deletes them now. restore in the finally clause puts back
		// what was there before, so the pages made for this test do not outlive it.
		Gui.keep("help/ENG/untitled.html", "help/ENG/unclosed.html", "help/ENG/broken.html");
		try {
			Files.write(new File("help/ENG/untitled.html").toPath(), "<html><body><p>zebrafish</p></body></html>\n".getBytes());
			Files.write(new File("help/ENG/unclosed.html").toPath(), "<html><head><title>Okapi\n</head><body><p>okapi</p></body></html>\n".getBytes());
			// a page that cannot be read stops the build
			new File("help/ENG/broken.html").mkdir();
			open("English");
			assertEquals(0, search("wheel").getRowCount());
			assertFalse(new File("index/ENG").exists());

			new File("help/ENG/broken.html").delete();
			// Once the directory is gone, the next search builds the index again from the pages.
			assertEquals(1, search("wheel").getRowCount());
			JTable hits = search("zebrafish");
			assertEquals(1, hits.getRowCount());
			// A page without a title is still indexed, with an empty title. A title that is never
			// closed still lets its page be found.
			assertEquals("", hits.getValueAt(0, 1));
			assertTrue(search("okapi").getRowCount() > 0);
			// A query with an unbalanced quote returns no rows instead of throwing.
			assertEquals(0, search("\"okapi").getRowCount());
		} finally {
			Gui.restore();
			// Clearing the index again keeps the pages made for this test out of the index used by
			// later tests.
			freshIndex();
		}
	}

	void press(final String action) throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				button(action).doClick(0);
			}
		});
	}

	/**
	 * Returns the first button whose action's simple class name matches. If none matches, it fails
	 * with that name.
	 */
	JButton button(String action) {
		for (JButton b : Gui.all(window, JButton.class)) {
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(action)) return b;
		}
		throw new AssertionError(action);
	}

	/**
	 * Only rows visible in the tree are checked. If several titles match, the last matching row
	 * stays selected.
	 */
	void select(final String page) throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				JTree menu = Gui.first(window, JTree.class);
				for (int row = 0; row < menu.getRowCount(); row++) {
					if (menu.getPathForRow(row).getLastPathComponent().toString().equals(page)) menu.setSelectionRow(row);
				}
			}
		});
	}

	@Test
	public void theNavigationButtonsFollowThePageShownAndTheWindowOpensWithoutItsPages() throws Exception {
		open("English");
		// After Home, Back is enabled. After the Server page, Down is disabled, and going Back to
		// "3D view" enables Down again. After Home and Back, Up is enabled, and going Forward to
		// home disables Up.
		press("HomeAction");
		assertTrue(button("BackAction").isEnabled());
		select("3D view");
		select("Server");
		assertFalse(button("DownAction").isEnabled());
		press("BackAction");
		assertTrue(button("DownAction").isEnabled());
		press("HomeAction");
		press("BackAction");
		assertTrue(button("UpAction").isEnabled());
		press("ForwardAction");
		assertFalse(button("UpAction").isEnabled());
		Gui.close(window);

		// With Help.xml removed, the window must still open and show, only without its menu pages.
		Gui.keep("help/ENG/Help.xml");
		try {
			open("English");
			assertTrue(window.isShowing());
		} finally {
			Gui.restore();
		}
	}

	@Test
	public void aJapaneseSearchFindsAJapanesePage() throws Exception {
		open("Japanese");
		assertTrue(page().endsWith("help/JPN/index.html"));
		// The Japanese term must hit the page titled "3次元ビュー" but not the page titled "サーバ", which
		// shows that the JPN index reads Japanese text.
		JTable hits = search("ズーム");
		assertTrue(lists(hits, "3次元ビュー"));
		assertFalse(lists(hits, "サーバ"));
	}

	@Test
	public void theSorterOrdersByTheClickedColumnAndMapsRowsBack() throws Exception {
		final MyTableModel model = new MyTableModel(new String[] { "number", "title", "content" });
		String[] titles = { "b", "k", "c", "j", "d", "i", "e", "h", "f", "g", "a" };
		for (String t : titles) model.addData(new TableData(t, t + " text"));
		final TableSorter sorter = new TableSorter(model);
		final JTable table = new JTable(sorter);
		final JTableHeader header = table.getTableHeader();
		// The header is attached to the sorter so that header clicks reach it. The test then sends
		// a click 5 pixels inside the title column's header rectangle.
		sorter.setTableHeader(header);

		Gui.edt(new Runnable() {
			public void run() {
				header.setSize(300, 20);
				table.getColumnModel().getColumn(0).setWidth(100);
				Rectangle title = header.getHeaderRect(1);
				MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, title.x + 5, 5, 1, false);
				for (java.awt.event.MouseListener l : header.getMouseListeners()) l.mouseClicked(click);
			}
		});
		// The first click sorts ascending: "a" comes first, mapped back to model row 10, and "k"
		// comes last.
		assertEquals("a", sorter.getValueAt(0, 1));
		assertEquals(10, sorter.modelIndex(0));
		assertEquals("k", sorter.getValueAt(10, 1));

		// Sorting the same column again reverses the order, so "k" comes first and maps back to
		// model row 1.
		sorter.sortBy(1);
		assertEquals("k", sorter.getValueAt(0, 1));
		assertEquals(1, sorter.modelIndex(0));

		// numbers sort as numbers: 10 after 9
		sorter.sortBy(0);
		assertEquals(10, sorter.getValueAt(9, 0));
		assertEquals(11, sorter.getValueAt(10, 0));

		// a change of the model shows sorted too
		sorter.sortBy(1);
		model.addData(new TableData("0", "first"));
		assertEquals(12, sorter.getRowCount());
		assertEquals("0", sorter.getValueAt(0, 1));
		assertEquals(11, sorter.modelIndex(0));
	}

	@Test
	public void theModelNumbersItsRowsAndRestartsOnlyWhenAsked() throws Exception {
		// Row numbers keep counting across clear: after two rows and a clear, the next row is
		// numbered 3. Only initNumber restarts the count at 1. Cells are read-only.
		MyTableModel model = new MyTableModel(new String[] { "number", "title", "content" });
		model.addData(new TableData("one", "1"));
		model.addData(new TableData("two", "2"));
		assertEquals(2, model.getValueAt(1, 0));
		assertEquals("two", model.getValueAt(1, 1));
		assertFalse(model.isCellEditable(0, 1));

		model.clear();
		assertEquals(0, model.getRowCount());
		model.addData(new TableData("three", "3"));
		assertEquals(3, model.getValueAt(0, 0));

		model.clear();
		model.initNumber();
		model.addData(new TableData("again", "1"));
		assertEquals(1, model.getValueAt(0, 0));
	}
}
