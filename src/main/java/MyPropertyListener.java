/*
 * Copies edits from a property panel's widgets into one key of a scene element's properties.
 * Action, change, adjustment and lost-focus events are all rewrapped as an ActionEvent and sent to
 * actionPerformed. That method looks up the key's type string, casts the event source to the
 * widget that type uses, reads the value and stores it with setProperty. After each event the
 * enclosing GRASP_MAIN window, if one is found, is repainted.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** プロパティパネルの値が変更された場合のActionListener */
class MyPropertyListener implements ActionListener, FocusListener, ChangeListener, AdjustmentListener
{
	/**
	 * The element and key are fixed at construction, so each listener serves exactly one property.
	 */
	protected SceneElement element = null;
	protected String key = null;
	MyPropertyListener(String key, SceneElement element)
	{
		super();
		this.element = element;
		this.key = key;
	}

	public static GRASP_MAIN findMainFrame(Component c)
	{
		// Tests parents only, starting with c's parent, and returns the first GRASP_MAIN found, or
		// null at the top of the hierarchy; c itself is never tested.
		for (;c.getParent() != null; c=c.getParent()) {
			if (c.getParent() instanceof GRASP_MAIN ) {
				return (GRASP_MAIN)c.getParent();
			}
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		SceneElementProperties p = this.element.getProperties();
		// The type decides which widget class the source is cast to; a source of another class
		// throws ClassCastException, and an unrecognised type stores nothing but still repaints.
		String type = p.getType(this.key);
		
		GRASP_MAIN main_window = findMainFrame((Component)event.getSource()); /* メインウィンドウ（GUIの最新化用） */

		if (type.equals("NUMERIC"))
		{
			double d = ((NumericPanel)event.getSource()).getValue();
			p.setProperty(this.key, p.getType(this.key), d);
		}
		else if (type.equals("AXE"))
		{
			Object d = ((JComboBox)event.getSource()).getSelectedItem();
			p.setProperty(this.key, p.getType(this.key), d);
		}
		else if (type.equals("DEGREE"))
		{
			Double d = ((NumericPanel)event.getSource()).getValue();
			p.setProperty(this.key, p.getType(this.key), d);
		}
		else if (type.equals("COLOR") || type.equals("BACKGROUND_COLOR"))
		{
			// Opens a modal chooser seeded with the current colour; cancelling returns null and
			// leaves both the property and the button unchanged.
			Color c = JColorChooser.showDialog(main_window, this.key, (Color)p.getValue(this.key));
			if (c != null) {
				p.setProperty(this.key, p.getType(this.key), c);
				((JButton)event.getSource()).setBackground(c); /*パレット色を変更した場合、ボタンの表示色を選択された色にする*/
			}
		}
		else if (type.equals("LIGHT"))
		{
			Light d = ((LightPanel)event.getSource()).getLight();
			if (d != null) {
				p.setProperty(this.key, p.getType(this.key), d);
			}
		}
		else if (type.equals("ALPHA") || type.equals("AMBIENT") || type.equals("SPECULAR") || type.equals("EMISSION"))
		{
			Double d = ((NumericPanel)event.getSource()).getValue();
			p.setProperty(this.key, p.getType(this.key), d);
		}
		else if (type.equals("TEXTURE"))
		{
			TexturePanel tp = (TexturePanel)event.getSource();
			if (tp.isEnabled()) {
				// The old texture name is released before the key points at the new name, and the
				// image is then registered under that name with its file path.
				TextureManager.unregister(
					(String)(p.getValue(this.key)));
				p.setProperty(this.key, p.getType(this.key), tp.getTextureName());
				TextureManager.register(
					tp.getSelectedFilePath(), tp.getTextureName(), tp.getImage());
			}
			else {
				TextureManager.unregister(
					(String)(p.getValue(this.key)));
				p.setProperty(this.key, p.getType(this.key), null);
			}
		}
		else if (type.equals("DISPLAY_MODEL"))
		{
			TexturePanel tp = (TexturePanel)event.getSource();
			if (tp.isEnabled()) {
				p.setProperty(this.key, p.getType(this.key), tp.getTextureName());
				// The sky sphere is loaded from the chosen file; when the panel is disabled it is
				// cleared with null before the property is emptied.
				TextureManager.registerSkySphere(tp.getSelectedFilePath());
			}
			else {
				TextureManager.registerSkySphere(null);
				p.setProperty(this.key, p.getType(this.key), null);
			}
		}
		else if (type.equals("SHININESS"))
		{
			Double d = ((NumericPanel)event.getSource()).getValue();
			p.setProperty(this.key, p.getType(this.key), d);
		}
		else if (type.equals("STRING"))
		{
			String value = ((JTextField)event.getSource()).getText();
			p.setProperty(this.key, p.getType(this.key), value);
		}
		else if (type.equals("CONDITION") || type.equals("DECLARE") )
		{
			String value = ((JTextField)event.getSource()).getText();
			p.setProperty(this.key, p.getType(this.key), value);
		}
		else if ( type.equals("DECLARE_ENABLED") || type.equals("DISPLAY_MODEL") ) {
			// The stored Boolean is flipped: false turns the button green with "Enabled..." and
			// stores true, otherwise the button turns pink with "Disabled..." and false is stored;
			// a null value throws NullPointerException.
			boolean declare = ((Boolean)(p.getValue(this.key))).booleanValue();
			if (declare == false) {
				((JButton)event.getSource()).setText("Enabled...");
				((JButton)event.getSource()).setBackground(Color.GREEN);
			}
			else {
				((JButton)event.getSource()).setText("Disabled...");
				((JButton)event.getSource()).setBackground( new Color(1.0f, 0.5f, 0.5f) );
			}
			p.setProperty(this.key, p.getType(this.key), new Boolean(declare == false));
		}
		if (main_window != null) main_window.repaint(); /*GUIの最新化*/
	}
	@Override
	public void focusGained(FocusEvent arg0)
	{
		// 何もしない
	}
	@Override
	public void focusLost(FocusEvent event)
	{
		// Leaving a field commits its text the same way as an action; the id 0 and the empty
		// command are never read by actionPerformed.
		this.actionPerformed(new ActionEvent(event.getSource(), 0, ""));
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		actionPerformed(new ActionEvent(event.getSource(), 0, ""));
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event) 
	{
		actionPerformed(new ActionEvent(event.getSource(), 0, ""));
	}
}
