/*
 * Modal Swing dialog that asks a server for a list of models, lets the user pick one row and sends
 * a check request for that file. Search clears the shared table model and writes a request line
 * through the connection dialog's writer. Nothing here adds rows; the public static
 * getMyTableModel, setHasMessage and setMessage expose the rows and per-file messages to other
 * code. Receive reads the chosen row through the sorter and checks its attribute against the
 * connection name before writing. Selecting a row shows the stored message for its file. Widgets
 * are built lazily by their getters, so the actions must exist before the content pane is built.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ReceiveModelDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	GRASP_MAIN      grasp_main   = null;
	GRASP_Messenger messenger    = null;
	ConnectionSettingDialog csDialog	= null;	
	Language		language	 = null;
	
	private JPanel jContentPane = null;
	private JPanel buttonPanel = null;
	private JPanel serchModelButtonPanel = null;
	private JPanel receiveModelButtonPanel = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	/**
	 * Static, so every dialog instance shows the same rows. initialize clears it when it already
	 * holds rows, so each new dialog starts with an empty table.
	 */
	private static MyTableModel myTableModel = null;
	private TableSorter sorter = null;
	private MyTableRenderer myTableRenderer = null;
	public static DefaultTableModel tableModel = null;
	private JButton buttonSerchModel = null;
	private JButton buttonReceiveModel = null;
	private JButton buttonCancel = null;
	private JLabel labelSerchModel = null;
	
	private JScrollPane messagePane = null;
	private JTextArea textAreaMessage = null;
	/**
	 * Keyed by file name. Both maps are created on first use by their static setters, so they stay
	 * null until a setter runs.
	 */
	private static HashMap hasMessage = null;
	private static HashMap message = null;

	SerchModelAction   serchModelAction	  = null;
	ReceiveModelAction receiveModelAction = null;
	CancelAction       cancelAction		  = null;
	TableSelectedAction tableSelectedAction = null;
	
	Socket soc = null;
	PrintWriter writer = null;
	int selectedIndex;
	
	public static void main(String[] args) {
		new ReceiveModelDialog().setVisible(true);
	}

	/**
	 * A dialog with no messenger or connection, labelled in English.
	 */
	public ReceiveModelDialog(){
		language = new Language("Language", null, "Language", null, GRASP_MAIN.class);
		setTitle("Receive Model Dialog");
		setModal(true);
		initialize();
	}
	
	public ReceiveModelDialog(GRASP_MAIN grasp_main, GRASP_Messenger parent, ConnectionSettingDialog csDialog, Language language){
		super(parent, "Receive Model Dialog", true);
		this.grasp_main 		= grasp_main;
		this.messenger  		= (GRASP_Messenger)parent;
		this.csDialog			= csDialog;
		this.language   		= language;
		
		initialize();
	}

	
	/**
	 * initAction must run before getJContentPane, because the button getters wrap the action
	 * fields; in the other order each EXJButton would be built with a null action.
	 * setDefaultLookAndFeelDecorated is static and affects dialogs created after this call.
	 */
	private void initialize() {
		JDialog.setDefaultLookAndFeelDecorated(true);
		
		initAction();
		setSize(new Dimension(300,400));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		add(getJContentPane());

		if(getMyTableModel().getRowCount() > 0) 
			getMyTableModel().clear();
	}

	private void initAction(){
		serchModelAction = new SerchModelAction(
				language.getSourceRB().getString("Search"),
				null,
				language.getSourceRB().getString("Pleasepushbuttontogetinformationofmodelsfromserver"),
				null);
		
		receiveModelAction = new ReceiveModelAction(
				language.getSourceRB().getString("Receive"),
				null,
				language.getSourceRB().getString("Receiveselectedmodelandsaveatlocalhost"),
				null);
		
		cancelAction = new CancelAction(
				language.getSourceRB().getString("Close"),
				null,
				language.getSourceRB().getString("CancelorClosedialog"),
				null);
		
		tableSelectedAction = new TableSelectedAction();
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.NORTH);
			jContentPane.add(getMessagePane(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	private JScrollPane getJScrollPane() {
		if(jScrollPane == null){
			jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setPreferredSize(new Dimension(190, 200));
			jScrollPane.setViewportView(getJTable());
			jScrollPane.setMinimumSize(new Dimension(190, 200));
		}
		return jScrollPane;
	}

	private JTable getJTable() {
		if(jTable == null){
			// The JTable views the sorter, not the model, so view row numbers differ from model
			// rows once a column is sorted. Every lookup below passes through sorter.modelIndex
			// for this reason.
			sorter        = new TableSorter(getMyTableModel());
			myTableRenderer = new MyTableRenderer();
			jTable        = new JTable(sorter);
			sorter.setTableHeader(jTable.getTableHeader());
			jTable.setDefaultRenderer(Integer.class,myTableRenderer);
			jTable.setDefaultRenderer(Object.class,myTableRenderer);
			jTable.getSelectionModel().addListSelectionListener(tableSelectedAction);
		jTable.setRowSelectionAllowed(true);
		// Several adjacent rows can be selected, but ReceiveModelAction acts only when exactly one
		// row is selected.
		jTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}
		return jTable;
	}
	
	/**
	 * The column order fixes the indices read elsewhere: 0 is the file, 1 the owner, 2 the
	 * attribute, 3 the group and 4 the person.
	 */
	public static MyTableModel getMyTableModel(){
		String[] columnNames = { "File", "Owner", "Attribute", "Group", "Person" };
		if(myTableModel == null)
		    myTableModel = new MyTableModel(columnNames);
		return myTableModel;
	}
	
	private JScrollPane getMessagePane(){
		if(messagePane == null){
			messagePane = new JScrollPane();
			messagePane.setPreferredSize(new Dimension(300, 80));
			messagePane.setViewportView(getTextAreaMessage());
			messagePane.setMinimumSize(new Dimension(100, 80));
		}
		return messagePane;
	}
	
	private JTextArea getTextAreaMessage(){
		if(textAreaMessage == null){
			textAreaMessage = new JTextArea();
			textAreaMessage.setLineWrap(true);
			textAreaMessage.setEditable(false);
		}
		return textAreaMessage;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(getButtonSerchModel());
			buttonPanel.add(Box.createRigidArea(new Dimension(5,5)));
			buttonPanel.add(getButtonReceiveModel());
			buttonPanel.add(Box.createRigidArea(new Dimension(5,5)));
			buttonPanel.add(getButtonCancel());
			buttonPanel.add(Box.createHorizontalGlue());
		}
		return buttonPanel;
	}

	private JPanel getSerchModelButtonPanel() {
		if(serchModelButtonPanel == null){
			serchModelButtonPanel = new JPanel();
			serchModelButtonPanel.setLayout(new BoxLayout(serchModelButtonPanel, BoxLayout.LINE_AXIS));
			serchModelButtonPanel.add(Box.createHorizontalGlue());
			serchModelButtonPanel.add(getButtonSerchModel());
			serchModelButtonPanel.add(Box.createHorizontalGlue());
		}
		return serchModelButtonPanel;
	}

	private JButton getButtonSerchModel(){
		if(buttonSerchModel == null){
			buttonSerchModel = new EXJButton(serchModelAction);
		}
		return buttonSerchModel;
	}

	private JPanel getReceiveModelButtonPanel(){
		if(receiveModelButtonPanel == null){
			receiveModelButtonPanel = new JPanel();
			receiveModelButtonPanel.setLayout(new BoxLayout(receiveModelButtonPanel, BoxLayout.LINE_AXIS));
			receiveModelButtonPanel.add(Box.createHorizontalGlue());
			receiveModelButtonPanel.add(getButtonReceiveModel());
			receiveModelButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
			receiveModelButtonPanel.add(getButtonCancel());
			receiveModelButtonPanel.add(Box.createHorizontalGlue());
		}
		return receiveModelButtonPanel;
	}

	private JButton getButtonReceiveModel(){
		if(buttonReceiveModel == null){
			buttonReceiveModel = new EXJButton(receiveModelAction);
		}
		return buttonReceiveModel;
	}

	private JButton getButtonCancel(){
		if(buttonCancel == null){
			buttonCancel = new EXJButton(cancelAction);
		}
		return buttonCancel;
	}

	/**
	 * A fixed size of 80 by 20 gives all three buttons the same width in the BoxLayout. The
	 * minimum equals the preferred size, so the buttons do not shrink when the dialog is narrowed.
	 */
	class EXJButton extends JButton{
		public EXJButton(AbstractAction action){
			super(action);
		}
		public Dimension getPreferredSize(){
			return new Dimension(80,20);
		}
		public Dimension getMinimumSize(){
			return getPreferredSize();
		}
	}

	class SerchModelAction extends AbstractAction{
		public SerchModelAction(String text, ImageIcon icon, String desc, Integer mnemonic){
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}
		/**
		 * Old results are cleared before the request goes out. Any exception, including one thrown
		 * when csDialog or its writer is null, is caught and reported as a connection failure.
		 */
		public void actionPerformed(ActionEvent e){
			try{
				if(getMyTableModel().getRowCount() > 0)
					getMyTableModel().clear();
		
				writer = csDialog.getPrintWriter();
				writer.println("__SERCH_MODEL_FROM_SERVER__");//サーバにモデル一覧を要求
				writer.flush();
			}
			catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(ReceiveModelDialog.this, "Cannot connect Server.");
			}
		}
	}

	class ReceiveModelAction extends AbstractAction{
		public ReceiveModelAction(String text, ImageIcon icon, String desc, Integer mnemonic){
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e){
			// With zero rows or several rows selected, the action does nothing at all.
			if(getJTable().getSelectedRowCount() == 1){
				// For example, if the table is sorted so that view row 0 holds model row 3,
				// modelIndex(0) returns 3, and all five columns are read from model row 3.
				String fileName	 = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 0);
				String owner	 = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 1);
				String attribute = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 2);
				String groupName = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 3);
				String personName = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 4);

				//クライアントがプライベートモデルを選択した時の処理
				if(attribute.equals("PRIVATE")){
					if(!owner.equals(csDialog.getName())){
						showErrorDialog();
						return;
					}
				}
				else if(attribute.equals("PERSON")){
					if(!personName.equals(csDialog.getName())){
						showErrorDialog();
						return;
					}
				}
				
				// The file name is appended directly with no separator, so the receiver must split
				// it off after the fixed prefix. The rows outlast the dialog that searched for them.
				writer = csDialog.getPrintWriter();
				writer.println("__RECEIVE_MODEL_CHECK__"+fileName);//サーバにチェック要求
				writer.flush();
				
				System.out.println(csDialog.getName() + ": Request to check about group is sent.");
				//ボタンをロックする
				getButtonSerchModel().setEnabled(false);
				getButtonReceiveModel().setEnabled(false);
				getButtonCancel().setEnabled(false);
				
				getButtonCancel().setEnabled(true);
				getButtonReceiveModel().setEnabled(true);
				getButtonSerchModel().setEnabled(true);
			}	
		}
		
		/**
		 * The user's yes or no answer is ignored; in both of its callers the action returns right
		 * after this dialog closes.
		 */
		public void showErrorDialog(){
			JOptionPane.showConfirmDialog(null, language.getSourceRB().getString("Youcannotreceiveselectedmodel"), language.getSourceRB().getString("ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

	class CancelAction extends AbstractAction{
		public CancelAction(String text, ImageIcon icon, String desc, Integer mnemonic){
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}
		public void actionPerformed(ActionEvent e){
			// dispose releases the window's native resources, which is the same result
			// DISPOSE_ON_CLOSE gives when the close box is used.
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Setting the same file name again overwrites its earlier flag.
	 */
	public static void setHasMessage(String fileName, boolean b){
		if(hasMessage == null)
			hasMessage = new HashMap();
		hasMessage.put(fileName, Boolean.valueOf(b));
	}
	
	/**
	 * The text is stored for the file name whether or not its flag is true; TableSelectedAction
	 * shows it only when the flag is true.
	 */
	public static void setMessage(String fileName, String mes){
		if(message == null)
			message = new HashMap();
		message.put(fileName, mes);
	}
	
	class TableSelectedAction implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e){
			// getSelectedRow returns -1 when the selection is emptied, for example when clear
			// removes every row.
			if(getJTable().getSelectedRow() < 0){
				return;
			}
			else{
				String fileName = (String)getMyTableModel().getValueAt(sorter.modelIndex(getJTable().getSelectedRow()), 0);
				// The text is cleared first, so a file whose flag is false shows an empty area
				// instead of the previous file's message.
				getTextAreaMessage().setText(null);
				// This needs setHasMessage to have run for every file that can be selected. A
				// missing entry returns null, and unboxing it throws, and so does a null
				// hasMessage map.
				if(((Boolean)(hasMessage.get(fileName))).booleanValue() ){
					getTextAreaMessage().setText((String)message.get(fileName));
				}
			}
		}
	}

}
