import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Reads the server's lines for the messenger until the connection ends, and acts on each: chat
 * goes to the message board, search results to the table of ReceiveModelDialog, and a received
 * model into a file here.
 */
public class MessageReceiver extends Thread {
	private GRASP_Messenger messenger;
	private Socket socket;
	private JEditorPane board;
	private JScrollPane boardPane;
	private ConnectionSettingDialog csDialog;
	private String name;
	private Language language;
	/** The HTML of every message so far. */
	private StringBuffer messages = new StringBuffer();

	public MessageReceiver(GRASP_Messenger messenger, Socket socket, JEditorPane board, JScrollPane boardPane,
			ConnectionSettingDialog csDialog, String name, Language language) {
		super("MessageReceiver " + name);
		this.messenger = messenger;
		this.socket = socket;
		this.board = board;
		this.boardPane = boardPane;
		this.csDialog = csDialog;
		this.name = name;
		this.language = language;
	}

	public void run() {
		try {
			InputStream in = socket.getInputStream();
			// Runs until readLine returns null; an IOException, as when the socket is closed, ends
			// the thread too.
			for (String line; (line = readLine(in)) != null;) {
				handle(line);
			}
		} catch (IOException e) {
			System.out.println(name + ": connection closed: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one line, in EUC_JP as the server writes it, without reading past its end: the model
	 * that follows some lines is read from the same stream. A last line may end with the stream, as
	 * the messenger's "__EOF__" does. Returns null at the end of the stream.
	 */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n';) {
			// An unterminated last line is still returned; only an empty one at the end means the
			// stream ended.
			if (b == -1) return line.size() == 0 ? null : line.toString("EUC_JP");
			// A '\r' is dropped anywhere in the line, not only before the '\n'.
			if (b != '\r') line.write(b);
		}
		return line.toString("EUC_JP");
	}

	/**
	 * A line that matches no prefix is ignored.
	 */
	void handle(String line) throws IOException, ClassNotFoundException {
		if (line.startsWith("@")) {
			// Only this thread appends, and the board always gets the whole buffer, not the new
			// line alone.
			messages.append(line.substring(1));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					board.setText("<html><body>" + messages + "</body></html>");
					// Queued again so that the scroll runs after the new text is laid out; at
					// once, the maximum would still be the old one.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JScrollBar bar = boardPane.getVerticalScrollBar();
							bar.setValue(bar.getMaximum());
						}
					});
				}
			});
		} else if (line.equals("__RECHECK_MEMBERTREE__")) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					messenger.traverse(messenger.getMemberTree().getModel(), messenger.getMemberTree().getModel().getRoot());
					messenger.getMemberTree().repaint();
				}
			});
		} else if (line.startsWith("__SERCH_MODEL_RESULT__")) {
			// file, owner, attribute, group, person, has-message and message, joined by '_'. The
			// server lists .obj files only, so the file name ends at the first ".obj_"; the
			// message may hold '_' too.
			String result = line.substring("__SERCH_MODEL_RESULT__".length());
			// "a.obj_me_x_g_p_true_hi_there" gives end 5, file "a.obj" and fields me, x, g, p,
			// true and hi_there.
			int end = result.indexOf(".obj_") + ".obj".length();
			final String file = result.substring(0, end);
			final String[] fields = result.substring(end + 1).split("_", 6);
			// Boolean.valueOf reads anything but "true", in any case, as false.
			ReceiveModelDialog.setHasMessage(file, Boolean.valueOf(fields[4]).booleanValue());
			ReceiveModelDialog.setMessage(file, fields[5]);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ReceiveModelDialog.getMyTableModel().addRow(new Object[] { file, fields[0], fields[1], fields[2], fields[3] });
				}
			});
		} else if (line.startsWith("__RECEIVE_MODEL_CHECK_OK__")) {
			// Sends what follows the OK prefix back unchanged, under the request prefix.
			csDialog.getPrintWriter().println(
					"__RECEIVE_MODEL_FROM_SERVER__" + line.substring("__RECEIVE_MODEL_CHECK_OK__".length()));
			csDialog.getPrintWriter().flush();
		} else if (line.equals("__RECEIVE_MODEL_CHECK_ERROR__")) {
			tell(language.getSourceRB().getString("Youcannotreceiveselectedmodel"), JOptionPane.ERROR_MESSAGE);
		} else if (line.startsWith("__RECEIVE_MODEL_RESULT__")) {
			// A bare name from the server is resolved against the working directory.
			File file = new File(line.substring("__RECEIVE_MODEL_RESULT__".length()));
			// the DefaultTreeModel, saved in the form the main window opens
			messenger.save(file.getPath(), csDialog.getObjectInputStream().readObject());
			tell("The model is saved as " + file.getAbsolutePath(), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Shown on the event thread, so that this thread goes on reading while the dialog is open.
	 */
	private void tell(final String message, final int type) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(messenger, message, "GRASP 3D Messenger", type);
			}
		});
	}
}
