/*
 * Runs code on the Swing event thread and hands back its result or its exception, polls
 * conditions, walks component trees to find components and menu items, and samples the screen.
 * Look-ups search recursively and enter JMenu popups through getMenuComponents, because a menu's
 * items are not among its ordinary children. keep and restore work as a pair: keep saves and
 * deletes working-directory files, and restore writes back the saved bytes, or leaves the file
 * deleted if it did not exist, then clears the record.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/** Test helper: runs code on the event thread, finds components and actions, looks at the screen. */
class Gui {
	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Blocks until the code has run through invokeAndWait. An Exception thrown by the code is
	 * caught on the event thread and rethrown here on the caller's thread, so tests see it
	 * unwrapped. Calling this from the event thread itself makes invokeAndWait throw an Error.
	 */
	static <T> T edt(final Callable<T> code) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(code.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) throw failure.get();
		return result.get();
	}

	static void edt(final Runnable code) throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				code.run();
				return null;
			}
		});
	}

	/**
	 * Checks the condition up to 200 times, 50 ms apart, which is about ten seconds, and then
	 * fails with the description.
	 */
	static void waitUntil(String what, Condition condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.holds()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting: " + what);
	}

	/**
	 * Searches depth-first in component order, adding a match before the matches nested inside it.
	 * With no match the list is empty, and then first throws IndexOutOfBoundsException.
	 */
	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	static <T extends Component> T first(Container container, Class<T> type) {
		return all(container, type).get(0);
	}

	/** The menu item of the frame's menus whose action is of the given class. */
	static JMenuItem item(JFrame frame, Class<?> actionType) {
		// Items without an action never match, because isInstance(null) is false. The first match
		// in menu order wins.
		for (JMenuItem item : all(frame.getJMenuBar(), JMenuItem.class)) {
			if (actionType.isInstance(item.getAction())) return item;
		}
		throw new AssertionError("no menu item for " + actionType);
	}

	static JMenuItem item(JFrame frame, String text) {
		for (JMenuItem item : all(frame.getJMenuBar(), JMenuItem.class)) {
			if (text.equals(item.getText())) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Calls the action directly with an empty command, so the item's enabled state and click
	 * handling are not involved.
	 */
	static void perform(JFrame frame, Class<?> actionType) throws Exception {
		final Action action = item(frame, actionType).getAction();
		edt(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/**
	 * A press time of 0 makes the click run without pausing on the event thread.
	 */
	static void click(final JMenuItem item) throws Exception {
		edt(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
	}

	/** Disposes the dialogs that are showing, such as message boxes, and returns their number. */
	static int closeDialogs() throws Exception {
		// Only JDialogs that are showing are disposed and counted. Hidden dialogs and other
		// windows are left alone.
		return edt(new Callable<Integer>() {
			public Integer call() {
				int n = 0;
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						w.dispose();
						n++;
					}
				}
				return n;
			}
		});
	}

	/**
	 * Builds and shows the window on the event thread, then waits from the calling thread until
	 * isShowing reports true.
	 */
	static GRASP_MAIN openMain() throws Exception {
		final GRASP_MAIN main = edt(new Callable<GRASP_MAIN>() {
			public GRASP_MAIN call() {
				GRASP_MAIN main = new GRASP_MAIN();
				main.setVisible(true);
				return main;
			}
		});
		waitUntil("the main window shows", new Condition() {
			public boolean holds() {
				return main.isShowing();
			}
		});
		return main;
	}

	/**
	 * A null window is ignored, so a test can close a window it never opened.
	 */
	static void close(final Window window) throws Exception {
		if (window != null) edt(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}

	static DefaultMutableTreeNode root(GRASP_MAIN main) {
		return (DefaultMutableTreeNode) main.getTreeModel().getRoot();
	}

	/**
	 * Each index steps one level down. For example, child(node, 1, 0) is child 0 of child 1, and
	 * with no indexes the node itself comes back.
	 */
	static DefaultMutableTreeNode child(DefaultMutableTreeNode node, int... path) {
		for (int i : path) node = (DefaultMutableTreeNode) node.getChildAt(i);
		return node;
	}

	/** The number of pixels of the component on the screen that are not nearly black. */
	static int lit(Component c) throws Exception {
		// Captures the component's on-screen rectangle with Robot, so the component must be
		// showing and not covered by another window.
		Rectangle r = new Rectangle(c.getLocationOnScreen(), c.getSize());
		BufferedImage image = new Robot().createScreenCapture(r);
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color p = new Color(image.getRGB(x, y));
				// A pixel counts when its red, green and blue sum to more than 90. For example,
				// (30,30,30) is not counted, but (31,30,30) is.
				if (p.getRed() + p.getGreen() + p.getBlue() > 90) n++;
			}
		}
		return n;
	}

	/** Files of the working directory that the programs write; a test keeps them and puts them back. */
	private static Map<File, byte[]> kept = new HashMap<File, byte[]>();

	static void keep(String... names) throws Exception {
		for (String name : names) {
			File f = new File(name);
			// null records that the file did not exist, so restore leaves it deleted.
			kept.put(f, f.exists() ? Files.readAllBytes(f.toPath()) : null);
			f.delete();
		}
	}

	static void restore() throws Exception {
		for (Map.Entry<File, byte[]> e : kept.entrySet()) {
			e.getKey().delete();
			if (e.getValue() != null) Files.write(e.getKey().toPath(), e.getValue());
		}
		kept.clear();
	}
}
