/*
 * Shows a modal dialog that asks for a user name, a server host and a port, connects to that
 * server when OK is pressed, and hands the open socket and its streams to the caller. The name and
 * host fields start from ConnectionSetting.txt when that file exists, and both are written back
 * there after a successful connection. The dialog is modal and made visible at the end of the
 * constructor, so the constructor returns only after OK succeeds or the dialog is cancelled or
 * closed. The caller then checks isProper() before using getSocket(), getPrintWriter() and the
 * object streams, which stay null otherwise.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConnectionSettingDialog extends JDialog implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private GRASP_Messenger messenger = null;
	private Language language = null;
	private JPanel jContentPane = null;
	private JPanel inputPanel = null;
	private JPanel buttonPanel = null;
	private JLabel labelName = null;
	private JLabel labelServerID = null;
	private JLabel labelPortNumber = null;
	private JTextField textFieldName = null;
	private JTextField textFieldServerID = null;
	private JTextField textFieldPortNumber = null;
	private JButton buttonOK = null;
	private JButton buttonCancel = null;
	private OKAction okAction = null;
	private CancelAction cancelAction = null;
	/**
	 * Becomes true only after OK has connected, sent the name and started the receiver;
	 * cancelling, closing or a failed attempt leaves it false.
	 */
	private boolean isproper = false;
	/**
	 * The name accepted on OK; setName and getName override the Component pair inherited by the
	 * dialog, so its component name is this field.
	 */
	private String _name = "";
	/**
	 * The socket and the three stream wrappers below are created together in OKAction and stay
	 * null until a connection succeeds.
	 */
	private Socket soc = null;
	private PrintWriter writer = null;
	private ObjectOutputStream oos = null;
	private ObjectInputStream ois = null;
    private File settingFile = null;
    /**
     * Holds the first two lines of ConnectionSetting.txt: index 0 is the user name and index 1 the
     * server host; the port is not stored.
     */
    private String[] settingValue = new String[2];
	
	/**
	 * The dialog is modal, so setVisible(true) must stay the last step: it blocks until the dialog
	 * is hidden or disposed, and anything placed after it would run only then.
	 */
	public ConnectionSettingDialog(GRASP_Messenger parent, Language language){
		super(parent, "Connection Settiing", true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		messenger = parent;
		this.language = language;
		setSize(new Dimension(200, 200));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(getJContentPane());
		setDefaultValue();
		setVisible(true);
	}
	
	/**
	 * Fills the name and host fields from ConnectionSetting.txt in the working directory, copying
	 * lines in order, so a file holding alice then localhost puts alice in the name field and
	 * localhost in the host field. When the file is missing the fields stay empty and the port
	 * keeps 7700; after a read error, the lines read so far are still applied.
	 */
	private void setDefaultValue(){
		if((settingFile = new File("ConnectionSetting.txt")).exists()){
            try{
                BufferedReader br = new BufferedReader(new FileReader(settingFile));
                String line = null;
                int i = 0;
                while((line = br.readLine()) != null){
                    settingValue[i] = line;
                    i++;
                }
                br.close();
            
            }catch(FileNotFoundException e){
                System.out.println("Error occured while reading file: " + settingFile.getName());
                e.printStackTrace();
            
            }catch(IOException e){
                e.printStackTrace();
            }
            
            getTextFieldName().setText(settingValue[0]);
            getTextFieldServerID().setText(settingValue[1]);

		}
	}
	
	/**
	 * Each getter here builds its component on the first call and caches it, so repeated calls
	 * return the same instance; the inputs take the centre and the buttons the bottom edge.
	 */
	private JPanel getJContentPane(){
		if(jContentPane == null){
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getInputPanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	
	private JPanel getInputPanel(){
		if(inputPanel == null){
			inputPanel = new JPanel();
			// Three rows of two columns are filled in add order, so each row is a label followed
			// by its field.
			inputPanel.setLayout(new GridLayout(3,2));
			inputPanel.add(getLabelName());
			inputPanel.add(getTextFieldName());
			inputPanel.add(getLabelServerID());
			inputPanel.add(getTextFieldServerID());
			inputPanel.add(getLabelPortNumber());
			inputPanel.add(getTextFieldPortNumber());
		}
		return inputPanel;
	}
	
	private JPanel getButtonPanel(){
		if(buttonPanel == null){
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
			// Glue on both sides centres the two buttons, with a fixed 5-pixel gap between them.
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(getButtonOK());
			buttonPanel.add(Box.createRigidArea(new Dimension(5,5)));
			buttonPanel.add(getButtonCancel());
			buttonPanel.add(Box.createHorizontalGlue());
		}
		return buttonPanel;
	}
	
	private JLabel getLabelName(){
		if(labelName == null){
			labelName = new JLabel();
			labelName.setText(language.getSourceRB().getString("YourName") + ": ");
			labelName.setHorizontalAlignment(JLabel.RIGHT);
		}
		return labelName;
	}
	
	private JLabel getLabelServerID(){
		if(labelServerID == null){
			labelServerID = new JLabel();
			labelServerID.setText(language.getSourceRB().getString("ServerID") + ": ");
			labelServerID.setHorizontalAlignment(JLabel.RIGHT);
		}
		return labelServerID;
	}
	
	private JLabel getLabelPortNumber(){
		if(labelPortNumber == null){
			labelPortNumber = new JLabel();
			labelPortNumber.setText(language.getSourceRB().getString("PortNumber") + ": ");
			labelPortNumber.setHorizontalAlignment(JLabel.RIGHT);
		}
		return labelPortNumber;
	}
	
	private JTextField getTextFieldName(){
		if(textFieldName == null){
			textFieldName = new JTextField();
		}
		return textFieldName;
	}
	
	private JTextField getTextFieldServerID(){
		if(textFieldServerID == null){
			textFieldServerID = new JTextField();
		}
		return textFieldServerID;
	}
	
	private JTextField getTextFieldPortNumber(){
		if(textFieldPortNumber == null){
			textFieldPortNumber = new JTextField();
			// The default port is kept when the user leaves it; it is never saved to the settings
			// file.
			textFieldPortNumber.setText("7700");
		}
		return textFieldPortNumber;
		
	}
	
	private JButton getButtonOK(){
		if(buttonOK == null){
			okAction = new OKAction("OK", null, "OK", null);
			buttonOK = new JButton(okAction);
		}
		return buttonOK;
	}
	
	private JButton getButtonCancel(){
		if(buttonCancel == null){
			cancelAction = new CancelAction("Cancel", null, "Cancel", null);
			buttonCancel = new JButton(cancelAction);
		}
		return buttonCancel;
	}
	
	public boolean isProper(){
		return isproper;
	}
	
	public void setName(String n){
		_name = n;
	}
	
	public String getName(){
		return _name;
	}
	
	/**
	 * These accessors return null unless OK has connected.
	 */
	public PrintWriter getPrintWriter(){
		return writer;
	}
	
	public Socket getSocket(){
		return soc;
	}
	
	public ObjectOutputStream getObjectOutputStream(){
		return oos;
	}
	public ObjectInputStream getObjectInputStream(){
		return ois;
	}
	
	class OKAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		public OKAction(String text, ImageIcon icon, String desc, Integer mnemonic){
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e){
			String name = getTextFieldName().getText();
			String serverID = getTextFieldServerID().getText();
			String portNumber = getTextFieldPortNumber().getText();

			// All three fields must be non-empty; the non-short-circuit & still evaluates every
			// test, and whitespace-only text passes. Otherwise the BEL character is printed as a
			// beep and the dialog stays open.
			if((!name.equals("") & !serverID.equals("") & !portNumber.equals(""))){
				try{
					// A port such as 77a0 throws NumberFormatException, which is handled together
					// with connection failures below.
					soc = new Socket(serverID, Integer.parseInt(portNumber));
					// EUC_JP matches the encoding the server uses for its text writer.
					writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(soc.getOutputStream(),
																                       "EUC_JP")));
					// The object output stream is made before the input one: an ObjectInputStream
					// constructor blocks until it reads the peer's stream header, and the server
					// creates its input stream first, so this order lets both headers cross.
					oos = new ObjectOutputStream(soc.getOutputStream());
					ois = new ObjectInputStream(soc.getInputStream());
					// The first text line the server reads is the user name.
					writer.write(name + '\n');
					writer.flush();
					MessageReceiver mr = new MessageReceiver(messenger, soc, messenger.getMessageBord(),
							                                 messenger.getMessageBordPane(), 
						                                     ConnectionSettingDialog.this, 
						                                     name, language);
					mr.start();
					// State is set before hiding, so that when the blocked constructor returns the
					// caller already sees the name and isProper() true.
					setName(name);
					isproper = true;
					setVisible(false);
					saveDefaultValue();
					dispose();
				}catch(IOException | NumberFormatException ex){
					// A socket opened before a later failure is closed; isproper stays false and
					// the dialog remains open for another try.
					try{
						if(soc != null) soc.close();
					}catch(IOException closing){
						closing.printStackTrace();
					}
				    JOptionPane.showMessageDialog(null,
					                              "Cannot connect Server.\n" +
					                              "Some inputs are incorrect,\n" +
					                              "or\n" +
					                              "Server may not be runnning.");
				}
			}else
				System.out.print('\007');
		}
	}
    
    /**
     * Overwrites ConnectionSetting.txt with the name line, then the host line, which is the format
     * setDefaultValue reads back. The finally block flushes and closes the writer whether or not a
     * write failed.
     */
    private void saveDefaultValue(){
        BufferedWriter bw = null;
        try{
            bw = new BufferedWriter(new FileWriter("ConnectionSetting.txt"));
            bw.write(getTextFieldName().getText(), 0,
                     getTextFieldName().getText().length());
            bw.newLine();
            bw.write(getTextFieldServerID().getText(), 0,
                     getTextFieldServerID().getText().length());
            bw.newLine();
        }catch(IOException e){
            System.out.println("Error occured while writing file: " + "ConnectionSetting.txt");
            e.printStackTrace();
        }finally{
            if(bw != null){
                try{
                    bw.flush();
                    bw.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
	
	class CancelAction extends AbstractAction{
		private static final long serialVersionUID = 1L;

		public CancelAction(String text, ImageIcon icon, String desc, Integer mnemonic){
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Disposing ends the modal wait with isproper false and the socket still null.
		 */
		public void actionPerformed(ActionEvent e){
			dispose();
		}
	}	
}
