import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs GRASP_Server in this JVM and talks to it as ConnectionSettingDialog does. The group rules
 * use the members of the shipped GroupList.txt (Design: alice, bob; Render: carol).
 */
public class GRASP_ServerTest {
	/**
	 * Port of the one server shared by all tests of the class.
	 */
	static int port;
	/**
	 * Model files the tests create; they are deleted after the class.
	 */
	static List<File> written = new ArrayList<File>();

	@BeforeClass
	public static void startServer() throws Exception {
		port = startServerOnFreePort();
	}

	@AfterClass
	public static void removeModels() {
		for (File f : written) f.delete();
	}

	static int startServerOnFreePort() throws Exception {
		// Port 0 lets the system pick a free port; it is closed again so the server can bind it.
		ServerSocket probe = new ServerSocket(0);
		final int p = probe.getLocalPort();
		probe.close();
		Thread t = new Thread(new Runnable() {
			public void run() { GRASP_Server.main(new String[] { String.valueOf(p) }); }
		});
		// Daemon, so the server thread never keeps the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return p;
	}

	/** Connects once the server accepts; a probe that hung up at once would stay in its client list. */
	static Socket connect(int port) throws Exception {
		// Up to 101 attempts 50 ms apart, about 5 seconds, while the server thread starts
		// listening.
		for (int i = 0;; i++) {
			try {
				return new Socket("localhost", port);
			} catch (java.net.ConnectException e) {
				if (i == 100) throw e;
				Thread.sleep(50);
			}
		}
	}

	/**
	 * One connection, opened in the client's order: object output, object input, name line. Its
	 * streams share one buffer, so a save reaches the server in one write. It counts as connected
	 * once it has read its own notice: a client the server is still opening misses broadcasts.
	 */
	static class Client {
		Socket soc;
		BufferedOutputStream out;
		PrintWriter writer;
		ObjectOutputStream oos;
		ObjectInputStream ois;

		Client(String name) throws Exception {
			this(name, port);
		}

		Client(String name, int port) throws Exception {
			soc = connect(port);
			// 30 seconds, so a missing reply fails the test instead of hanging it.
			soc.setSoTimeout(30000);
			out = new BufferedOutputStream(soc.getOutputStream());
			writer = new PrintWriter(new OutputStreamWriter(out, "EUC_JP"));
			// The header is flushed before the input stream opens: ObjectInputStream's constructor
			// waits for the peer's header, so both sides opening input first would block each
			// other.
			oos = new ObjectOutputStream(out);
			oos.flush();
			ois = new ObjectInputStream(soc.getInputStream());
			send(name);
			// a notice of an earlier client may still come first
			until("@<font color=\"red\"><b>" + name + ": Entered</b></font><br>");
		}

		void send(String line) {
			writer.println(line);
			writer.flush();
		}

		String readLine() throws Exception {
			// the messenger's reader: an object that follows a line stays in the stream
			return MessageReceiver.readLine(soc.getInputStream());
		}

		/** Reads up to the line expected; the lines before it may only be chat, notices and member list refreshes. */
		void until(String expected) throws Exception {
			String line;
			// Lines that come before the expected one must be chat, notices or member list
			// refreshes.
			while (!(line = readLine()).equals(expected)) {
				assertTrue(line, line.startsWith("@") || line.equals("__RECHECK_MEMBERTREE__"));
			}
		}

		/** The next line that answers this client: chat, notices and member list refreshes are skipped. */
		String reply() throws Exception {
			String line;
			while ((line = readLine()).startsWith("@") || line.equals("__RECHECK_MEMBERTREE__")) {
			}
			return line;
		}

		/** The command line and the model, as SaveModelDialog writes them, flushed once. */
		void save(SaveModelPackage model) throws Exception {
			// Recorded for deletion; the server stores the model under save/.
			written.add(new File("save/" + model.getFileName()));
			// Written to the shared buffer directly, so the command and the object leave in one
			// write at the flush.
			out.write("__SAVE_MODEL_TO_SERVER__\n".getBytes("EUC_JP"));
			oos.writeObject(model);
			oos.flush();
		}

		/** The search results, read up to the broadcast of a marker sent after the request. */
		List<String> search() throws Exception {
			send("__SERCH_MODEL_FROM_SERVER__");
			// The server handles lines in order, so every result arrives before this marker's
			// broadcast.
			send("@end of search");
			List<String> results = new ArrayList<String>();
			String line;
			while (!(line = readLine()).equals("@end of search")) {
				if (line.startsWith("__SERCH_MODEL_RESULT__")) results.add(line);
			}
			return results;
		}

		void close() throws Exception {
			// EOF announces the leave; another test ends a connection without it.
			send("__EOF__");
			soc.close();
		}
	}

	static boolean lists(List<String> results, String file) {
		// The trailing underscore keeps one file name from matching a longer name that starts with
		// it.
		for (String r : results) if (r.startsWith("__SERCH_MODEL_RESULT__" + file + "_")) return true;
		return false;
	}

	/**
	 * Writes a model file into save/ directly, as the server would store it, without going through
	 * a client.
	 */
	static void store(String file, String owner, String attribute, String group, String person) throws Exception {
		File f = new File("save/" + file);
		written.add(f);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeObject(new SaveModelPackage(file, owner, attribute, group, person, false, " ",
				new DefaultTreeModel(new DefaultMutableTreeNode(file))));
		out.close();
	}

	@Test
	public void chatIsBroadcastAndASavedModelIsListedAndSent() throws Exception {
		Client alice = new Client("alice");
		Client bob = new Client("bob");

		alice.send("@hello");
		bob.until("@hello");

		String file = "servertest_saved.obj";
		DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode("saved root"));
		alice.save(new SaveModelPackage(file, "alice", "ALL", " ", " ", true, "see it", model));
		alice.save(new SaveModelPackage("servertest_again.obj", "alice", "GROUP", " ", " ", false, " ", model));
		File stored = new File("save/servertest_again.obj");
		// Waits up to 45 seconds for the second model, sent after the first; the extra 500 ms
		// gives its write time to finish.
		for (int i = 0; i < 900 && !stored.exists(); i++) Thread.sleep(50);
		Thread.sleep(500);

		List<String> results = bob.search();
		// A result line joins file, owner, attribute, group, person, flag and comment with
		// underscores; blank fields are a single space.
		assertTrue(results.toString(), results.contains("__SERCH_MODEL_RESULT__" + file + "_alice_ALL_ _ _true_see it"));
		assertTrue(results.toString(), lists(results, "servertest_again.obj"));

		bob.send("__RECEIVE_MODEL_CHECK__" + file);
		assertEquals("__RECEIVE_MODEL_CHECK_OK__" + file, bob.reply());
		bob.send("__RECEIVE_MODEL_FROM_SERVER__" + file);
		assertEquals("__RECEIVE_MODEL_RESULT__" + file, bob.reply());
		// The model follows the result line on the same stream; readLine leaves it there.
		DefaultTreeModel received = (DefaultTreeModel) bob.ois.readObject();
		assertEquals("saved root", ((DefaultMutableTreeNode) received.getRoot()).getUserObject());

		alice.close();
		bob.close();
	}

	/** An object that a client has no reason to send; it tells whether the server made it. */
	static class NoModel implements java.io.Serializable {
		/**
		 * Volatile because the server thread sets it and this thread reads it.
		 */
		static volatile boolean made;

		/**
		 * Runs only if the server deserializes the object.
		 */
		private void readObject(java.io.ObjectInputStream in) throws Exception {
			made = true;
		}
	}

	@Test
	public void aModelOutsideSaveOrAnObjectOfAnotherClassIsRefused() throws Exception {
		Client bob = new Client("bob");
		Client carol = new Client("carol");
		File outside = new File("servertest_outside.obj");
		written.add(outside);
		// The "../" prefix would put the file beside save/ instead of inside it.
		bob.save(new SaveModelPackage("../" + outside.getName(), "bob", "ALL", " ", " ", false, " ",
				new DefaultTreeModel(new DefaultMutableTreeNode("outside"))));
		// Each chat line follows its save; seeing it broadcast means the server has already
		// handled the save.
		bob.send("@bob saved");
		carol.out.write("__SAVE_MODEL_TO_SERVER__\n".getBytes("EUC_JP"));
		carol.oos.writeObject(new NoModel());
		// the refused object's last bytes end with this line
		carol.send("");
		carol.send("@carol saved");
		bob.until("@bob saved");
		carol.until("@carol saved");
		assertFalse(outside.exists());
		assertFalse(NoModel.made);
		bob.close();
		carol.close();
	}

	@Test
	public void aBlankLineInTheGroupListIsSkipped() throws Exception {
		File list = new File("GroupList.txt");
		byte[] shipped = Files.readAllBytes(list.toPath());
		// An extra newline leaves a blank last line in the list.
		Files.write(list.toPath(), (new String(shipped, "UTF-8") + "\n").getBytes("UTF-8"));
		try {
			// the server reads the list before it accepts a client
			new Client("carol", startServerOnFreePort()).close();
		} finally {
			Files.write(list.toPath(), shipped);
		}
	}

	@Test
	public void aConnectionEndedWithoutEofIsAnnouncedAsLeft() throws Exception {
		Client alice = new Client("alice");
		Client bob = new Client("bob");
		// Closed without sending EOF.
		bob.soc.close();
		alice.until("@<font color=\"red\"><b>bob: Leaved</b></font><br>");
		alice.close();
	}

	@Test
	public void aClientStillConnectingDoesNotStopTheBroadcast() throws Exception {
		Client alice = new Client("alice");
		// Connects but never opens streams or sends a name; the sleep gives the server time to
		// accept it.
		Socket connecting = connect(port);
		Thread.sleep(200);
		alice.send("@still here");
		alice.until("@still here");
		connecting.close();
		alice.close();
	}

	@Test
	public void searchShowsEachModelOnlyToThoseItsRuleAllows() throws Exception {
		store("servertest_all.obj", "carol", "ALL", " ", " ");
		store("servertest_private.obj", "carol", "PRIVATE", " ", " ");
		store("servertest_design.obj", "alice", "GROUP", "Design", " ");
		store("servertest_forbob.obj", "carol", "PERSON", " ", "bob");

		Client bob = new Client("bob");
		List<String> seen = bob.search();
		assertTrue(lists(seen, "servertest_all.obj"));
		// Search lists PRIVATE models to others as well; only the check refuses them.
		assertTrue(lists(seen, "servertest_private.obj"));
		assertTrue(lists(seen, "servertest_design.obj"));
		assertTrue(lists(seen, "servertest_forbob.obj"));
		bob.send("__RECEIVE_MODEL_CHECK__servertest_private.obj");
		assertEquals("__RECEIVE_MODEL_CHECK_ERROR__", bob.reply());
		bob.close();

		Client carol = new Client("carol");
		seen = carol.search();
		assertTrue(lists(seen, "servertest_all.obj"));
		// Carol is not in Design and is not the named person, so neither model is listed.
		assertFalse(lists(seen, "servertest_design.obj"));
		assertFalse(lists(seen, "servertest_forbob.obj"));

		carol.send("__RECEIVE_MODEL_CHECK__servertest_design.obj");
		assertEquals("__RECEIVE_MODEL_CHECK_ERROR__", carol.reply());
		carol.send("__RECEIVE_MODEL_CHECK__servertest_forbob.obj");
		assertEquals("__RECEIVE_MODEL_CHECK_ERROR__", carol.reply());
		// asked for without the check, as no client asks
		carol.send("__RECEIVE_MODEL_FROM_SERVER__servertest_design.obj");
		assertEquals("__RECEIVE_MODEL_CHECK_ERROR__", carol.reply());
		carol.close();
	}
}
