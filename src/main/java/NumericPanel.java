/*
 * Provides a numeric input: a text field holding the value and, beside it, a spring-loaded scroll
 * bar that nudges it. Pressing the mouse on the bar starts a timer whose ticks change the value in
 * proportion to how far the bar is pulled from center. Releasing stops the timer and recenters the
 * bar, while a single adjustment with no timer running moves the value by one step. Each path
 * writes the value back through setValue, which clamps and reformats it. The panel then re-sends
 * the event, with itself as source, to its own listeners.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class NumericPanel extends JComponent implements ActionListener,
		AdjustmentListener, MouseListener, FocusListener {
	private static final long serialVersionUID = 1L;
	JTextField textField;
	/**
	 * The bar's center value 0 means "no change"; its bounds are reset in init and setLevel from
	 * the level.
	 */
	JScrollBar scroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, -1, 1);
	/**
	 * Starts with a 300 ms delay, which actionPerformed replaces on each tick according to how far
	 * the bar is pulled.
	 */
	Timer timer = new Timer(300, this);
	int level = 20;
	double stepValue = 0.01;
	/**
	 * The defaults leave the value unbounded until a constructor or setter narrows it.
	 */
	double minValue = -Double.MAX_VALUE;
	double maxValue = Double.MAX_VALUE;
	/**
	 * The tick delay is this divided by the bar's distance from center, so with the defaults a
	 * full pull of 20 ticks every 50 ms.
	 */
	int baseDelay = 1000;

	private void init() {
		setLayout(new GridLayout(1, 2));
		scroll.setMinimum(-level);
		// The maximum is level + 1 because the visible extent is 1, so the bar's values run from
		// -level to level, for example -20 to 20.
		scroll.setMaximum(level + 1);
		scroll.addMouseListener(this);
		scroll.addAdjustmentListener(this);
		add(scroll);

		textField.addActionListener(this);
		textField.addFocusListener(this);
		add(textField);
	}

	public NumericPanel(double value) {
		super();
		// The initial text is neither clamped nor locale-formatted until the first setValue.
		textField = new JTextField(String.valueOf(value));
		init();
	}

	public NumericPanel(double value, double minValue, double maxValue) {
		super();
		textField = new JTextField(String.valueOf(value));
		this.minValue = minValue;
		this.maxValue = maxValue;
		init();
	}

	public NumericPanel(double value, double minValue, double maxValue,
						double stepValue) {
		super();
		textField = new JTextField(String.valueOf(value));
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepValue = stepValue;
		init();
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	public void addAdjustmentListener(AdjustmentListener listener) {
		listenerList.add(AdjustmentListener.class, listener);
	}

	public void removeAdjustmentListener(AdjustmentListener listener) {
		listenerList.remove(AdjustmentListener.class, listener);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(timer)) {
			// while the scroll bar is held off center, change the value
			// proportionally and repeat faster the further it is pulled
			double d;
			int v = scroll.getValue();
			if (v == 0) {
				return;
			}
			double value = getValue();
			// At zero a proportional change would stay zero forever, so a fixed step in the bar's
			// direction is used instead.
			if (value == 0) {
				if (v > 0) {
					d = stepValue;
				} else {
					d = -stepValue;
				}
			} else {
				// Example: value 50 with the bar at 5 gives d = 0.25, so the next value is 50.25.
				d = (Math.abs(value) * v) * 0.001;
			}
			timer.setDelay(baseDelay / Math.abs(v));
			value += d;
			setValue(value);
			// The same event object is passed on, relabelled so that listeners see the panel
			// rather than the timer.
			e.setSource(this);
			fireActionEvent(e);
		} else if (e.getSource().equals(textField)) {
			// a typed value is held to the bounds as a stepped one is
			setValue(getValue());
			e.setSource(this);
			fireActionEvent(e);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		timer.start();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		timer.stop();
		// Recentering fires adjustmentValueChanged with value 0, which returns at once, so no
		// extra step is taken.
		scroll.setValue(0);
	}

	@Override
	public void focusGained(FocusEvent e) {
		e.setSource(this);
		// Dispatches the retargeted event to focus listeners registered on the panel itself.
		processFocusEvent(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Reformats and clamps whatever was typed when the field loses focus.
		setValue(getValue());
		e.setSource(this);
		processFocusEvent(e);
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// While the timer runs, the ticks own the value, so bar movements only change the speed of
		// later ticks.
		if (!timer.isRunning()) {
			int v = scroll.getValue();
			if (v == 0) {
				return;
			}
			double d = stepValue;
			// Snapping back to 0 re-enters this method with value 0, which hits the early return.
			scroll.setValue(0);
			if (v < 0) {
				v = -v;
				d = -d;
			}
			setValue(getValue() + d);
			e.setSource(this);
			fireAdjustmentEvent(e);
		}
	}

	public void setMaximumValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMaximumValue() {
		maxValue = Double.MAX_VALUE;
	}

	public void setMinimumValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMinimumValue() {
		minValue = -Double.MAX_VALUE;
	}

	public void setValue(double v) {
		if (v > maxValue) {
			v = maxValue;
		}
		// The minimum is checked last, so if min exceeds max the result is min.
		if (v < minValue) {
			v = minValue;
		}
		NumberFormat f = NumberFormat.getNumberInstance();
		f.setMaximumFractionDigits(3);
		// Rounds to three fraction digits in the default locale, so 1.23456 shows as 1.235, with
		// grouping separators where the locale uses them.
		textField.setText(f.format(v));
	}

	public double getValue() {
		double v;
		NumberFormat f = NumberFormat.getNumberInstance();
		try {
			// Text that cannot be parsed reads as 0 instead of throwing.
			v = f.parse(textField.getText()).doubleValue();
		} catch (Exception e) {
			v = 0;
		}
		return v;
	}

	public void setLevel(int level) {
		this.level = level;
		scroll.setMinimum(-level);
		scroll.setMaximum(level + 1);
	}

	public int getLevel() {
		return level;
	}

	public void setStepValue(double stepValue) {
		this.stepValue = stepValue;
	}

	public double getStepValue() {
		return stepValue;
	}

	public void setBaseDelay(int delay) {
		baseDelay = delay;
	}

	public int getBaseDelay() {
		return baseDelay;
	}

	protected void fireActionEvent(ActionEvent e) {
		Object listeners[] = listenerList.getListenerList();
		// The listener array holds pairs of class and listener, walked from the end, so the most
		// recently added listener is called first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				if (e != null) {
					((ActionListener) listeners[i + 1]).actionPerformed(e);
				}
			}
		}
	}

	protected void fireAdjustmentEvent(AdjustmentEvent e) {
		Object listeners[] = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == AdjustmentListener.class) {
				if (e != null) {
					((AdjustmentListener) listeners[i + 1])
							.adjustmentValueChanged(e);
				}
			}
		}
	}
}
