/*
 * Modal Swing dialog that collects a file name, an access attribute (All, Group, Person or
 * Private), an optional person name and an optional message, then sends the current tree model to
 * a server. Each component is built by a getter that creates it on the first call and caches it in
 * a field, so the action classes reach the same widgets through those getters. OK normalises the
 * file name, packs all inputs into a SaveModelPackage and writes a command line followed by that
 * object to the streams of the ConnectionSettingDialog; Cancel only closes. Two listeners keep the
 * person-name field and the message area enabled only while their control is on.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SaveModelDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	
	private GRASP_MAIN grasp_main = null;
	private GRASP_Messenger messenger = null;
	private ConnectionSettingDialog csDialog = null;
	private Language language = null;
	
    private JPanel jContentPane = null;
    private JPanel inputPanel = null;
    private JPanel fileNamePanel = null;
    private JPanel fileAttributePanel = null;
    private JPanel buttonPanel = null;
    private JPanel radioButtonPanel = null;
    private JPanel personNamePanel = null;
    private JLabel labelFileName = null;
    private JLabel labelFileAttribute = null;
    private JLabel labelGroupName = null;
    private JLabel labelPersonName = null;
    private JTextField textFieldFileName = null;
    private JTextField textFieldGroupName = null;
    private JTextField textFieldPersonName = null;
    private JRadioButton radioButtonAll = null;
    private JRadioButton radioButtonGroup = null;
    private JRadioButton radioButtonPerson = null;
    private JRadioButton radioButtonPrivate = null;
    private JButton buttonOK = null;
    private JButton buttonCancel = null;
    
    private JScrollPane messagePane = null;
    private JTextArea textAreaMessage = null;
    
    private JCheckBox checkBoxMessage = null;
    
	/**
	 * Holds the four attribute radio buttons so that selecting one deselects the others; Private
	 * is preselected, so one of them is always on when OK runs.
	 */
	private ButtonGroup group = new ButtonGroup();
    
    private OKAction okAction = null;
    private CancelAction cancelAction = null;
    private MessageAction messageAction = null;
    
    /**
     * Taken from the connection dialog on each OK press rather than created here.
     */
    private ObjectOutputStream oos = null;
	
    /**
     * Shows the ownerless variant of the dialog on its own.
     */
    public static void main(String[] args){
        new SaveModelDialog();
    }
    
    /**
     * Builds a dialog with no owner or connection, labelled in English.
     */
    public SaveModelDialog(){
        super();
        language = new Language("Language", null, "Language", null, GRASP_MAIN.class);
    	// Static switch: it applies to JDialogs constructed after this call, because the
    	// decoration setting is read while a dialog is being constructed.
    	JDialog.setDefaultLookAndFeelDecorated(true);
    	this.setTitle("Save Model Dialog");
        this.setSize(new Dimension(400, 250));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        // pack() resizes the dialog to the preferred sizes of its components, so the size set just
        // above holds only until this call.
        this.pack();
        // This dialog is not modal, so setVisible returns at once and the constructor finishes
        // while the dialog is still showing.
        this.setVisible(true);
    }
    
    public SaveModelDialog( GRASP_MAIN main, GRASP_Messenger parent, ConnectionSettingDialog dialog, Language language ){
    	// Modal with the messenger as owner, so the setVisible(true) at the end blocks until the
    	// dialog is hidden or disposed; the constructor returns only after a successful OK, Cancel
    	// or a window close.
    	super(parent, "Save Model Dialog", true);
    	JDialog.setDefaultLookAndFeelDecorated(true);
    	grasp_main = main;
    	messenger = parent;
    	csDialog = dialog;
    	this.language = language;
        this.setSize(new Dimension(400, 250));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.pack();
        this.setVisible(true);
    }
    
    /**
     * Stacks the input rows above the button row with a 5-pixel gap; like every getter here, it
     * builds its component on the first call and returns the cached one afterwards.
     */
    private JPanel getJContentPane(){
        if(jContentPane == null){
            jContentPane = new JPanel();
            jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.PAGE_AXIS));
            jContentPane.add(getInputPanel());
            jContentPane.add(Box.createRigidArea(new Dimension(5,5)));
            jContentPane.add(getButtonPanel());
        }
        return jContentPane;
    }
    
    private JPanel getInputPanel(){
    	if( inputPanel == null){
    		inputPanel = new JPanel();
    		// Five rows of equal height: file name, attribute, person name, message check box and
    		// message area.
    		inputPanel.setLayout(new GridLayout(5,1));
    		inputPanel.add(getFileNamePanel());
    		inputPanel.add(getFileAttributePanel());
    		inputPanel.add(getPersonNamePanel());
    		inputPanel.add(getCheckBoxMessage());
    		inputPanel.add(getMessagePane());
    	}
    	return inputPanel;
    }
    
    private JPanel getFileNamePanel(){
    	if( fileNamePanel == null){
    		fileNamePanel = new JPanel();
    		fileNamePanel.setLayout(new BorderLayout());
    		fileNamePanel.add(getLabelFileName(), BorderLayout.WEST);
    		fileNamePanel.add(getTextFieldFileName(), BorderLayout.CENTER);
    	}
    	return fileNamePanel;
    }

    private JPanel getFileAttributePanel(){
    	if( fileAttributePanel == null ){
    		fileAttributePanel = new JPanel();
    		fileAttributePanel.setLayout(new BorderLayout());
    		fileAttributePanel.add(getLabelFileAttribute(), BorderLayout.WEST);
    		fileAttributePanel.add(getRadioButtonPanel(), BorderLayout.CENTER);
    	}
    	return fileAttributePanel;
    }
    
    private JPanel getPersonNamePanel(){
    	if( personNamePanel == null ){
    		personNamePanel = new JPanel();
    		personNamePanel.setLayout(new BorderLayout());
    		personNamePanel.add(getLabelPersonName(), BorderLayout.WEST);
    		personNamePanel.add(getTextFieldPersonName(), BorderLayout.CENTER);
    	}
    	return personNamePanel;
    }
    
    private JPanel getButtonPanel(){
        if(buttonPanel == null){
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(getButtonOK());
            buttonPanel.add(Box.createRigidArea(new Dimension(5,5)));
            buttonPanel.add(getButtonCancel());
            buttonPanel.add(Box.createHorizontalGlue());
        }
        return buttonPanel;
    }

    private JLabel getLabelFileName(){
    	if( labelFileName == null){
    		labelFileName = new JLabel();
    		// Label text comes from the language's resource bundle under the key FileName;
    		// getString throws MissingResourceException if that key is absent.
    		labelFileName.setText( language.getSourceRB().getString("FileName") + "     : ");
    		labelFileName.setHorizontalAlignment(JLabel.RIGHT);
    	}
    	return labelFileName;
    }
    
    private JTextField getTextFieldFileName(){
    	if( textFieldFileName == null){
    		textFieldFileName = new JTextField();
    	}
    	return textFieldFileName;
    }
    
    private JLabel getLabelFileAttribute(){
    	if( labelFileAttribute == null){
    		labelFileAttribute = new JLabel();
    		labelFileAttribute.setText( language.getSourceRB().getString("FileAttribute")+": ");
    		labelFileAttribute.setHorizontalAlignment(JLabel.RIGHT);
    	}
    	return labelFileAttribute;
    }
    
    private JPanel getRadioButtonPanel(){
    	if( radioButtonPanel == null ){
    		radioButtonPanel = new JPanel();
    		radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.LINE_AXIS));
    		radioButtonPanel.add(Box.createHorizontalGlue());
    		radioButtonPanel.add(getRadioButtonAll());
    		radioButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
    		radioButtonPanel.add(getRadioButtonGroup());
    		radioButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
    		radioButtonPanel.add(getRadioButtonPerson());
    		radioButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
    		radioButtonPanel.add(getRadioButtonPrivate());
    		radioButtonPanel.add(Box.createHorizontalGlue());
    	}
    	return radioButtonPanel;
    }
    
    private JRadioButton getRadioButtonAll(){
    	if( radioButtonAll == null){
    		radioButtonAll = new JRadioButton();
    		radioButtonAll.setText("All");
    		group.add(radioButtonAll);
    	}
    	return radioButtonAll;
    }
    
    private JRadioButton getRadioButtonGroup(){
    	if( radioButtonGroup == null){
    		radioButtonGroup = new JRadioButton();
    		radioButtonGroup.setText("Group");
    		group.add(radioButtonGroup);
    	}
    	return radioButtonGroup;
    }
    
    private JRadioButton getRadioButtonPerson(){
    	if( radioButtonPerson == null){
    		radioButtonPerson = new JRadioButton();
    		radioButtonPerson.setText("Person");
    		// Listens to model changes rather than actions, so the person-name field also follows
    		// this button when another radio in the group deselects it.
    		radioButtonPerson.addChangeListener(new PersonAttributeAction());
    		group.add(radioButtonPerson);
    	}
    	return radioButtonPerson;
    }

    private JRadioButton getRadioButtonPrivate(){
    	if( radioButtonPrivate == null){
    		radioButtonPrivate = new JRadioButton();
    		radioButtonPrivate.setText("Private");
    		// Default choice; it is also the branch OK falls back to when none of the other three
    		// is selected.
    		radioButtonPrivate.setSelected(true);
    		group.add(radioButtonPrivate);
    	}
    	return radioButtonPrivate;
    }
    
    private JLabel getLabelPersonName(){
    	if( labelPersonName == null ){
    		labelPersonName = new JLabel();
    		labelPersonName.setText( language.getSourceRB().getString("PersonName") + ":");
    		labelPersonName.setHorizontalAlignment(JLabel.RIGHT);
    	}
    	return labelPersonName;
    }
    
    private JTextField getTextFieldPersonName(){
    	if( textFieldPersonName == null){
    		textFieldPersonName = new JTextField();
    		// Starts disabled because Private is the default; PersonAttributeAction enables it.
    		textFieldPersonName.setEnabled(false);
    	}
    	return textFieldPersonName;
    }
    
    private JCheckBox getCheckBoxMessage(){
    	if(checkBoxMessage == null){
	    	// The check box is driven by this action, so clicking it toggles whether the message
	    	// area can be edited.
	    	messageAction = new MessageAction( "Add Message", null, "Add Message", null );
	    	checkBoxMessage = new JCheckBox(messageAction);
    	}
    	return checkBoxMessage;
    }
    
    private JScrollPane getMessagePane(){
    	if( messagePane == null){
    		messagePane = new JScrollPane();
    		messagePane.setPreferredSize(new Dimension(390, 100));
    		messagePane.setViewportView( getTextAreaMessage() );
    		messagePane.setMinimumSize(new Dimension(100,100));
    	}
    	return messagePane;
    }

    private JTextArea getTextAreaMessage(){
    	if( textAreaMessage == null){
    		textAreaMessage = new JTextArea();
    		textAreaMessage.setLineWrap(true);
    		// Disabled until the Add Message box is ticked; text typed earlier stays when it is
    		// disabled again, but OK reads it only while the box is ticked.
    		textAreaMessage.setEnabled(false);
    	}
    	return textAreaMessage;
    }
    
    private JButton getButtonOK(){
        if( buttonOK == null){
        	okAction = new OKAction( "OK", null, "OK", null );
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
    
    class OKAction extends AbstractAction{
    	private static final long serialVersionUID = 1L;
    	public OKAction(String text, ImageIcon icon, 
                String desc, Integer mnemonic) {
			super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }
     
        /**
         * Validates and sends: an empty file name, or an empty person name under Person, makes it
         * beep and return without sending, leaving the dialog open.
         */
        public void actionPerformed(ActionEvent e) {
            String fileName = getTextFieldFileName().getText();
            String fileAttribute;
            // The group name is always a single space here; all three start as a single space, so
            // the package carries a space rather than an empty string when they are not filled.
            String groupName = " ";
            String personName = " ";
            String message=" ";
        	
            // force the ".obj" extension
            if( fileName.indexOf(".") != -1 ){
	        	if( fileName.endsWith(".obj") ){
	        	}else{
	        		// Replaces everything from the last dot onward: "model.txt" becomes
	        		// "model.obj" and "a.b.c" becomes "a.b.obj", while a name such as "x.obj" is
	        		// kept as it is.
	        		fileName = fileName.substring(0, fileName.lastIndexOf(".")).concat(".obj");
	        	}
            }else if( !fileName.equals("") ){
            	// A name with no dot, such as "model", becomes "model.obj"; an empty name stays
            	// empty and is rejected further down.
            	fileName = fileName.concat(".obj");
            }
            if( getRadioButtonAll().isSelected() ){
            	fileAttribute = "ALL";
            }else if( getRadioButtonGroup().isSelected() ){
            	fileAttribute = "GROUP";
            }else if( getRadioButtonPerson().isSelected() ){
            	fileAttribute = "PERSON";
            	personName = getTextFieldPersonName().getText();
            	if( personName.equals("") ){
            		// \007 is the BEL control character, printed as an audible warning; returning
            		// here keeps the dialog open so the person name can be entered.
            		System.out.println("\007");
            		return;
            	}
            }else{
            	fileAttribute = "PRIVATE";
            }
            
            // Message text is read only when the box is ticked; otherwise the package carries the
            // single-space default together with false.
            if( getCheckBoxMessage().isSelected() ){
            	message = getTextAreaMessage().getText();
            }
            
            // Built before the file-name check, so an empty name still creates a package but it is
            // never sent; the owner is the connection dialog's name and the tree model comes from
            // GRASP_MAIN.
            SaveModelPackage smPackage = 
            	new SaveModelPackage(fileName, csDialog.getName(), fileAttribute, groupName, personName, getCheckBoxMessage().isSelected(), message, grasp_main.getTreeModel() );
            
            if( !fileName.equals("") ){
	    			try{
		    			PrintWriter writer = csDialog.getPrintWriter();
		    			oos = csDialog.getObjectOutputStream();
		    			// The command line is flushed before the object is written, so the command
		    			// is sent first and the serialized package follows it.
		    			writer.println("__SAVE_MODEL_TO_SERVER__");
		    			writer.flush();
		    			oos.writeObject( smPackage );
		    			oos.flush();
		    			// OK is disabled while the progress dialog runs and enabled again once
		    			// isFinish returns; after that the dialog closes.
		    			getButtonOK().setEnabled(false);
		    			new ProgressBarDialog( SaveModelDialog.this, "Now Saving Model to Server", 1400, 10 ).isFinish();
		    			getButtonOK().setEnabled(true);
		    			setVisible(false);
		    			dispose();
	    			}catch( Exception ex  ){
	    				JOptionPane.showMessageDialog(null, "Cannot connect Server.\n" + "Some inputs are incorrect,\nor\n" + "Server may not be runnning.");
	    			}
            }else{
            	// Empty file name: beep with BEL and keep the dialog open.
            	System.out.print("\007");
            }
        }
    }
    
    class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		public CancelAction(String text, ImageIcon icon, 
                String desc, Integer mnemonic) {
			super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }
     
        public void actionPerformed(ActionEvent e) {
        	// Sends nothing; hiding and disposing the dialog also releases the blocked modal
        	// constructor.
        	setVisible(false);
        	dispose();
        }
    }
    
    class PersonAttributeAction implements ChangeListener{
    	/**
    	 * ChangeEvents also fire on rollover and press, so the field's state is set from
    	 * isSelected each time instead of being toggled; leaving Person clears the typed name, so
    	 * it is empty when Person is chosen again.
    	 */
    	public void stateChanged(ChangeEvent e){
    		JRadioButton rb = (JRadioButton)e.getSource();
    		if( rb.isSelected() ){
    			getTextFieldPersonName().setEnabled(true);
    		}else{
    			getTextFieldPersonName().setText("");
    			getTextFieldPersonName().setEnabled(false);
    		}
    	}
    }
    
    class MessageAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		public MessageAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
			super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }
     
        /**
         * Copies the check box's new selected state onto the message area's enabled flag.
         */
        public void actionPerformed(ActionEvent e) {
        	JCheckBox cb = (JCheckBox)e.getSource();
        	if( cb.isSelected() ){
        		getTextAreaMessage().setEnabled(true);
        	}else{
        		getTextAreaMessage().setEnabled(false);
        	}
        }
    }
}
