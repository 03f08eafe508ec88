import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A row with a check box, a read-only name field and a chooser button. It re-fires its events with
 * itself as the source.
 */
public class TexturePanel extends JComponent implements ActionListener {
	private static final long serialVersionUID = 1L;

	JCheckBox checkBox = new JCheckBox();
	JTextField textField = new JTextField("");
	JButton button = new JButton("...");
	String filePath;
	BufferedImage image;
	String povrayPath;
	String povrayIncPath;
	String texturePath;

	// Type of the texture chooser
	String type;

	/**
	 * Creates a panel with a check box, a texture name field and a button
	 * opening the texture chooser.
	 */
	public TexturePanel(String type, String povrayPath, String povrayIncPath,
			String texturePath) {
		this.type = type;

		this.povrayPath = povrayPath;
		this.povrayIncPath = povrayIncPath;
		this.texturePath = texturePath;

		checkBox.addActionListener(this);
		// The texture starts out enabled.
		checkBox.setSelected(true);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		// The name changes only through the chooser or setTextureName.
		textField.setEditable(false);
		textField.setText("");
		button.addActionListener(this);

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(checkBox);
		this.add(textField);
		this.add(button);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(checkBox)) {
			// JCheckBox checked. A panel made for an opened, pasted or restored element knows only
			// the name: its file and thumbnail are found as Open finds them.
			if (checkBox.isSelected() && filePath == null && povrayIncPath != null
					&& getTextureName().length() > 0) {
				filePath = PovTexFileChooser.getFilePath(povrayIncPath, getTextureName(), type);
				try {
					image = ImageIO.read(new File(texturePath, getTextureName() + ".png"));
				} catch (IOException ex) {
					System.err.println("No thumbnail in " + texturePath + " for " + getTextureName());
				}
			}
			e.setSource(this);
			fireActionEvent(e);
		} else if (e.getSource().equals(button)) {
			// Texture chooser
			if ((povrayPath != null) && (povrayIncPath != null)) {
				PovTexFileChooser tex = new PovTexFileChooser(type,
						povrayPath, povrayIncPath, texturePath, 64, 64);
				// Only APPROVE_OPTION is taken as acceptance. Any other result leaves the fields
				// unchanged and fires no event.
				if (tex.showDialog(this) == PovTexFileChooser.APPROVE_OPTION) {
					textField.setText(tex.getTextureName());
					filePath = tex.getSelectedFilePath();
					// The cast requires the chooser to return a BufferedImage.
					image = (BufferedImage) tex.getImage();

					e.setSource(this);
					fireActionEvent(e);
				}
			}
		}
	}

	/**
	 * Add an ActionListener to the TextBox item
	 * 
	 * @param listener
	 *            Object handling these events
	 */
	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Remove an ActionListener from the TextBox item
	 * 
	 * @param listener
	 *            Object handling these events
	 */
	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Set the name of the texture.
	 */
	public void setTextureName(String texName) {
		textField.setText(texName);
	}

	/**
	 * Get the name of the texture.
	 */
	public String getTextureName() {
		return textField.getText();
	}

	/**
	 * Get the path name of the texture.
	 */
	public String getSelectedFilePath() {
		return filePath;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Check if this texture is enabled
	 */
	public boolean isEnabled() {
		// This overrides JComponent.isEnabled, so it reports the check box state rather than
		// whether the component itself is enabled.
		return checkBox.isSelected();
	}

	public void setPovrayPath(String path) {
		povrayPath = path;
	}

	public void setPovrayIncludePath(String path) {
		povrayIncPath = path;
	}

	/**
	 * Notify all listeners that have registered interest for notification on
	 * this event type.
	 * 
	 * @param e
	 *            Event object holding the event information
	 */
	protected void fireActionEvent(ActionEvent e) {
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				if (e != null) {
					((ActionListener) listeners[i + 1]).actionPerformed(e);
				}
			}
		}
	}
}
