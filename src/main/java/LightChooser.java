/*
 * Modal dialog for editing an existing Light's x, y, z, color and enabled flag. choose copies the
 * light's values into the controls, shows the dialog and waits until the done flag is set by OK,
 * Cancel or closing the window. Only OK writes the edited values back into the same Light object,
 * which choose then returns. Each component is built once by its lazy getter during initialize and
 * placed with absolute bounds.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LightChooser extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JTextField txtX = null;
	private JLabel jLabel1 = null;
	private JTextField txtY = null;
	private JLabel jLabel2 = null;
	private JTextField txtZ = null;
	private JButton btnChooseColor = null;
	private JButton btnOK = null;
	private JButton btnCancel = null;
	private JCheckBox chkEnabled = null;
	
    /**
     * Every way of closing sets this to true and nothing clears it, so on any later choose call on
     * the same instance the wait loop ends at once.
     */
    private boolean done = false;
    /**
     * The Light being edited; set by choose and read by actionPerformed when OK is pressed.
     */
    private Light light = null;
	/**
	 * This is the default constructor
	 */
	public LightChooser() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		// Because the dialog is modal, setVisible(true) in choose blocks the caller until the
		// dialog is disposed.
		this.setModal(true);
		this.setTitle("Choose Light");
		// Closing through the window frame acts like Cancel: done is set but the light is left
		// untouched.
		this.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		        done=true;
		        e.getWindow().dispose();
		    }
		});
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(10, 119, 39, 26));
			jLabel2.setPreferredSize(new Dimension(10, 20));
			jLabel2.setHorizontalAlignment(JLabel.RIGHT);
			jLabel2.setText("z");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(10, 68, 39, 26));
			jLabel1.setPreferredSize(new Dimension(10, 20));
			jLabel1.setHorizontalAlignment(JLabel.RIGHT);
			jLabel1.setText("y");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(10, 21, 39, 26));
			jLabel.setPreferredSize(new Dimension(10, 20));
			jLabel.setHorizontalAlignment(JLabel.RIGHT);
			jLabel.setText("x");
			jContentPane = new JPanel();
			// With a null layout, every child needs its own setBounds, which the getters below
			// supply.
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getTxtX(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJTextField(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getTxtZ(), null);
			jContentPane.add(getBtnChooseColor(), null);
			jContentPane.add(getBtnOK(), null);
			jContentPane.add(getJButton(), null);
			jContentPane.add(getChkEnabled(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes txtX	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtX() {
		if (txtX == null) {
			txtX = new JTextField();
			txtX.setBounds(new Rectangle(63, 24, 71, 25));
			txtX.setHorizontalAlignment(JTextField.RIGHT);
			txtX.setText("0");
		}
		return txtX;
	}

	/**
	 * This method initializes txtY	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (txtY == null) {
			txtY = new JTextField();
			txtY.setBounds(new Rectangle(63, 73, 71, 25));
			txtY.setHorizontalAlignment(JTextField.RIGHT);
			txtY.setText("0");
		}
		return txtY;
	}

	/**
	 * This method initializes txtZ	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtZ() {
		if (txtZ == null) {
			txtZ = new JTextField();
			txtZ.setBounds(new Rectangle(63, 122, 71, 25));
			txtZ.setHorizontalAlignment(JTextField.RIGHT);
			txtZ.setText("0");
		}
		return txtZ;
	}

	/**
	 * This method initializes btnChooseColor	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnChooseColor() {
		if (btnChooseColor == null) {
			btnChooseColor = new JButton();
			btnChooseColor.setBounds(new Rectangle(169, 52, 106, 31));
			btnChooseColor.setBackground(Color.white);
			btnChooseColor.setText("Color...");
			// The picked color is kept only as the button's background, and OK reads it back from
			// there. A cancelled chooser returns null and leaves the color unchanged.
			btnChooseColor.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {   
	
					Color c = null;
					
					c = JColorChooser.showDialog(btnChooseColor,"Choose Light Color",btnChooseColor.getBackground());
					if(c!=null)
					{
						btnChooseColor.setBackground(c);
					}
				}
			});
		}
		return btnChooseColor;
	}

	/**
	 * This method initializes btnOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new JButton();
			btnOK.setBounds(new Rectangle(169, 91, 105, 27));
			btnOK.setText("OK");
			btnOK.addActionListener(this);
		}
		return btnOK;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setBounds(new Rectangle(169, 130, 105, 27));
			btnCancel.setText("Cancel");
			btnCancel.addActionListener(this);
		}
		return btnCancel;
	}

	/**
	 * This method initializes chkEnabled	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkEnabled() {
		if (chkEnabled == null) {
			chkEnabled = new JCheckBox();
			chkEnabled.setBounds(new Rectangle(165, 15, 106, 31));
			chkEnabled.setText("Enabled");
		}
		return chkEnabled;
	}

	/**
	 * Relies on the controls already existing, which the constructor ensures through initialize. W
	 * is neither shown nor changed here. The method returns the same object it was given.
	 */
	public Light choose(Light light)
	{
		this.light=light;
		txtX.setText(light.getX());
		txtY.setText(light.getY());
		txtZ.setText(light.getZ());
		chkEnabled.setSelected(light.isEnabled());
		btnChooseColor.setBackground(light.getColor());
		setVisible(true);
		// Polls the done flag every 100 ms as well as relying on the modal wait.
		while(!done)
		{
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
		return light;
	}

	/**
	 * Handles both OK and Cancel. Any other source skips the update and just closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == btnOK)
		{
			// Double.parseDouble throws NumberFormatException on text such as "abc". All three
			// fields are parsed before any setter runs, so the exception leaves the light
			// unchanged, and done is not set, so the dialog stays open.
			double x=Double.parseDouble(txtX.getText());
			double y=Double.parseDouble(txtY.getText());
			double z=Double.parseDouble(txtZ.getText());
			// Converts 0..255 channels into the 0..1 range Light stores, so 128 becomes 128/255,
			// about 0.502.
			double r=(double)btnChooseColor.getBackground().getRed()/255.0;
			double g=(double)btnChooseColor.getBackground().getGreen()/255.0;
			double b=(double)btnChooseColor.getBackground().getBlue()/255.0;
			light.setX(x); light.setY(y); light.setZ(z);
			light.setColor(r, g, b);
			light.setEnabled(chkEnabled.isSelected());
		}
		done=true;
		dispose();
	}

}
