/*
 * Drives the messenger windows through Swing against a real server on a free port, and in one test
 * against a bare socket that plays the server line by line. Because modal dialogs block whoever
 * opens them, each window is opened from a thread of its own or by a queued click, and the test
 * thread then polls with showing and waitForBoard until the expected window or board text appears.
 * A snapshot of the windows open before an action separates the new window from older ones of the
 * same type. After each test every dialog and window is closed, and the files the tests touch are
 * put back after the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The messenger against a server: connecting, chat, saving and receiving models, the member tree. */
public class MessengerTest {
	/**
	 * Port of the server started once for the whole class; connect types it into each connection
	 * dialog.
	 */
	static int port;
	GRASP_MAIN main;

	@BeforeClass
	public static void startServer() throws Exception {
		Gui.keep("grasp.ini", "ConnectionSetting.txt", "MessengerTree.obj", "messengertest_box.obj",
				"save/messengertest_box.obj", "received.obj");
		// One server serves all the tests, so member names and saved models can outlive a single
		// test.
		port = GRASP_ServerTest.startServerOnFreePort();
	}

	@AfterClass
	public static void restoreFiles() throws Exception {
		Gui.restore();
	}

	@After
	public void closeWindows() throws Exception {
		Gui.closeDialogs();
		for (Window w : Window.getWindows()) Gui.close(w);
	}

	/**
	 * Polls every window until one of the type is showing and is not in except. If several match,
	 * the last one listed wins.
	 */
	static <T extends Window> T showing(final Class<T> type, final Set<Window> except) throws Exception {
		final Window[] found = new Window[1];
		Gui.waitUntil(type.getName() + " shows", new Gui.Condition() {
			public boolean holds() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing() && !except.contains(w)) found[0] = w;
				}
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	static <T extends Window> T showing(Class<T> type) throws Exception {
		return showing(type, new HashSet<Window>());
	}

	/** Runs the code on a thread of its own, as a modal dialog blocks its caller. */
	static void later(final Runnable code) {
		new Thread(code).start();
	}

	/**
	 * Queues the click on the event thread and returns at once, so a modal dialog opened by the
	 * click cannot block the test thread.
	 */
	static void press(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	static JButton button(java.awt.Container c, String text) {
		for (JButton b : Gui.all(c, JButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * The action gets a null event and runs on its own thread, so it cannot rely on the event's
	 * source.
	 */
	static void perform(final javax.swing.Action action) {
		later(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
	}

	static JMenuItem item(JDialog messenger, String text) {
		for (JMenuItem item : Gui.all(messenger.getJMenuBar(), JMenuItem.class)) {
			if (text.equals(item.getText())) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Answers the option pane that shows: types the text, if any, and presses OK. */
	static void answer(final String text) throws Exception {
		// The overridden contains counts as excluded every dialog that holds no JOptionPane, so
		// only an option pane's dialog can be found; the snapshot passed to the constructor plays
		// no part in the answer.
		final JDialog dialog = showing(JDialog.class, new HashSet<Window>(Arrays.asList(Window.getWindows())) {
			private static final long serialVersionUID = 1L;

			public boolean contains(Object w) {
				return Gui.all((JDialog) w, JOptionPane.class).isEmpty();
			}
		});
		Gui.edt(new Runnable() {
			public void run() {
				if (text != null) Gui.first(dialog, JTextField.class).setText(text);
				button(dialog, "OK").doClick(0);
			}
		});
		// the action that showed the dialog goes on once the event thread has left the dialog
		Thread.sleep(200);
		// An empty task on the event thread returns only after the events queued before it have
		// run.
		Gui.edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** A messenger, started by the main window or on its own, connected through its dialog. */
	static GRASP_Messenger connect(final GRASP_MAIN main, final String name) throws Exception {
		// The snapshot lets the new connection dialog and messenger be told apart from those of a
		// messenger that is already open.
		final Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		later(new Runnable() {
			public void run() {
				if (main == null) new GRASP_Messenger();
				else Gui.item(main, GRASP_MAIN.MessengerAction.class).getAction().actionPerformed(null);
			}
		});
		final ConnectionSettingDialog dialog = showing(ConnectionSettingDialog.class, before);
		Gui.edt(new Runnable() {
			public void run() {
				// The dialog's text fields are taken in order as name, host and port.
				java.util.List<JTextField> fields = Gui.all(dialog, JTextField.class);
				fields.get(0).setText(name);
				fields.get(1).setText("localhost");
				fields.get(2).setText(String.valueOf(port));
			}
		});
		press(button(dialog, "OK"));
		GRASP_Messenger messenger = showing(GRASP_Messenger.class, before);
		// connected once its own notice is back: a client the server is still opening misses broadcasts
		waitForBoard(messenger, name + ": Entered");
		return messenger;
	}

	static void send(final GRASP_Messenger messenger, final String text) throws Exception {
		// The menu item shows the chat tab, which holds the text area and the Send button.
		Gui.click(item(messenger, "Send message"));
		Gui.edt(new Runnable() {
			public void run() {
				Gui.first(messenger, JTextArea.class).setText(text);
				button(messenger, "Send").doClick(0);
			}
		});
	}

	static void waitForBoard(final GRASP_Messenger messenger, final String text) throws Exception {
		Gui.waitUntil("the board shows " + text, new Gui.Condition() {
			public boolean holds() throws Exception {
				// The board is read on the event thread on each poll, and the check only needs the
				// text to be contained, not to match exactly.
				return Gui.edt(new java.util.concurrent.Callable<String>() {
					public String call() {
						return messenger.getMessageBord().getText();
					}
				}).contains(text);
			}
		});
	}

	@Test(timeout = 120000)
	public void chatReachesTheOthersAndASavedModelIsListedAndReceived() throws Exception {
		// The Translate is added first and the box lands under it, which is why the box is later
		// found at child 0 of child 0.
		main = Gui.openMain();
		Gui.perform(main, GRASP_MAIN.AddTranslateAction.class);
		Gui.perform(main, GRASP_MAIN.AddSuperEllipsoidBoxAction.class);
		GRASP_Messenger alice = connect(main, "alice");
		final GRASP_Messenger bob = connect(null, "bob");
		// The settings file holds the name and host of the last connection, so bob's overwrites
		// alice's.
		assertEquals("bob\nlocalhost\n", new String(java.nio.file.Files.readAllBytes(new File("ConnectionSetting.txt").toPath())));

		send(alice, "hello <bob> & all");
		// bob's board shows the text with <, > and & escaped.
		waitForBoard(bob, "hello &lt;bob&gt; &amp; all");
		// a second Send message shows the one chat tab again
		send(alice, "again");
		waitForBoard(bob, "again");
		// Two tabs after two sends, so the second send reuses the chat tab.
		assertEquals(2, Gui.first(alice, javax.swing.JTabbedPane.class).getTabCount());

		// alice saves the model of the main window for all, with a message
		perform(item(alice, "Save model to server").getAction());
		final SaveModelDialog save = showing(SaveModelDialog.class);
		Gui.edt(new Runnable() {
			public void run() {
				// File name, first radio button, the check box and the message; the listing below
				// shows owner alice and recipient ALL.
				Gui.all(save, JTextField.class).get(0).setText("messengertest_box");
				Gui.all(save, JRadioButton.class).get(0).doClick(0);
				Gui.first(save, javax.swing.JCheckBox.class).doClick(0);
				Gui.all(save, JTextArea.class).get(0).setText("a_box for you");
			}
		});
		press(button(save, "OK"));
		final File stored = new File("save/messengertest_box.obj");
		// Each poll first waits half a second and then checks that the server's save folder has
		// the file.
		Gui.waitUntil("the server stores the model", new Gui.Condition() {
			public boolean holds() throws Exception {
				Thread.sleep(500);
				return stored.exists();
			}
		});

		// bob finds it and receives it here
		perform(item(bob, "Receive model from server").getAction());
		final ReceiveModelDialog receive = showing(ReceiveModelDialog.class);
		press(button(receive, "Search"));
		final JTable table = Gui.first(receive, JTable.class);
		final int[] row = { -1 };
		Gui.waitUntil("the model is listed", new Gui.Condition() {
			public boolean holds() {
				for (int i = 0; i < table.getRowCount(); i++) {
					// The row is found by file name in column 0; column 1 holds the owner and
					// column 2 the recipient.
					if (table.getValueAt(i, 0).equals("messengertest_box.obj")) row[0] = i;
				}
				return row[0] >= 0;
			}
		});
		assertEquals("alice", table.getValueAt(row[0], 1));
		assertEquals("ALL", table.getValueAt(row[0], 2));
		Gui.edt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row[0], row[0]);
			}
		});
		// Selecting the row shows the sender's message in the dialog's text area.
		assertEquals("a_box for you", Gui.first(receive, JTextArea.class).getText());
		press(button(receive, "Receive"));
		final File received = new File("messengertest_box.obj");
		Gui.waitUntil("the model is received", new Gui.Condition() {
			public boolean holds() {
				return received.exists();
			}
		});
		// Dismisses the option pane shown once the model has arrived.
		answer(null);

		Thread.sleep(200);
		// The received file is a serialized tree model with the same shape the main window had:
		// root, Translate, box.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(received));
		DefaultTreeModel model = (DefaultTreeModel) in.readObject();
		in.close();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		assertTrue(root.getUserObject() instanceof SceneRoot);
		assertTrue(Gui.child(root, 0).getUserObject() instanceof Translate);
		assertTrue(Gui.child(root, 0, 0).getUserObject() instanceof SuperEllipsoidBox);
		// Opening the received file puts the box back in the main window's scene at the same
		// place.
		main.openScene(received);
		assertTrue(Gui.child(Gui.root(main), 0, 0).getUserObject() instanceof SuperEllipsoidBox);
	}

	@Test(timeout = 60000)
	public void theReceiverActsOnEachLineOfTheServer() throws Exception {
		// The table model is static and shared, so rows from earlier tests are cleared before
		// counting rows here.
		ReceiveModelDialog.getMyTableModel().clear();
		// Port 0 lets the system pick a free port, and this socket acts as the server.
		final ServerSocket fake = new ServerSocket(0);
		final Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		later(new Runnable() {
			public void run() {
				new GRASP_Messenger();
			}
		});
		final ConnectionSettingDialog dialog = showing(ConnectionSettingDialog.class, before);
		Gui.edt(new Runnable() {
			public void run() {
				Gui.all(dialog, JTextField.class).get(0).setText("carol");
				Gui.all(dialog, JTextField.class).get(1).setText("localhost");
				Gui.all(dialog, JTextField.class).get(2).setText(String.valueOf(fake.getLocalPort()));
			}
		});
		press(button(dialog, "OK"));
		Socket s = fake.accept();
		// An ObjectInputStream constructor reads the peer's stream header, and the flush below
		// sends ours, so the client's object streams on the same socket can finish opening.
		new ObjectInputStream(s.getInputStream());
		ObjectOutputStream objects = new ObjectOutputStream(s.getOutputStream());
		objects.flush();
		GRASP_Messenger carol = showing(GRASP_Messenger.class, before);
		later(new Runnable() {
			public void run() {
				new ReceiveModelDialog().setVisible(true);
			}
		});
		final ReceiveModelDialog list = showing(ReceiveModelDialog.class);
		// The first line the client sends is its name.
		assertEquals("carol", MessageReceiver.readLine(s.getInputStream()));
		// The fake server writes its text lines in the EUC_JP encoding.
		PrintWriter lines = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "EUC_JP"));

		// A line starting with @ appears on the board without the @ and with its tags not escaped.
		lines.println("@<b>snake_case</b> works");
		// The fields after the tag fill columns 0 to 4 as my_model.obj, dave, PERSON, a space and
		// carol. The text after true becomes the message and keeps its underscore.
		lines.println("__SERCH_MODEL_RESULT__my_model.obj_dave_PERSON_ _carol_true_look_at this");
		// The check line makes the client ask for that file, as asserted below.
		lines.println("__RECEIVE_MODEL_CHECK_OK__my_model.obj");
		lines.flush();
		waitForBoard(carol, "<b>snake_case</b> works");
		Gui.waitUntil("the row is added", new Gui.Condition() {
			public boolean holds() {
				return ReceiveModelDialog.getMyTableModel().getRowCount() == 1;
			}
		});
		MyTableModel rows = ReceiveModelDialog.getMyTableModel();
		assertEquals(Arrays.asList("my_model.obj", "dave", "PERSON", " ", "carol"), Arrays.asList(
				rows.getValueAt(0, 0), rows.getValueAt(0, 1), rows.getValueAt(0, 2), rows.getValueAt(0, 3), rows.getValueAt(0, 4)));
		Gui.edt(new Runnable() {
			public void run() {
				Gui.first(list, JTable.class).setRowSelectionInterval(0, 0);
			}
		});
		assertEquals("look_at this", Gui.first(list, JTextArea.class).getText());
		assertEquals("__RECEIVE_MODEL_FROM_SERVER__my_model.obj", MessageReceiver.readLine(s.getInputStream()));

		// a model follows its line on the same stream, and a line follows the model
		DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode(new SceneRoot("sent")));
		// The result line names the file to write, the model follows as an object on the same
		// stream, and the error line after it must still be read as text.
		lines.println("__RECEIVE_MODEL_RESULT__received.obj");
		lines.flush();
		objects.writeObject(model);
		objects.flush();
		lines.println("__RECEIVE_MODEL_CHECK_ERROR__");
		lines.flush();
		// Two option panes are answered, one for the received model and one for the error line.
		answer(null);
		answer(null);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream("received.obj"));
		assertEquals("sent", ((DefaultMutableTreeNode) ((DefaultTreeModel) in.readObject()).getRoot()).getUserObject().toString());
		in.close();
		s.close();
		fake.close();
	}

	@Test(timeout = 60000)
	public void theMemberTreeKeepsItsRulesAndIsKeptAcrossRestarts() throws Exception {
		GRASP_Messenger dave = connect(null, "dave");
		final JTree tree = dave.getMemberTree();
		// Row 0 is the root of the member tree.
		select(tree, 0);
		press(item(dave, "Add group"));
		answer("friends");
		select(tree, 1);
		press(item(dave, "Add group"));
		// No name is given, and the root keeps its single group.
		answer(null);
		select(tree, 1);
		press(item(dave, "Add member"));
		// dave is the one connected, so his member entry is marked online.
		answer("dave");
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals(1, root.getChildCount());
		DefaultMutableTreeNode friends = Gui.child(root, 0);
		assertEquals(1, friends.getChildCount());
		assertTrue(((MessengerMember) Gui.child(friends, 0).getUserObject()).getState());

		select(tree, 2);
		press(item(dave, "Add member"));
		// A member selected at row 2 gets no child from Add member.
		answer(null);
		assertEquals(0, Gui.child(friends, 0).getChildCount());

		press(item(dave, "Show member property"));
		// Only dave's own window is excluded, so the member dialog is the JDialog that appears.
		final JDialog shown = showing(JDialog.class, new HashSet<Window>(Arrays.asList(dave)));
		assertTrue(Gui.all(shown, JLabel.class).toString(), Gui.all(shown, JLabel.class).toString().contains("dave: online"));
		answer(null);

		select(tree, 1);
		press(item(dave, "Modify group name"));
		answer("family");
		assertEquals("family", friends.toString());

		// Remove member leaves a group
		select(tree, 1);
		Gui.click(item(dave, "Remove member"));
		assertEquals(1, root.getChildCount());

		Gui.click(item(dave, "Exit"));
		// Waits until the server no longer counts dave as online, so the tree loaded on the next
		// start shows him offline.
		Gui.waitUntil("the server lets dave go", new Gui.Condition() {
			public boolean holds() {
				return !MembersStateChecker.checkMembersState("dave");
			}
		});
		// A new messenger under another name loads the saved tree, with the renamed group and dave
		// now offline.
		GRASP_Messenger again = connect(null, "erin");
		DefaultMutableTreeNode kept = (DefaultMutableTreeNode) again.getMemberTree().getModel().getRoot();
		assertEquals("family", Gui.child(kept, 0).toString());
		MessengerMember member = (MessengerMember) Gui.child(kept, 0, 0).getUserObject();
		assertEquals("dave", member.getName());
		assertFalse(member.getState());
	}

	/**
	 * Expands row 1 first so that rows below the first group can be selected.
	 */
	static void select(final JTree tree, final int row) throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				tree.expandRow(1);
				tree.setSelectionRow(row);
			}
		});
	}

	@Test(timeout = 60000)
	public void theDialogsOwnMainsShowTheirDialogs() throws Exception {
		later(new Runnable() {
			public void run() {
				// Each main runs on its own thread, since its dialog may be modal.
				ReceiveModelDialog.main(new String[0]);
			}
		});
		assertEquals("Search", button(showing(ReceiveModelDialog.class), "Search").getText());
		later(new Runnable() {
			public void run() {
				SaveModelDialog.main(new String[0]);
			}
		});
		assertTrue(Gui.all(showing(SaveModelDialog.class), JLabel.class).get(0).getText().startsWith("File name"));
		later(new Runnable() {
			public void run() {
				GRASP_Messenger.main(new String[0]);
			}
		});
		// The messenger's main starts with the connection dialog.
		showing(ConnectionSettingDialog.class);
	}
}
