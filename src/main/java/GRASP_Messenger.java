/*
 * Runs a modal Swing dialog that chats over a socket connection held by ConnectionSettingDialog
 * and keeps a tree of contacts: a root node, groups under it, and members under the root or a
 * group. initialize builds the actions first, then the menus that wrap them, then the tabbed
 * content. The first tab is the member tree, restored from MessengerTree.obj when that file exists
 * and then refreshed member by member through MembersStateChecker. The connection dialog runs last
 * and decides whether this dialog is shown at all. Non-empty typed text is HTML-escaped, wrapped
 * in an HTML fragment headed by the user's name, prefixed with "@" and written as one line to the
 * connection's PrintWriter. Closing the window (when a socket exists) or the Exit action ends the
 * connection with "__EOF__", then serializes the tree model back to MessengerTree.obj and disposes
 * the dialog, while the inner actions share csDialog, treeModel and the member tree's current
 * selection.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

//protocol command
//
//  @..			: command for messaging
//
//  __EOF__			: the end of stream

public class GRASP_Messenger extends JDialog implements TreeSelectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Owner frame cast from the JFrame given to the two-argument constructor; it stays null when
	 * the dialog is started through main, and it is passed on to the model dialogs.
	 */
	GRASP_MAIN grasp_main = null;
	/**
	 * Set to this in initialize so the inner actions can hand the outer dialog to option panes and
	 * model dialogs.
	 */
	GRASP_Messenger messenger = null;
	/**
	 * Supplies every visible label through getSourceRB(); all menu and action texts are looked up
	 * as bundle keys at the moment they are built.
	 */
	Language language = null;
	//target info inner
	private ConnectionSettingDialog csDialog = null;
	//menu inner
	private JMenuBar mbarMenu = null;
	/**
	 * Each menu and menu item below is created by its getter on first call and reused afterwards.
	 */
	private JMenu fileMenu = null;
	private JMenu operationMenu = null;
	private JMenu toolMenu = null;
		private JMenu manageMemberMenu = null;
		private JMenu manageGroupMenu = null;
	private JMenu helpMenu = null;
	private JMenuItem sendModelMenuItem = null;
	private JMenuItem receiveModelMenuItem = null;
	private JMenuItem saveModelMenuItem = null;
	private JMenuItem sendMessageMenuItem = null;
	private JMenuItem exitMenuItem = null;
		private JMenuItem addMemberMenuItem = null;
		private JMenuItem removeMemberMenuItem = null;
		private JMenuItem showMemberPropertyMenuItem = null;
		private JMenuItem addGroupMenuItem = null;
		private JMenuItem removeGroupMenuItem = null;
		private JMenuItem modifyGroupNameMenuItem = null;
	private JMenuItem helpMenuItem = null;
	private JMenuItem aboutMenuItem = null;
	//action
	private SendModelAction sendModelAction = null;
	/**
	 * Each action is built once in initActionEvent, which must run before the menus because every
	 * menu item is constructed from its action.
	 */
	private ReceiveModelAction receiveModelAction = null;
	private SaveModelAction saveModelAction = null;
	private SendMessageMenuItemAction sendMessageMenuItemAction = null;
	private SendMessageAction sendMessageAction = null;
	private ExitAction exitAction = null;
		private AddMemberAction addMemberAction = null;
		private RemoveMemberAction removeMemberAction = null;
		private ShowMemberPropertyAction showMemberPropertyAction = null;
		private AddGroupAction addGroupAction = null;
		private RemoveGroupAction removeGroupAction = null;
		private ModifyGroupNameAction modifyGroupNameAction = null;
	private HelpAction helpAction = null;
	private AboutAction aboutAction = null;

	//content inner
	private JTabbedPane jContentPane = null;

	//Content Pane inner
		//message panel
		private JPanel userReferencePanel = null;
			/**
			 * Chat tab parts, created lazily by their getters; whether messageBordPane has a
			 * parent tells SendMessageMenuItemAction if the chat tab already exists.
			 */
			private JScrollPane messageBordPane = null;
			private JScrollPane messageInputAreaPane = null;
			private JEditorPane messageBord = null;
			private JTextArea inputArea = null;
			private JButton buttonSendMessage = null;

		//TreeLayout
		private JTree memberTree = null;
		/**
		 * Model behind memberTree. open replaces it with the model read from disk, the tree
		 * actions edit it through insertNodeInto, removeNodeFromParent and nodeChanged, and save
		 * writes it out on close.
		 */
		private DefaultTreeModel treeModel = null;
		private JScrollPane memberTreePane = null;
		

	/**
	 * Starts the dialog with no owner and a Language built here; the constructor itself shows the
	 * dialog, so nothing more is needed.
	 */
	public static void main(String[] args)
	{
		new GRASP_Messenger();
	}

	/**
	 * Unlike the other constructor this one leaves grasp_main null, so the model dialogs opened
	 * later receive a null owner frame.
	 */
	public GRASP_Messenger()
	{
		this.language = new Language("Language", null, "Language", null, GRASP_MAIN.class);
		initialize();
	}

	/**
	 * super(frame, true) makes the dialog modal to frame; the cast below throws ClassCastException
	 * for a frame that is not a GRASP_MAIN, before anything else is built.
	 */
	public GRASP_Messenger(JFrame frame, Language language)
	{
		super(frame, true);
		this.grasp_main = (GRASP_MAIN)frame;
		this.language = language;

		initialize();
	}
	public GRASP_MAIN getGRASP_MAIN()
	{
		return grasp_main;
	}

	/**
	 * The order is required: actions before the menu bar that wraps them, the content pane and
	 * with it the restored member tree before the connection dialog, and visibility last, after
	 * csDialog has been assigned for the window listener to use.
	 */
	private void initialize()
	{
		//get a handle
		this.setGRASP_Messenger(this);

		//Action
		this.initActionEvent();

		//menu setup
		this.setJMenuBar(getMbarMenu());

		//window setup
		this.setSize(new Dimension(300, 400));
		// Because the dialog is modal, setVisible(true) at the end of this method blocks until the
		// dialog is hidden or disposed, so the constructor returns only after the user closes it.
		this.setModal(true);
		this.setContentPane(getJContentPane());
		this.setTitle("GRASP 3D Messenger");
		// On window close the tree is saved whether or not a connection exists; disconnect runs
		// only when the connection dialog holds a socket.
		this.addWindowListener
		(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					try
					{
						//disconnect
						if(csDialog.getSocket() != null)
						{
							//writing data to SERVER
							disconnect();
						}
						save("MessengerTree.obj", treeModel);
						dispose();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		);

		//connection dialog
		csDialog = new ConnectionSettingDialog(this, language);
		// When the connection setup is not proper the dialog is disposed without ever appearing;
		// dispose does not fire windowClosing, so the tree is not saved on that path.
		boolean proper = csDialog.isProper();
		if(!proper)
		{
			setVisible(false);
			dispose();
		}
		else
		{
			setVisible(true);
		}
	}

	private void setGRASP_Messenger(GRASP_Messenger messenger)
	{
		this.messenger = messenger;
	}
	/**
	 * Each action gets its label and tooltip from the same bundle key, an icon loaded from a path
	 * relative to the working directory, and a mnemonic that may be null.
	 */
	private void initActionEvent()
	{
		sendModelAction = new SendModelAction(language.getSourceRB().getString("SendModel"), new ImageIcon("icons/media/FastForward16.gif"), language.getSourceRB().getString("SendModel"),  new Integer(KeyEvent.VK_S));
		receiveModelAction = new ReceiveModelAction(language.getSourceRB().getString("ReceiveModelfromServer"), new ImageIcon("icons/media/Rewind16.gif"), language.getSourceRB().getString("ReceiveModelfromServer"),  new Integer(KeyEvent.VK_R));
		saveModelAction = new SaveModelAction(language.getSourceRB().getString("SaveModeltoServer"), new ImageIcon("icons/general/Save16.gif"), language.getSourceRB().getString("SaveModeltoServer"),  new Integer(KeyEvent.VK_D));
		sendMessageMenuItemAction = new SendMessageMenuItemAction(language.getSourceRB().getString("SendMessage"), new ImageIcon("icons/general/SendMail16.gif"), language.getSourceRB().getString("SendMessage"),  new Integer(KeyEvent.VK_M));
		// The Send action has no icon or mnemonic; it is used by the chat tab's button, not by a
		// menu item.
		sendMessageAction = new SendMessageAction(language.getSourceRB().getString("Send"), null, language.getSourceRB().getString("Send"),  null);
		exitAction = new ExitAction(language.getSourceRB().getString("Exit"), null, language.getSourceRB().getString("Exit"),  new Integer(KeyEvent.VK_ESCAPE));
		addMemberAction = new AddMemberAction(language.getSourceRB().getString("AddMember"), new ImageIcon("icons/messenger/addMember16.gif"), language.getSourceRB().getString("AddMember"),  null);
		removeMemberAction = new RemoveMemberAction(language.getSourceRB().getString("RemoveMember"), new ImageIcon("icons/messenger/removeMember16.gif"), language.getSourceRB().getString("RemoveMember"),  null);
		showMemberPropertyAction = new ShowMemberPropertyAction(language.getSourceRB().getString("ShowMemberProperty"), new ImageIcon("icons/general/Information16.gif"), language.getSourceRB().getString("ShowMemberProperty"), null);
		addGroupAction = new AddGroupAction(language.getSourceRB().getString("AddGroup"), new ImageIcon("icons/messenger/addGroup16.gif"), language.getSourceRB().getString("AddGroup"),  null);
		removeGroupAction = new RemoveGroupAction(language.getSourceRB().getString("RemoveGroup"), new ImageIcon("icons/messenger/removeGroup16.gif"), language.getSourceRB().getString("RemoveGroup"),  null);
		modifyGroupNameAction = new ModifyGroupNameAction(language.getSourceRB().getString("ModifyGroupName"), new ImageIcon("icons/general/Edit16.gif"), language.getSourceRB().getString("ModifyGroupName"),  null);
		helpAction = new HelpAction(language.getSourceRB().getString("Help"), new ImageIcon("icons/general/Help16.gif"), language.getSourceRB().getString("Help"),  new Integer(KeyEvent.VK_H));
		aboutAction = new AboutAction(language.getSourceRB().getString("About"), new ImageIcon("icons/general/About16.gif"), language.getSourceRB().getString("About"),  new Integer(KeyEvent.VK_A));
	}

	/**
	 * Menus appear left to right in the order added: File, Operation, Tool, Help.
	 */
	private JMenuBar getMbarMenu()
	{
		if(mbarMenu == null)
		{
			mbarMenu = new JMenuBar();
			mbarMenu.add(getFileMenu());
			mbarMenu.add(getOperationMenu());
			mbarMenu.add(getToolMenu());
			mbarMenu.add(getHelpMenu());
		}
		return mbarMenu;
	}

	private JMenu getFileMenu()
	{
		if(fileMenu == null)
		{
			fileMenu = new JMenu();
			fileMenu.setText(language.getSourceRB().getString("File"));
			fileMenu.setMnemonic(KeyEvent.VK_F);
			fileMenu.add(getSaveModelMenuItem());
			fileMenu.add(getExitMenuItem());
		}
		return fileMenu;
	}

	private JMenu getOperationMenu()
	{
		if(operationMenu == null)
		{
			operationMenu = new JMenu();
			operationMenu.setText(language.getSourceRB().getString("Operation"));
			operationMenu.setMnemonic(KeyEvent.VK_O);
			// The Operation menu opens or reselects the chat tab and opens the receive-model
			// dialog.
			operationMenu.add(getSendMessageMenuItem());
			operationMenu.add(getReceiveModelMenuItem());
		}
		return operationMenu;
	}

	private JMenu getToolMenu()
	{
		if(toolMenu == null)
		{
			toolMenu = new JMenu();
			toolMenu.setText(language.getSourceRB().getString("Tool"));
			toolMenu.setMnemonic(KeyEvent.VK_T);
			// Tool holds two submenus, one for editing members and one for editing groups in the
			// tree.
			toolMenu.add(getManageMemberMenu());
			toolMenu.add(getManageGroupMenu());
		}
		return toolMenu;
	}

	private JMenu getManageMemberMenu()
	{
		if(manageMemberMenu == null)
		{
			manageMemberMenu = new JMenu();
			manageMemberMenu.setText(language.getSourceRB().getString("MemberManagement"));
			manageMemberMenu.add(getAddMemberMenuItem());
			manageMemberMenu.add(getRemoveMemberMenuItem());
			manageMemberMenu.add(getShowMemberPropertyMenuItem());
		}
		return manageMemberMenu;
	}

	private JMenu getManageGroupMenu()
	{
		if(manageGroupMenu == null)
		{
			manageGroupMenu = new JMenu();
			manageGroupMenu.setText(language.getSourceRB().getString("GroupManagement"));
			manageGroupMenu.add(getAddGroupMenuItem());
			manageGroupMenu.add(getRemoveGroupMenuItem());
			manageGroupMenu.add(getModifyGroupNameMenuItem());
		}
		return manageGroupMenu;
	}

	private JMenu getHelpMenu()
	{
		if(helpMenu == null)
		{
			helpMenu = new JMenu();
			helpMenu.setText(language.getSourceRB().getString("Help"));
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.add(getHelpMenuItem());
			helpMenu.add(getAboutMenuItem());
		}
		return helpMenu;
	}

	private JMenuItem getSendModelMenuItem()
	{
		if(sendModelMenuItem == null)
		{
			sendModelMenuItem = new JMenuItem(sendModelAction);
		}
		return sendModelMenuItem;
	}

	private JMenuItem getReceiveModelMenuItem()
	{
		if(receiveModelMenuItem == null)
		{
			receiveModelMenuItem = new JMenuItem(receiveModelAction);
		}
		return receiveModelMenuItem;
	}

	private JMenuItem getSaveModelMenuItem()
	{
		if(saveModelMenuItem == null)
		{
			saveModelMenuItem = new JMenuItem(saveModelAction);
		}
		return saveModelMenuItem;
	}

	private JMenuItem getSendMessageMenuItem()
	{
		if(sendMessageMenuItem == null)
		{
			sendMessageMenuItem = new JMenuItem(sendMessageMenuItemAction);
		}
		return sendMessageMenuItem;
	}

	private JMenuItem getExitMenuItem()
	{
		if(exitMenuItem == null)
		{
			exitMenuItem = new JMenuItem(exitAction);
		}
		return exitMenuItem;
	}

	private JMenuItem getAddMemberMenuItem()
	{
		if(addMemberMenuItem == null)
		{
			addMemberMenuItem = new JMenuItem(addMemberAction);
		}
		return addMemberMenuItem;
	}

	private JMenuItem getRemoveMemberMenuItem()
	{
		if(removeMemberMenuItem == null)
		{
			removeMemberMenuItem = new JMenuItem(removeMemberAction);
		}
		return removeMemberMenuItem;
	}

	private JMenuItem getShowMemberPropertyMenuItem()
	{
		if(showMemberPropertyMenuItem == null)
		{
			showMemberPropertyMenuItem = new JMenuItem(showMemberPropertyAction);
		}
		return showMemberPropertyMenuItem;
	}

	private JMenuItem getAddGroupMenuItem()
	{
		if(addGroupMenuItem == null)
		{
			addGroupMenuItem = new JMenuItem(addGroupAction);
		}
		return addGroupMenuItem;
	}

	private JMenuItem getRemoveGroupMenuItem()
	{
		if(removeGroupMenuItem == null)
		{
			removeGroupMenuItem = new JMenuItem(removeGroupAction);
		}
		return removeGroupMenuItem;
	}

	private JMenuItem getModifyGroupNameMenuItem()
	{
		if(modifyGroupNameMenuItem == null)
		{
			modifyGroupNameMenuItem = new JMenuItem(modifyGroupNameAction);
		}
		return modifyGroupNameMenuItem;
	}

	private JMenuItem getHelpMenuItem()
	{
		if(helpMenuItem == null)
		{
			helpMenuItem = new JMenuItem(helpAction);
		}
		return helpMenuItem;
	}

	private JMenuItem getAboutMenuItem()
	{
		if(aboutMenuItem == null)
		{
			aboutMenuItem = new JMenuItem(aboutAction);
		}
		return aboutMenuItem;
	}


	//Content PAne
	private JTabbedPane getJContentPane()
	{
		if(jContentPane == null)
		{
			// SCROLL_TAB_LAYOUT keeps the tabs on one row with scroll arrows; the member tree is
			// tab 0 and the chat tab, once added, follows it.
			jContentPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			jContentPane.add(getMemberTreePane(), language.getSourceRB().getString("User"));	//only Tree
		}
		return jContentPane;
	}

	private JScrollPane getMemberTreePane()
	{
		if(memberTreePane == null)
		{
			memberTreePane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			memberTreePane.setPreferredSize(new Dimension(290,390));
			memberTreePane.setViewportView(getMemberTree());
			memberTreePane.setMinimumSize(new Dimension(100, 100));
		}
		return memberTreePane;
	}


	//Tree
	public JTree getMemberTree()
	{
		// Builds the tree once: a fresh model holding only the root, then the saved model if
		// MessengerTree.obj exists. open calls getMemberTree again, which works only because
		// memberTree is assigned before open runs; otherwise that call would re-enter this block.
		if(memberTree == null)
		{
			/* Parent-Child Setting */
			treeModel = new DefaultTreeModel(createMemberRoot());

			treeModel.addTreeModelListener(new MemberTreeModelListener());

			memberTree = new JTree(treeModel);
			memberTree.addTreeSelectionListener(this);
			memberTree.setEditable(false);
			memberTree.setDragEnabled(true);
			memberTree.setMinimumSize(new Dimension(100,50));

			memberTree.setCellRenderer(new MyMemberTreeCellRenderer());

			if(new java.io.File("MessengerTree.obj").exists())
			{
				// If reading fails, open prints the error and the fresh root-only model stays in
				// place, so the traverse that follows visits just the root.
				open("MessengerTree.obj");

				//refresh the online state of stored members
				traverse(treeModel, treeModel.getRoot());
			}
		}
		return memberTree;
	}

	private TreeNode createMemberRoot()
	{
		// The root wraps a MessengerRoot; AddGroupAction accepts it as a parent, and
		// AddMemberAction accepts it or a group.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MessengerRoot("Root"));

		return root;
	}

//	Actions
	class SendModelAction extends AbstractAction
	{
		public SendModelAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{

		}
	}

	class ReceiveModelAction extends AbstractAction
	{
		public ReceiveModelAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Opens the receive dialog with the owner frame, this dialog and csDialog, which holds
			// the open connection.
			new ReceiveModelDialog(grasp_main, messenger, csDialog, language).setVisible(true);
		}
	}

	class SaveModelAction extends AbstractAction
	{
		private JPanel radioButtonPanel = null;
		private JRadioButton radioButtonAll = null;
		private JRadioButton radioButtonGroup = null;
		private JRadioButton radioButtonPrivate = null;
		private ButtonGroup group = new ButtonGroup();

		public SaveModelAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			new SaveModelDialog(grasp_main, messenger, csDialog, language);
		}

		private JPanel getRadioButtonPanel()
		{
			if(radioButtonPanel == null)
			{
				radioButtonPanel = new JPanel();
				radioButtonPanel.setPreferredSize(new Dimension(100,0));
				radioButtonPanel.setLayout(new GridLayout(3,1));

				radioButtonPanel.add(getRadioButtonAll());
				radioButtonPanel.add(getRadioButtonGroup());
				radioButtonPanel.add(getRadioButtonPrivate());
			}
			return radioButtonPanel;
		}

		private JRadioButton getRadioButtonAll()
		{
			if(radioButtonAll == null)
			{
				radioButtonAll = new JRadioButton();
				radioButtonAll.setText("All");

				group.add(radioButtonAll);
			}
			return radioButtonAll;
		}

		private JRadioButton getRadioButtonGroup()
		{
			if(radioButtonGroup == null)
			{
				radioButtonGroup = new JRadioButton();
				radioButtonGroup.setText("Group");

				group.add(radioButtonGroup);
			}
			return radioButtonGroup;
		}

		private JRadioButton getRadioButtonPrivate()
		{
			if(radioButtonPrivate == null)
			{
				radioButtonPrivate = new JRadioButton();
				radioButtonPrivate.setText("Private");
				radioButtonPrivate.setSelected(true);

				group.add(radioButtonPrivate);
			}
			return radioButtonPrivate;
		}
	}

	class SendMessageMenuItemAction extends AbstractAction
	{
		public SendMessageMenuItemAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The board, input area and send button are lazily built singletons: the first call
			// adds their tab, titled with csDialog.getName(), and a later one shows that tab again.
			if(getMessageBordPane().getParent() == null)
			{
				jContentPane.add(createMessagePanel(), csDialog.getName());
			}
			else
			{
				jContentPane.setSelectedComponent(getMessageBordPane().getParent());
			}
		}
	}

	/**
	 * BorderLayout gives the board its preferred height at the top, lets the input area fill the
	 * middle and puts the Send button at the right edge.
	 */
	private JPanel createMessagePanel()
	{
		JPanel messagePanel = new JPanel();

		messagePanel.setLayout(new BorderLayout());
		messagePanel.add(getMessageBordPane(), BorderLayout.NORTH);
		messagePanel.add(getMessageInputAreaPane(), BorderLayout.CENTER);
		messagePanel.add(getButtonSendMessage(), BorderLayout.EAST);

		return messagePanel;
	}

	private JScrollPane getJScrollPane(Component c, int width, int height)
	{
		JScrollPane jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane.setPreferredSize(new Dimension(width, height));
		jScrollPane.setViewportView(c);
		jScrollPane.setMinimumSize(new Dimension(width, height));

		return jScrollPane;
	}

	public JScrollPane getMessageBordPane()
	{
		if(messageBordPane == null)
		{
			messageBordPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// In the NORTH slot of createMessagePanel the board keeps its preferred 230-pixel
			// height, so resizing the dialog changes only the input area's height.
			messageBordPane.setPreferredSize(new Dimension(250,230));
			messageBordPane.setViewportView(getMessageBord());
			messageBordPane.setMinimumSize(new Dimension(250,230));
		}
		return messageBordPane;
	}

	private JScrollPane getMessageInputAreaPane()
	{
		if(messageInputAreaPane == null)
		{
			messageInputAreaPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			messageInputAreaPane.setPreferredSize(new Dimension(250,70));
			messageInputAreaPane.setViewportView(getMessageInputArea());
			messageInputAreaPane.setMinimumSize(new Dimension(250,230));
		}
		return messageInputAreaPane;
	}

	public JEditorPane getMessageBord()
	{
		if(messageBord == null)
		{
			// The text/html content type means any text set on the board is rendered as HTML; the
			// user cannot type into it.
			messageBord = new JEditorPane("text/html","");
			messageBord.setEditable(false);
		}
		return messageBord;
	}

	private JTextArea getMessageInputArea()
	{
		if(inputArea == null)
		{
			// Long lines wrap at word boundaries, so the horizontal scrollbar that the enclosing
			// pane turns off is not needed.
			inputArea = new JTextArea();
			inputArea.setEnabled(true);
			inputArea.setLineWrap(true);
			inputArea.setWrapStyleWord(true);
			inputArea.setTabSize(3);
		}
		return inputArea;
	}

	private JButton getButtonSendMessage()
	{
		if(buttonSendMessage == null)
		{
			buttonSendMessage = new JButton(sendMessageAction);
			buttonSendMessage.setPreferredSize(new Dimension(70,30));
			buttonSendMessage.setMinimumSize(new Dimension(70,30));
		}
		return buttonSendMessage;
	}

	private void removeMessagePanel()
	{
		messageBord = null;
		inputArea = null;
		buttonSendMessage = null;

		jContentPane.remove(1);
	}


	class SendMessageAction extends AbstractAction
	{
		public SendMessageAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Sends one chat line when the input is not empty. For input "1<2" and the name N, the
		 * line written is "@<font color="blue"><b>N::</b></font><table border=0
		 * width="100%"><tr><td width=15></td><td>1&lt;2</td></tr></table>" followed by a newline.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String mes = getMessageInputArea().getText();			
			// Only the exact empty string is skipped; text made only of spaces or newlines is
			// still sent.
			if(!mes.equals(""))
			{
				//sanitize string to send
				mes = sanitize(mes);
				mes = "@" + "<font color=\"blue\"><b>" + csDialog.getName() + "::</b></font>"
				+ "<table border=0 width=\"100%\">"
				+ "<tr>"
				+ "<td width=15></td>"
				+ "<td>" + mes + "</td>"
				+ "</tr>"
				+ "</table>";

				// sanitize has already turned every newline of the input into <br>, so the "\n"
				// appended here is the only line break the message body adds and marks the end of
				// the message.
				csDialog.getPrintWriter().write(mes + "\n");
				csDialog.getPrintWriter().flush();
			}

			// setText(null) empties the area; this runs whether or not anything was sent.
			getMessageInputArea().setText(null);				//erase chat box
		}
	}

//sanitize strings
private String sanitize(String str)
{
	// The ampersand must be escaped first. Otherwise the "&" in the "&lt;" and "&gt;" written next
	// would be escaped again. Example: "a<b & c" becomes "a&lt;b &amp; c".
	str = str.replace("&", "&amp;");
	str = str.replace("<", "&lt;");
	str = str.replace(">", "&gt;");

	// Newlines become <br> after the escaping so the inserted tags are not escaped themselves;
	// "a\nb" becomes "a<br>b".
	str = str.replace("\n", "<br>");
	return str;	
}

	class ExitAction extends AbstractAction
	{
		public ExitAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Unlike window closing, Exit calls disconnect without checking for a socket; disconnect
		 * catches every Exception, so save and dispose still run even if disconnecting fails.
		 */
		public void actionPerformed(ActionEvent e)
		{
			disconnect();

			save("MessengerTree.obj", treeModel);

			dispose();
		}
	}

	/**
	 * Writes the "__EOF__" marker with no trailing newline, flushes it, then closes the writer and
	 * then the socket. Any failure is printed and swallowed, and the steps after the failing one
	 * are skipped.
	 */
	private void disconnect()
    {
		try
		{
			csDialog.getPrintWriter().write("__EOF__");
			csDialog.getPrintWriter().flush();			
			csDialog.getPrintWriter().close();
			csDialog.getSocket().close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	class AddMemberAction extends AbstractAction
	{
		public AddMemberAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Adds a member under the selected root or group. Cancel aborts and an empty name
		 * re-prompts. The new member is marked online only when MembersStateChecker reports so;
		 * otherwise its state is left as constructed.
		 */
		public void actionPerformed(ActionEvent e)
		{
			TreePath parentPath = getMemberTree().getSelectionPath();
			if(parentPath == null)
			{
				return;
			}
			// getSelectedNode cannot return null here because the selection path was just checked.
			MessengerElement element = (MessengerElement)getSelectedNode().getUserObject();
			if(element instanceof MessengerMember)
			{
				//error!
				JOptionPane.showMessageDialog(messenger, language.getSourceRB().getString("Themembercannotbemadeasparents"), language.getSourceRB().getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			String memberName;
			do
			{
				memberName = JOptionPane.showInputDialog(messenger, language.getSourceRB().getString("InputMemberName"));
				if(memberName == null)
				{
					return;
				}
			}
			while(memberName.equals(""));

			// Member names are not compared with existing ones, so the same name can appear more
			// than once.
			MessengerMember member = new MessengerMember(memberName);
			if(MembersStateChecker.checkMembersState(member.getName()))
			{
				member.setState(true);
			}
			// _addElement reads the selection again, so the member goes under whatever node is
			// selected after the name dialog closes.
			_addElement(member);
		}
	}

	private DefaultMutableTreeNode getSelectedNode()
	{
		DefaultMutableTreeNode parentNode = null;
		TreePath parentPath = getMemberTree().getSelectionPath();
		if(parentPath == null)
		{
			return null;
		}
		parentNode = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
		return parentNode;
	}

	private DefaultMutableTreeNode _addElement(MessengerElement member)
	{
		DefaultMutableTreeNode parentNode = null;
		DefaultMutableTreeNode childNode = null;

		TreePath parentPath = getMemberTree().getSelectionPath();
		if(parentPath == null)
		{
			return null;
		}
		parentNode = (DefaultMutableTreeNode)parentPath.getLastPathComponent();

		childNode = new DefaultMutableTreeNode(member);
		// insertNodeInto, rather than adding to the node directly, fires the model's insert event
		// so the JTree redraws; the child is appended after the existing ones.
		treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());

		//Make sure the user can see the lovely new node.
		getMemberTree().scrollPathToVisible(new TreePath(childNode.getPath()));
		// Returns null when nothing is selected; the callers shown ignore the result.
		return childNode;
	}

	class RemoveMemberAction extends AbstractAction
	{
		public RemoveMemberAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Only member nodes are removed here; a selected group or the root is ignored without
			// a message.
			DefaultMutableTreeNode selectedNode = getSelectedNode();
			if(selectedNode == null)
			{
				return;
			}
			MessengerElement element = (MessengerElement)selectedNode.getUserObject();

			if(element instanceof MessengerMember)
			{
				removeNode(selectedNode);
			}
			else
			{
				return;
			}
		}
	}

	/**
	 * Removes a node, but first re-homes those of its children that are currently shown to the end
	 * of the node's parent. A node with no parent, the root, is never removed.
	 */
	public void removeNode(DefaultMutableTreeNode selectedNode)
	{
		if(selectedNode == null)
		{
			return;
		}
		MutableTreeNode parent = (MutableTreeNode)(selectedNode.getParent());

		if(parent == null)
		{
			//root esp.
			return;
		}
		else
		{
			//move the visible children up to the parent before removing
			int nChilds = selectedNode.getChildCount();
			// insertNodeInto moves a child out of selectedNode, so the next child shifts into
			// index i; decrementing i and nChilds revisits that index. Example: children A shown
			// and B hidden: A moves, i becomes -1 and nChilds 1; then B at index 0 stays and is
			// removed with selectedNode.
			for(int i=0 ; i<nChilds ; ++i)
			{
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)selectedNode.getChildAt(i);

				TreePath childNodePath = new TreePath(childNode.getPath());
				// JTree.isVisible is true only when every ancestor is expanded, so if the selected
				// node is collapsed none of its children move and all are removed along with it.
				if(getMemberTree().isVisible(childNodePath))
				{					
					treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
					// Scrolls to the moved child's last leaf so the end of the moved subtree is
					// expanded and brought into view.
					TreePath leafPath = new TreePath(childNode.getLastLeaf().getPath());
					getMemberTree().scrollPathToVisible(leafPath);

					--i;
					--nChilds;
				}
				else
				{
				}
			}
		}
		//remove the selected node
		treeModel.removeNodeFromParent(selectedNode);		
	}

	class ShowMemberPropertyAction extends AbstractAction
	{
		public ShowMemberPropertyAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Shows the member's stored online flag, set when the member was added or when the saved
		 * tree was loaded, not a fresh check; the dialog title is this action's label.
		 */
		public void actionPerformed(ActionEvent e)
		{
			DefaultMutableTreeNode selectedNode = getSelectedNode();
			if(selectedNode == null || !(selectedNode.getUserObject() instanceof MessengerMember))
			{
				return;
			}
			MessengerMember member = (MessengerMember)selectedNode.getUserObject();
			JOptionPane.showMessageDialog(messenger, member.getName() + ": " + (member.getState() ? "online" : "offline"), (String)getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	class AddGroupAction extends AbstractAction
	{
		public AddGroupAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Only a node whose element is neither a member nor a group, such as the root, may hold a
		 * group, so groups are never nested.
		 */
		public void actionPerformed(ActionEvent e)
		{
			TreePath parentPath = getMemberTree().getSelectionPath();
			if(parentPath == null)
			{
				return;
			}
			MessengerElement element = (MessengerElement)getSelectedNode().getUserObject();
			if(element instanceof MessengerMember || element instanceof MessengerGroup)
			{
				//error!
				JOptionPane.showMessageDialog(messenger, language.getSourceRB().getString("Thememberorgroupcannotbemadeasparents"), language.getSourceRB().getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			String groupName;
			do
			{
				groupName = JOptionPane.showInputDialog(messenger, language.getSourceRB().getString("InputgroupName"));
				if(groupName == null)
				{
					return;
				}
			}
			while(groupName.equals(""));

			// Group names are not compared with existing ones, so duplicates are accepted.
			MessengerGroup group = new MessengerGroup(groupName);
			_addElement(group);
		}
	}

	class RemoveGroupAction extends AbstractAction
	{
		public RemoveGroupAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultMutableTreeNode selectedNode = getSelectedNode();
			if(selectedNode == null)
			{
				return;
			}
			MessengerElement element = (MessengerElement)selectedNode.getUserObject();

			if(element instanceof MessengerGroup)
			{
				removeNode(selectedNode);
			}
			else
			{
				return;
			}
		}
	}

	class ModifyGroupNameAction extends AbstractAction
	{
		public ModifyGroupNameAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		/**
		 * Renames the selected group in place; the input dialog is pre-filled with the current
		 * name.
		 */
		public void actionPerformed(ActionEvent e)
		{
			DefaultMutableTreeNode selectedNode = getSelectedNode();
			if(selectedNode == null || !(selectedNode.getUserObject() instanceof MessengerGroup))
			{
				return;
			}
			MessengerGroup group = (MessengerGroup)selectedNode.getUserObject();

			String groupName;
			do
			{
				// Asks again while the name is empty, as AddGroupAction does. Cancel keeps the name.
				groupName = (String)JOptionPane.showInputDialog(messenger, language.getSourceRB().getString("InputgroupName"), (String)getValue(NAME), JOptionPane.QUESTION_MESSAGE, null, null, group.getName());
				if(groupName == null)
				{
					return;
				}
			}
			while(groupName.equals(""));

			group.setName(groupName);
			// The group object was changed in place, so nodeChanged is needed for the tree to
			// re-render and resize that row; without it the old name would stay on screen.
			treeModel.nodeChanged(selectedNode);
		}
	}


	class HelpAction extends AbstractAction
	{
		public HelpAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Help opens a HelpWindow built from the same Language.
			new HelpWindow(language);
		}
	}

	class AboutAction extends AbstractAction
	{
		public AboutAction(String text, ImageIcon icon, String desc, Integer mnemonic)
		{
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent e)
		{
			JOptionPane.showMessageDialog(null, "GRASP 3D Messenger\n\nSample Institute\nGraphics Group.");
		}
	}

	class MemberTreeModelListener implements TreeModelListener
	{
		public void treeNodesChanged(TreeModelEvent e)
		{
		}

		public void treeNodesInserted(TreeModelEvent e)
		{
		}

		public void treeNodesRemoved(TreeModelEvent e)
		{
		}

		public void treeStructureChanged(TreeModelEvent e)
		{
		}
	}


	public void valueChanged(TreeSelectionEvent e)
	{
	}

	/**
	 * Serializes obj with Java object serialization, overwriting filename; everything reachable
	 * from it, including each node's user object, must be Serializable or writeObject throws. On
	 * failure the error is printed, the file stream is closed, and the file may be left empty or
	 * partly written.
	 */
	public void save(String filename, Object obj)
	{		
		java.io.File file = new java.io.File(filename);
		java.io.ObjectOutputStream oos = null;
		java.io.FileOutputStream fos = null;

		try
		{
			fos = new java.io.FileOutputStream(file);
			oos = new java.io.ObjectOutputStream(new java.io.BufferedOutputStream(fos));
			oos.writeObject(obj);
			oos.flush();
			// Closing the ObjectOutputStream also closes the buffered and file streams beneath it.
			oos.close();
		}
		catch(Exception exception)
		{
			System.out.println("Error occured while saving " + file);
			exception.printStackTrace();
			try
			{
				if(fos != null) fos.close();
			}
			catch(java.io.IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one object and expects a DefaultTreeModel; if reading or the cast fails, the error is
	 * printed and the current treeModel is kept.
	 */
	public void open(String filename)
	{
		java.io.File file = new java.io.File(filename);
		java.io.ObjectInputStream ois = null;
		java.io.FileInputStream fis = null;

		try
		{
			fis = new java.io.FileInputStream(file);
			ois = new java.io.ObjectInputStream(new java.io.BufferedInputStream(fis));

			treeModel = (DefaultTreeModel)ois.readObject();
			// JTree keeps its own reference to its model, so assigning treeModel alone would leave
			// the tree showing the previous model.
			getMemberTree().setModel(treeModel);		//do not forget to reset!

			ois.close();
		}
		catch(Exception exception)
		{
			System.out.println("Error occured while opening " + file);
			exception.printStackTrace();
			try
			{
				if(fis != null) fis.close();
			}
			catch(java.io.IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the model depth-first, parent before children, and sets each member's online flag to
	 * true or false from MembersStateChecker; other nodes are only descended into. Example: root,
	 * group G, member M under G: the root and G are passed over and only M's flag is set.
	 */
	public void traverse(TreeModel model, Object node)
    {
        int n = model.getChildCount(node);                          //number of children

		Object obj = ((DefaultMutableTreeNode)node).getUserObject();
		if(!(node instanceof DefaultMutableTreeNode)
								|| !(obj instanceof MessengerElement)
								|| !(obj instanceof MessengerMember))
        {

        }
		else
		{
			//set state
			if(MembersStateChecker.checkMembersState(((MessengerMember)obj).getName()))
            {
				((MessengerMember)obj).setState(true);
            }
			else
            {
				((MessengerMember)obj).setState(false);
            }
		}

        // Each child is fetched through the model by index and visited in turn, so the whole
        // subtree under node is covered.
        for (int i = 0; i < n; i++){
            traverse(model, model.getChild(node, i));  //recursive
        }
    }

}
