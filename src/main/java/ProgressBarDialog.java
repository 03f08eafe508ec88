/*
 * Shows a dialog whose progress bar advances by a fixed amount on every timer tick and closes
 * itself once the bar reaches 100. For example, 1000 ms and 10 fill it in ten ticks, and the
 * eleventh tick closes it. isFinish tells whether it ended this way or was closed early.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class ProgressBarDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar = null;
	private Timer timer = null;
	private boolean finish = false;
	private int progress;

	public static void main(String[] args) {
		JDialog.setDefaultLookAndFeelDecorated(true);
		new ProgressBarDialog("Progress Bar", 1000, 10);
	}

	public ProgressBarDialog(String title, int milisec, int progress) {
		super();
		setTitle(title);
		this.progress = progress;
		setSize(new Dimension(300, 100));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setContentPane(getProgressBar());
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		timer = new Timer(milisec, this);
		timer.start();
		setVisible(true);
	}

	public ProgressBarDialog(JDialog parent, String title, int milisec, int progress) {
		// This dialog is modal, so setVisible at the end of the constructor blocks until the
		// dialog is closed. isFinish can be read as soon as the constructor returns.
		super(parent, title, true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		this.progress = progress;
		setSize(new Dimension(300, 100));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setContentPane(getProgressBar());
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		timer = new Timer(milisec, this);
		timer.start();
		setVisible(true);
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
		}
		return progressBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int value = getProgressBar().getValue();
		// The bar is checked before it is advanced, so one tick still passes with the bar shown
		// full.
		if (value >= 100) {
			timer.stop();
			setCursor(null);
			finish = true;
            setVisible(false);
            dispose();
			return;
		}
		getProgressBar().setValue(value + progress);
	}

	/** Closing the dialog, by its close button too, stops the bar. */
	@Override
	public void dispose() {
		timer.stop();
		super.dispose();
	}

	/**
	 * Stays false when the dialog was closed before the bar filled.
	 */
	public boolean isFinish() {
		return finish;
	}
}
