/*
 * Builds a Swing help browser: a toolbar sits above a split pane. The left side of the pane has
 * tabs for a menu tree, a keyword list and a full-text search, and the right side shows HTML pages
 * loaded as class resources. Opening a page from the tree, a link, Up, Down, Home, a keyword or a
 * search result pushes its URL onto the shared history vector url at position and drops any
 * forward entries. Back and Forward then move position along that list. Button states come from
 * the page's node index, found by matching file names against the help data read from XML, and
 * urlname stores page names in the same order as those indexes. Build order matters: getJToolBar
 * creates the actions that later panels bind to, and the tree reads the help data that the HTML
 * pane needs for its start page.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;

/**
 * <p>Title: HelpWindow</p>
 *
 * <p>Description: GRASP Help Windows.</p>
 */
public class HelpWindow extends JFrame implements HyperlinkListener, TreeSelectionListener {

    private static final long serialVersionUID = 1L;

    /* ToolBar */
    private JToolBar jToolBar = null;
    private JButton buttonDown = null;
    private JButton buttonUp = null;
    private JButton buttonBack = null;
    private JButton buttonForward = null;
    private JButton buttonCancel = null;
    private JButton buttonRefresh = null;
    private JButton buttonHome = null;
    private JButton buttonPrint = null;
    /**
     * Actions are created by initActionEvents, which runs from getJToolBar; the keyword and search
     * panels also bind to them, so they stay null until the toolbar has been built.
     */
    private DownAction downAction = null;
    private UpAction upAction = null;
    private BackAction backAction = null;
    private ForwardAction forwardAction = null;
    private CancelAction cancelAction = null;
    private RefreshAction refreshAction = null;
    private HomeAction homeAction = null;
    private PrintAction printAction = null;
    private KeywordTextAction keywordTextAction = null;
    private IncrementalSearchAction incrementalSearchAction = null;
    private KeywordPrintAction keywordPrintAction = null;
    private SearchAction searchAction = null;
    private SearchPrintAction searchPrintAction = null;
    private TableSelectedAction tableSelectedAction = null;
    private ComboSelectedAction comboSelectedAction = null;
    private SearchContentAction searchContentAction = null;
    private SearchTitleAction searchTitleAction = null;
    /* SplitPanel */
    private JSplitPane jSplitPane = null;
    private JScrollPane htmlPanel = null;
    /* JTabbedPane */
    private JTabbedPane jTabbedPane = null;
    private Color color = null;
    /* Menu Panel */
    private JScrollPane menuJScrollPane = null;
    private DefaultTreeModel treeModel = null;
    private JTree menuTree = null;
    /* HTML Panel */
    private JEditorPane html = null;
    /**
     * Visit history of page URLs; position marks the shown entry, earlier entries are reached with
     * Back and later ones with Forward.
     */
    private Vector url = new Vector(2);
    /**
     * Index into url of the displayed page; each navigation that opens a new page increments it
     * before storing, while Back and Forward move it without changing the list.
     */
    private int position = 0;
    /**
     * Page names in the order createNode was called: the root first, then each menu followed by
     * its submenus. Lookups index it with the order index from the help data, so that index has to
     * follow this creation order.
     */
    private Vector urlname = new Vector();
    /* Keyword Panel */
    private JPanel keywordJPanel = null;
    private JLabel keywordJLabel = null;
    private JTextField keywordJTextField = null;
    private JScrollPane keywordJScrollPane = null;
    private JList keywordJList = null;
    private JButton buttonKeywordPrint = null;
    /**
     * Keyword labels and their page names, filled together by getKeyword so that entry i of one
     * belongs to entry i of the other.
     */
    private Vector keyword = null;
    private Vector keywordURL = null;
    /**
     * Index in keyword where the last incremental match was found; the next lookup starts from it
     * rather than from the top.
     */
    private int cnt = 0;
    /**
     * Set just before the list selection is changed from code, and cleared again by
     * IncrementalSearchAction when the resulting selection event arrives.
     */
    private boolean onlyChangeColor = false;
    /* Search Panel */
    private JPanel searchJPanel = null;
    private JLabel searchJLabel = null;
    private JComboBox searchJComboBox = null;
    private JTextField searchJTextField = null;
    /**
     * Words already searched for, kept sorted; they are the source of the suggestions shown in the
     * search combo box.
     */
    private Vector model = new Vector();
    private JPanel searchJButtonPanel = null;
    private JButton searchJButton = null;
    private JPanel searchResultJPanel = null;
    private JLabel searchResultJLabel = null;
    private JLabel searchResultJLabel2 = null;
    private JScrollPane searchResultJScrollPane = null;
    private JTable searchResultJTable = null;
    private TableSorter sorter = null;
    private MyTableModel myTableModel = null;
    private MyTableRenderer myTableRenderer = null;
    /**
     * Path of each hit from the last search, in hit order, so model row i of the result table maps
     * to entry i.
     */
    private Vector searchPath = null;
    private JButton searchPrintJButton = null;
    private JPanel searchJCheckPanel = null;
    private JCheckBox searchContent = null;
    private JCheckBox searchTitle = null;
    // Common Data
    private int count = 0;
    private String filename = null;
    /**
     * Name of the page currently shown. Each navigation compares its target with it to avoid
     * reopening the same page, and Up and Down start from it.
     */
    private String oldfilename = "";
    /**
     * Number of suggestions shown last time; the popup model is rebuilt only when the new count
     * differs.
     */
    private int searchCnt = 0;
    /**
     * Index field the search runs against, set to CONTENT or TITLE by the two check boxes.
     */
    private String searchField = null;
    /**
     * Print wrapper for the HTML pane, created together with it.
     */
    private JComponentVista vista;
    // Language
    private Language language = null;
    /**
     * Menu data read from the help XML while the tree is built; it stays null if that read fails,
     * and every index lookup and the start page depend on it.
     */
    HelpWindowUtilities.Help help;
    HelpWindowUtilities.KeywordList keywordList;
    // Field Name
    public static final String NUMBER = "number";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";

    /**
     * Builds and shows the window at once, so callers need nothing else to open help.
     */
    public HelpWindow(Language language) {
        super("GRASP 3D Help");

        // The size is set first because centerWindow reads it to compute the position.
        setSize(new Dimension(600, 400));
        centerWindow(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.language = language;

        setLayout(new BorderLayout());

        // The toolbar goes in first: getJToolBar creates all actions, and the keyword and search
        // panels built inside getJSplitPane bind buttons and listeners to them.
        getContentPane().add(getJToolBar(), BorderLayout.NORTH);
        getContentPane().add(getJSplitPane(), BorderLayout.CENTER);

        // The messenger that opens it is modal; the help window takes clicks while it stays open.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setVisible(true);
    }

    /**
     * Make the ToolBar
     *
     * @return jToolBar the ToolBar
     */
    private JToolBar getJToolBar() {
        // Runs on every call, so each call would create a fresh set of actions; the constructor
        // calls this once, before any other component needs them.
        initActionEvents();
        if (jToolBar == null) {
            jToolBar = new JToolBar(SwingConstants.HORIZONTAL);
            jToolBar.setPreferredSize(new Dimension(600, 30));
            jToolBar.setFloatable(false);
            jToolBar.add(getButtonUp());
            jToolBar.add(getButtonDown());
            jToolBar.addSeparator();
            jToolBar.add(getButtonBack());
            jToolBar.add(getButtonForward());
            jToolBar.addSeparator();
            jToolBar.add(getButtonCancel());
            jToolBar.add(getButtonRefresh());
            jToolBar.add(getButtonHome());
            jToolBar.addSeparator();
            jToolBar.add(getButtonPrint());
        }
        return jToolBar;
    }

    /**
     * Initializing Action Events.
     *
     * @return void
     */
    private void initActionEvents() {
        // Each toolbar action takes its label and tooltip from the same resource key, an icon
        // loaded by createToolbarIcon and a keyboard mnemonic.
        downAction = new DownAction(language.getSourceRB().getString("Down"),
                createToolbarIcon("navigation/Down16"),
                language.getSourceRB().getString("Down"),
                new Integer(KeyEvent.VK_D));
        upAction = new UpAction(language.getSourceRB().getString("Up"),
                createToolbarIcon("navigation/Up16"),
                language.getSourceRB().getString("Up"),
                new Integer(KeyEvent.VK_U));
        backAction = new BackAction(language.getSourceRB().getString("Back"),
                createToolbarIcon("navigation/Back16"),
                language.getSourceRB().getString("Back"),
                new Integer(KeyEvent.VK_B));
        forwardAction = new ForwardAction(language.getSourceRB().getString("Forward"),
                createToolbarIcon("navigation/Forward16"),
                language.getSourceRB().getString("Forward"),
                new Integer(KeyEvent.VK_F));
        cancelAction = new CancelAction(language.getSourceRB().getString("Cancel"),
                createToolbarIcon("media/Stop16"),
                language.getSourceRB().getString("Cancel"),
                new Integer(KeyEvent.VK_C));
        refreshAction = new RefreshAction(language.getSourceRB().getString("Refresh"),
                createToolbarIcon("general/Refresh16"),
                language.getSourceRB().getString("Refresh"),
                new Integer(KeyEvent.VK_R));
        homeAction = new HomeAction(language.getSourceRB().getString("Home"),
                createToolbarIcon("navigation/Home16"),
                language.getSourceRB().getString("Home"),
                new Integer(KeyEvent.VK_H));
        printAction = new PrintAction(language.getSourceRB().getString("Print"),
                createToolbarIcon("general/Print16"),
                language.getSourceRB().getString("Print"),
                new Integer(KeyEvent.VK_P));
        // Has no label and no mnemonic; only a tooltip text is set.
        keywordTextAction = new KeywordTextAction(null,
                null,
                language.getSourceRB().getString("PutKeyword"),
                null);
        incrementalSearchAction = new IncrementalSearchAction();
        keywordPrintAction = new KeywordPrintAction(language.getSourceRB().getString("Jump"),
                null,
                language.getSourceRB().getString("Jump"),
                new Integer(KeyEvent.VK_J));
        searchAction = new SearchAction(language.getSourceRB().getString("Search"),
                null,
                language.getSourceRB().getString("Search"),
                new Integer(KeyEvent.VK_S));
        searchPrintAction = new SearchPrintAction(language.getSourceRB().getString("Jump"),
                null,
                language.getSourceRB().getString("Jump"),
                new Integer(KeyEvent.VK_M));
        // These two listeners carry no label; they only react to selection changes.
        tableSelectedAction = new TableSelectedAction();
        comboSelectedAction = new ComboSelectedAction();
        searchContentAction = new SearchContentAction(language.getSourceRB().getString("Searchfromcontents"),
                null,
                language.getSourceRB().getString("Searchfromcontents"),
                new Integer(KeyEvent.VK_O));
        searchTitleAction = new SearchTitleAction(language.getSourceRB().getString("Searchfromtitles"),
                null,
                language.getSourceRB().getString("Searchfromtitles"),
                new Integer(KeyEvent.VK_T));
    }

    /**
     * Up starts disabled because the first page shown is the root, which has node index 0.
     */
    private JButton getButtonUp() {
        if (buttonUp == null) {
            buttonUp = new JButton(upAction);
            // The text is cleared so only the icon shows; the action's short description still
            // supplies the tooltip.
            buttonUp.setText("");
            buttonUp.setEnabled(false);
        }
        return buttonUp;
    }

    /**
     * Down starts enabled so the user can step from the root to the next node.
     */
    private JButton getButtonDown() {
        if (buttonDown == null) {
            buttonDown = new JButton(downAction);
            buttonDown.setText("");
            buttonDown.setEnabled(true);
        }
        return buttonDown;
    }

    /**
     * Back and Forward start disabled because the history holds only the start page.
     */
    private JButton getButtonBack() {
        if (buttonBack == null) {
            buttonBack = new JButton(backAction);
            buttonBack.setText("");
            buttonBack.setEnabled(false);
        }
        return buttonBack;
    }

    private JButton getButtonForward() {
        if (buttonForward == null) {
            buttonForward = new JButton(forwardAction);
            buttonForward.setText("");
            buttonForward.setEnabled(false);
        }
        return buttonForward;
    }

    private JButton getButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new JButton(cancelAction);
            buttonCancel.setText("");
        }
        return buttonCancel;
    }

    private JButton getButtonRefresh() {
        if (buttonRefresh == null) {
            buttonRefresh = new JButton(refreshAction);
            buttonRefresh.setText("");
        }
        return buttonRefresh;
    }

    private JButton getButtonHome() {
        if (buttonHome == null) {
            buttonHome = new JButton(homeAction);
            buttonHome.setText("");
        }
        return buttonHome;
    }

    private JButton getButtonPrint() {
        if (buttonPrint == null) {
            buttonPrint = new JButton(printAction);
            buttonPrint.setText("");
        }
        return buttonPrint;
    }

    /**
     * Make SplitPane.
     *
     * @return jSplitPane the SplitPane
     */
    private JSplitPane getJSplitPane() {
        if (jSplitPane == null) {
            jSplitPane = new JSplitPane();
            jSplitPane.setLeftComponent(getJTabbedPane());
            jSplitPane.setRightComponent(getHTMLPanel());
        }
        return jSplitPane;
    }

    /**
     * Make JTabbedPane.
     *
     * @return jTabbedPane the JTabbedPane
     */
    private JTabbedPane getJTabbedPane() {
        if (jTabbedPane == null) {
            // Tabs scroll instead of wrapping when they do not fit the width.
            jTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
            jTabbedPane.add(language.getSourceRB().getString("Menu"), getMenuScrollPane());
            jTabbedPane.add(language.getSourceRB().getString("Keyword"), getKeywordJPanel());
            jTabbedPane.add(language.getSourceRB().getString("Search"), getSearchJPanel());
            color = jTabbedPane.getBackground();
        }
        return jTabbedPane;
    }

    /**
     * Make the MenuScrollPane.
     *
     * @return menuJScrollPane the MenuScrollPane
     */
    private JScrollPane getMenuScrollPane() {
        if (menuJScrollPane == null) {
            menuJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            menuJScrollPane.setPreferredSize(new Dimension(160, 300));
            menuJScrollPane.setViewportView(getMenuTree());
            // The minimum size limits how far the split divider can squeeze the tree.
            menuJScrollPane.setMinimumSize(new Dimension(160, 100));
        }
        return menuJScrollPane;
    }

    /**
     * Make the Menu(Tree)
     *
     * @return menuTree the Tree of Menu
     */
    private JTree getMenuTree() {
        // The tree is built once; the help data it reads also serves the HTML pane, Up and Down
        // and every index lookup.
        if (menuTree == null) {
            try {
                help = HelpWindowUtilities.readHelpXML(language.getDestinationLang());
                DefaultMutableTreeNode root = null;

                // Make the nodes array from XML file

                // Examin max size of sub node.
                int maxSubMenuSize = 0;
                // Finds the largest submenu count so one rectangular array fits every menu: with
                // three menus of 2, 0 and 4 submenus the array is 3 by 5.
                for (int i = 0; i < help.getMenuSize(); i++) {
                    if (maxSubMenuSize < help.getMenu(i).getSubMenuSize()) {
                        maxSubMenuSize = help.getMenu(i).getSubMenuSize();
                    }
                }
                // Column 0 of each row holds the menu node and columns 1 onward its submenus, so
                // submenu j-1 is stored in column j.
                DefaultMutableTreeNode nodes[][] = new DefaultMutableTreeNode[help.getMenuSize()][maxSubMenuSize + 1];

                // Created before any menu node so the root page takes position 0 in urlname.
                root = createNode(help.getNodeName(), help.getNodeURL());
                treeModel = new DefaultTreeModel(root);

                for (int i = 0; i < help.getMenuSize(); i++) {
                    nodes[i][0] = createNode(help.getMenu(i).getNodeName(),
                            help.getMenu(i).getNodeURL());
                    // insertNodeInto places the node at the index given by the help data; that
                    // index has to fit the number of children already inserted under the parent.
                    treeModel.insertNodeInto(nodes[i][0], root, help.getMenu(i).getInsertIndex());

                    for (int j = 1; j < help.getMenu(i).getSubMenuSize() + 1; j++) {
                        nodes[i][j] = createNode(help.getMenu(i).getSubMenu(j - 1).getNodeName(),
                                help.getMenu(i).getSubMenu(j - 1).getNodeURL());
                        treeModel.insertNodeInto(nodes[i][j], nodes[i][0], help.getMenu(i).getSubMenu(j - 1).getInsertIndex());
                    }
                }
            } catch (Exception e) {
            }
            // The setting of menuTree.
            menuTree = new JTree(treeModel);
            // Any exception in the build above is dropped and the tree is made from whatever
            // treeModel holds; selections are routed to valueChanged in this class.
            menuTree.addTreeSelectionListener(this);
            menuTree.setEditable(false);
            menuTree.setMinimumSize(new Dimension(100, 50));
        }
        return menuTree;
    }

    /**
     * Besides making the node, records its page name in urlname and bumps count, so call order
     * sets each node's index. With menus A (two submenus) and B (one), the indexes are root 0, A
     * 1, its submenus 2 and 3, B 4, its submenu 5, and count ends at 6.
     */
    private DefaultMutableTreeNode createNode(String name, String url) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        urlname.add(url);
        count++;
        return n;
    }

    /**
     * Opens the page of the node selected in the tree, recording it in the history and updating
     * the toolbar.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) menuTree.getLastSelectedPathComponent();
        // Null when the selection is cleared.
        if (node == null) {
            return;
        }

        String sNodeName = (String) node.toString();
        int index = 0;
        /* Getting current menu index. */
        if (!sNodeName.equals(help.getNodeName())) {
            for (int i = 0; i < help.getMenuSize(); i++) {
                if (sNodeName.equals(help.getMenu(i).getNodeName())) {
                    index = help.getMenu(i).getOrderIndex();
                    break;
                }
                for (int j = 0; j < help.getMenu(i).getSubMenuSize(); j++) {
                    if (sNodeName.equals(help.getMenu(i).getSubMenu(j).getNodeName())) {
                        index = help.getMenu(i).getSubMenu(j).getOrderIndex();
                        break;
                    }
                }
            }
        } else {
            index = help.getOrderIndex();
        }
        // The order index selects the page name recorded by createNode.
        filename = (String) urlname.get(index);

        // The page is loaded as a class resource, so that is where it must be found.
        if (HelpWindow.class.getResource(filename) == null) {
            return;
        }
        // Reselecting the current page adds no history entry.
        if (filename.equals(oldfilename)) {
            return;
        }
        oldfilename = filename;

        // Pushes the page onto the history. If the user had gone back, the slot after the current
        // one is overwritten and all later entries are dropped, so Forward is switched off;
        // otherwise the page is appended. With url [a, b, c] and position 0, opening d gives
        // position 1 and url [a, d].
        position++;
        if (position != url.size()) {
            url.set(position, HelpWindow.class.getResource(filename));
            for (int i = url.size() - 1; i > position; i--) {
                url.remove(i);
            }
            buttonForward.setEnabled(false);
        } else {
            url.add(HelpWindow.class.getResource(filename));
        }
        buttonBack.setEnabled(true);
        // Up is possible except at the first node, Down except at the last, index count - 1.
        if (index == 0) {
            buttonUp.setEnabled(false);
        } else {
            buttonUp.setEnabled(true);
        }
        if (index == count - 1) {
            buttonDown.setEnabled(false);
        } else {
            buttonDown.setEnabled(true);
        }
        // A page that fails to load is ignored; history and buttons have already changed.
        try {
            html.setPage((URL) url.get(position));
        } catch (Exception e1) {
        }
    }

    /**
     * Make the HTMLPanel.
     *
     * @return htmlPanel the HTMLPanel
     */
    private JScrollPane getHTMLPanel() {
        if (htmlPanel == null) {
            htmlPanel = new JScrollPane(getJEditorPane());
        }
        return htmlPanel;
    }

    /**
     * Make the JEditorPane.
     *
     * @return html the JEditorPane
     */
    private JEditorPane getJEditorPane() {
        if (html == null) {
            html = new JEditorPane();
            html.setEditable(false);
            html.setPreferredSize(new Dimension(540, 300));
            // Link clicks in the displayed page come back to hyperlinkUpdate.
            html.addHyperlinkListener(this);

            // Reads help, so the menu tree must already be built. The split pane adds the tabs
            // before the HTML panel to keep this order. Without the help data there is no start
            // page, and the window opens empty.
            if (help != null) {
                url.add(HelpWindow.class.getResource(help.getNodeURL()));
                // The start page is the only entry, so position is 0.
                position = url.size() - 1;
                // Recording the start page's name lets the tree skip reopening it when the root is
                // selected, since urlname holds the same name for the root.
                oldfilename = new String(help.getNodeURL());
                try {
                    html.setPage((URL) url.get(position));
                } catch (Exception e) {
                }
            }
            // PrintAction passes this wrapper on, so printing covers the pane with whatever page
            // is shown.
            vista = new JComponentVista(html, new PageFormat());
        }
        return html;
    }

    /**
     * Follows a clicked link inside the shown page, pushing it onto the history the same way tree
     * selection does.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {

        // Only clicks count; entering or leaving a link fires the same listener with other event
        // types.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }


        position++;
        if (position != url.size()) {
            url.set(position, e.getURL());
            for (int i = url.size() - 1; i > position; i--) {
                url.remove(i);
            }
            buttonForward.setEnabled(false);
        } else {
            url.add(e.getURL());
        }

        String str = url.get(position).toString();

        buttonBack.setEnabled(true);
        // The link's file name locates its tree node, and oldfilename then takes that node's
        // stored name so Up and Down step from it. A link to a page outside the menu yields index
        // 0, and the buttons are set as for the root.
        int index = getCurrentIndexFromNodeURL(str);
        oldfilename = (String) urlname.get(index);
        if (index == 0) {
            buttonUp.setEnabled(false);
        } else {
            buttonUp.setEnabled(true);
        }
        if (index == count - 1) {
            buttonDown.setEnabled(false);
        } else {
            buttonDown.setEnabled(true);
        }
        try {
            html.setPage((URL) url.get(position));
        } catch (Exception e2) {
        }


    }

    /**
     * Returns the order index of the node whose page has the same file name as str. Only the text
     * after the last slash is compared, so a full URL and a bare name both match.
     */
    public int getCurrentIndexFromNodeURL(String str) {
        int index = 0;
        // With no slash, lastIndexOf gives -1 and the whole string is kept: both
        // file:/x/help/a.html and a.html reduce to a.html.
        String sNodeURL = str.substring(str.lastIndexOf("/") + 1);
        String tmpURL = help.getNodeURL();
        /* Getting current menu index. */
        if (!sNodeURL.equals(tmpURL.substring(tmpURL.lastIndexOf("/") + 1))) {
            for (int i = 0; i < help.getMenuSize(); i++) {
                tmpURL = help.getMenu(i).getNodeURL();
                if (sNodeURL.equals(tmpURL.substring(tmpURL.lastIndexOf("/") + 1))) {
                    index = help.getMenu(i).getOrderIndex();
                    break;
                }
                for (int j = 0; j < help.getMenu(i).getSubMenuSize(); j++) {
                    tmpURL = help.getMenu(i).getSubMenu(j).getNodeURL();
                    if (sNodeURL.equals(tmpURL.substring(tmpURL.lastIndexOf("/") + 1))) {
                        index = help.getMenu(i).getSubMenu(j).getOrderIndex();
                        break;
                    }
                }
            }
        } else {
            index = help.getOrderIndex();
        }
        return index;
    }

    /**
     * Center a frame on the screen
     *
     * @param frame the component to center
     *
     * @return void
     */
    public void centerWindow(Component frame) {
        // Clamps the frame size to the screen, then places the frame so the free space is split
        // equally; the shift by one halves it. A 600 by 400 frame on a 1920 by 1080 screen lands
        // at 660, 340. The clamped size only affects the position, because the frame is never
        // resized here.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        frame.setLocation((screenSize.width - frameSize.width) >> 1, (screenSize.height - frameSize.height) >> 1);
    }

    /**
     * Create a toolbar image
     *
     * @param java.lang.String imageName
     *
     * @return javax.swing.ImageIcon the iamge
     */
    protected static ImageIcon createToolbarIcon(String imageName) {
        // Builds a path such as icons/navigation/Up16.gif; ImageIcon(String) reads it as a file
        // name, so it is resolved against the working directory, not the class path.
        String imgLocation = "icons/" + imageName + ".gif";
        return new ImageIcon(imgLocation);
    }

    /**
     * Steps to the node just before the current one in createNode order.
     */
    class UpAction extends AbstractAction {

        public UpAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            // oldfilename may hold a name or a URL, but only its file name part is matched. The
            // button is disabled at index 0, which keeps index - 1 inside urlname.
            int index = getCurrentIndexFromNodeURL(oldfilename);
            filename = (String) urlname.get(index - 1);

            // Stops when the page is not on the class path.
            if (HelpWindow.class.getResource(filename) == null) {
                return;
            }
            if (filename.equals(oldfilename)) {
                return;
            }
            oldfilename = filename;

            position++;
            if (position != url.size()) {
                url.set(position, HelpWindow.class.getResource(filename));
                for (int i = url.size() - 1; i > position; i--) {
                    url.remove(i);
                }
                buttonForward.setEnabled(false);
            } else {
                url.add(HelpWindow.class.getResource(filename));
            }
            buttonBack.setEnabled(true);
            // Arriving at node 0 leaves nothing above, so Up is turned off; after moving up there
            // is always a node below, so Down is on.
            if ((index - 1) == 0) {
                buttonUp.setEnabled(false);
            } else {
                buttonUp.setEnabled(true);
            }
            buttonDown.setEnabled(true);
            try {
                html.setPage((URL) url.get(position));
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Steps to the next node in createNode order; the button is disabled at the last node, so
     * index + 1 stays below count.
     */
    class DownAction extends AbstractAction {

        public DownAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            int index = getCurrentIndexFromNodeURL(oldfilename);
            filename = (String) urlname.get(index + 1);

            if (HelpWindow.class.getResource(filename) == null) {
                return;
            }
            if (filename.equals(oldfilename)) {
                return;
            }
            oldfilename = filename;

            position++;
            if (position != url.size()) {
                url.set(position, HelpWindow.class.getResource(filename));
                for (int i = url.size() - 1; i > position; i--) {
                    url.remove(i);
                }
                buttonForward.setEnabled(false);
            } else {
                url.add(HelpWindow.class.getResource(filename));
            }
            buttonBack.setEnabled(true);
            // After moving down the index is at least 1, so Up is always available.
            buttonUp.setEnabled(true);
            // Reaching index count - 1 disables Down.
            if ((index + 1) == (count - 1)) {
                buttonDown.setEnabled(false);
            } else {
                buttonDown.setEnabled(true);
            }
            try {
                html.setPage((URL) url.get(position));
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Moves one entry back in the history without changing it; the button is disabled at position
     * 0, so position stays valid.
     */
    class BackAction extends AbstractAction {

        public BackAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            position--;
            String str = url.get(position).toString();
            // oldfilename takes the file name part of the history URL.
            oldfilename = str.substring(str.lastIndexOf("/") + 1);
            int index = getCurrentIndexFromNodeURL(oldfilename);

            buttonForward.setEnabled(true);
            // Sets the first states from the node index; the checks after this one override them.
            buttonDown.setEnabled(index != (count - 1));
            buttonUp.setEnabled(index != 0);
            // At the oldest entry Back turns off, and Up is turned off too unless the last-node
            // check below turns it back on.
            if ((position - 1) < 0) {
                buttonBack.setEnabled(false);
                buttonUp.setEnabled(false);
            }
            if (index == 0) {
                buttonUp.setEnabled(false);
            }
            // On the last node Up is forced on and Down off, whatever was set above.
            if (index == (count - 1)) {
                buttonUp.setEnabled(true);
                buttonDown.setEnabled(false);
            }
            try {
                html.setPage((URL) url.get(position));
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Moves one entry forward. The button is enabled only after Back, so a later entry exists.
     */
    class ForwardAction extends AbstractAction {

        public ForwardAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            position++;
            String str = url.get(position).toString();
            oldfilename = str.substring(str.lastIndexOf("/") + 1);
            int index = getCurrentIndexFromNodeURL(oldfilename);

            buttonBack.setEnabled(true);
            buttonUp.setEnabled(index != 0);
            // Forward turns off on reaching the newest entry.
            if ((position + 1) == url.size()) {
                buttonForward.setEnabled(false);
            }
            if (index == (count - 1)) {
                buttonDown.setEnabled(false);
            } else {
                buttonDown.setEnabled(true);
            }
            try {
                html.setPage((URL) url.get(position));
            } catch (IOException e1) {
            }
        }
    }

    class CancelAction extends AbstractAction {

        public CancelAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(null, "This function does no action yet.");
        }
    }

    class RefreshAction extends AbstractAction {

        public RefreshAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Loads the current history entry again without touching the history or the buttons.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                html.setPage((URL) url.get(position));
            } catch (IOException e1) {
            }
        }
    }

    class HomeAction extends AbstractAction {

        public HomeAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Opens the root page as a new history entry. It does not compare with oldfilename, so
         * pressing it on the root still adds an entry.
         */
        public void actionPerformed(ActionEvent e) {
            position++;
            if (position != url.size()) {
                url.set(position, HelpWindow.class.getResource(help.getNodeURL()));
                for (int i = url.size() - 1; i > position; i--) {
                    url.remove(i);
                }
                buttonForward.setEnabled(false);
            } else {
                url.add(HelpWindow.class.getResource(help.getNodeURL()));
            }
            // Stores the root's name as the current page, as getJEditorPane does at start.
            oldfilename = new String(help.getNodeURL());
            buttonBack.setEnabled(true);
            // The root is node 0: there is nothing above it and the next node lies below.
            buttonUp.setEnabled(false);
            buttonDown.setEnabled(true);
            try {
                html.setPage((URL) url.get(position));
            } catch (IOException e1) {
            }
        }
    }

    class PrintAction extends AbstractAction {

        public PrintAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            Printer.startPrinting(vista);
        }
    }

    /**
     * Make the KeywordJPanel.
     *
     * @return keywordJPanel the KeywordJPanel
     */
    private JPanel getKeywordJPanel() {
        // Stacks the label, text field, list and jump button vertically with 5-pixel gaps.
        if (keywordJPanel == null) {
            keywordJPanel = new JPanel();
            keywordJPanel.setBackground(color);
            keywordJPanel.setLayout(new BoxLayout(keywordJPanel, BoxLayout.PAGE_AXIS));
            keywordJPanel.add(getKeywordJLabel());
            keywordJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            keywordJPanel.add(getKeywordJTextField());
            keywordJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            keywordJPanel.add(getKeywordScrollPane());
            keywordJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            keywordJPanel.add(getKeywordPrintButton());
            keywordJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
        }
        return keywordJPanel;
    }

    /**
     * Wraps the label in a row whose trailing glue pushes it left. The panel exists only on the
     * first call and later calls return null, so this is called once while the tab is built.
     */
    private JPanel getKeywordJLabel() {
        JPanel p = null;
        if (keywordJLabel == null) {
            keywordJLabel = new JLabel();
            keywordJLabel.setText(language.getSourceRB().getString("Pleaseputthekeyword"));
            keywordJLabel.setBackground(color);
            p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
            p.setBackground(color);
            p.add(keywordJLabel);
            p.add(javax.swing.Box.createHorizontalGlue());
        }
        return p;
    }

    private JTextField getKeywordJTextField() {
        if (keywordJTextField == null) {
            keywordJTextField = new JTextField();
            // A Short.MAX_VALUE width lets BoxLayout stretch the field sideways while the height
            // stays capped at 30.
            keywordJTextField.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
            keywordJTextField.addKeyListener(new KeyAdapter() {

                public void keyReleased(final KeyEvent e) {
                    // Handling is queued to run after the current key event has been fully
                    // dispatched on the event thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            keyReleasedInField(e);
                        }
                    });
                }
            });
        }
        return keywordJTextField;
    }

    /**
     * Incremental search: selects the keyword that matches the typed prefix, scanning from cnt.
     */
    private void keyReleasedInField(KeyEvent ke) {
        String text = getKeywordJTextField().getText();
        int code = ke.getKeyCode();
        int tmpcnt = 0;

        // Empty text or Escape clears the field and the selection and restarts the scan at the
        // top.
        if (text.length() == 0 || code == KeyEvent.VK_ESCAPE) {
            getKeywordJTextField().setText("");
            getKeywordJList().setSelectedIndex(-1);
            cnt = 0;
            return;
        } else if (code == KeyEvent.VK_BACK_SPACE) {
            String tmpstr = new String();
            for (int i = cnt; i >= 0 && i < keyword.size(); i--) {
                if (keyword.get(i).toString().startsWith(text)) {
                    tmpstr = keyword.get(i).toString();
                    onlyChangeColor = true;
                    tmpcnt = i;
                } else {
                    break;
                }
            }
            getKeywordJList().setSelectedValue(tmpstr, true);
            cnt = tmpcnt;
            return;
        }
        // Any other key scans forward from cnt for the first keyword that starts with the text.
        // This relies on the list being ordered, so that a longer prefix lies at or after the last
        // match. Matching is case-sensitive.
        for (int i = cnt; i < keyword.size(); i++) {
            if (keyword.get(i).toString().startsWith(text)) {
                onlyChangeColor = true;
                getKeywordJList().setSelectedValue(keyword.get(i).toString(), true);
                tmpcnt = i;
                break;
            }
        }
        // With no match tmpcnt stays 0, so the next scan starts from the top while the old
        // selection remains.
        cnt = tmpcnt;
    }

    private JScrollPane getKeywordScrollPane() {
        if (keywordJScrollPane == null) {
            keywordJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            keywordJScrollPane.setViewportView(getKeywordJList());
        }
        return keywordJScrollPane;
    }

    /**
     * Single selection; a double-click opens the clicked keyword's page through
     * doKeywordListAction.
     */
    private JList getKeywordJList() {
        if (keywordJList == null) {
            keywordJList = new JList();
            keywordJList.setListData(getKeyword());
            keywordJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // This listener only clears onlyChangeColor.
            keywordJList.addListSelectionListener(incrementalSearchAction);
            MouseListener mouseListener = new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = keywordJList.locationToIndex(e.getPoint());
                        doKeywordListAction(index);
                    }
                }
            };
            keywordJList.addMouseListener(mouseListener);
        }
        return keywordJList;
    }

    /**
     * Filled once from the keyword XML. keyword and keywordURL grow together, and on an exception
     * both keep what was read before it, possibly nothing.
     */
    private Vector getKeyword() {
        if (keyword == null) {
            keyword = new Vector();
            keywordURL = new Vector();
            try {
                keywordList = HelpWindowUtilities.readKeywordXML(language.getDestinationLang());

                for (int i = 0; i < keywordList.getKeywordSize(); i++) {
                    keyword.add(keywordList.getKeyword(i).getKeywordName());
                    keywordURL.add(keywordList.getKeyword(i).getKeywordURL());
                }
            } catch (Exception e) {
            }
        }
        return keyword;
    }

    /**
     * Right-aligns the jump button with leading glue; like getKeywordJLabel, it builds the panel
     * only on the first call.
     */
    private JPanel getKeywordPrintButton() {
        JPanel p = null;
        if (buttonKeywordPrint == null) {
            buttonKeywordPrint = new JButton(keywordPrintAction);
            // Caps the height at 20 while keeping the preferred width, so BoxLayout does not
            // stretch the button.
            buttonKeywordPrint.setMaximumSize(new Dimension(buttonKeywordPrint.getPreferredSize().width, 20));
            p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
            p.setBackground(color);
            p.add(javax.swing.Box.createHorizontalGlue());
            p.add(buttonKeywordPrint);
            p.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
        }
        return p;
    }

    private class KeywordTextAction extends AbstractAction {

        boolean action;

        public KeywordTextAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Looks for a keyword equal to the typed text in lower case, so Grid finds an entry grid
         * but never one written with capitals; a miss shows a message.
         */
        public void actionPerformed(ActionEvent e) {
            action = false;
            for (int i = 0; i < keyword.size(); i++) {
                if (getKeywordJTextField().getText().toLowerCase().equals((String) keyword.get(i))) {
                    getKeywordJList().setSelectedValue(getKeywordJTextField().getText().toLowerCase(), true);
                    action = true;
                    break;
                }
            }
            if (!action) {
                JOptionPane.showMessageDialog(null, "Your keyword \"" + getKeywordJTextField().getText() + "\" is not found.\nPlease input again.");
            }
        }
    }

    private class IncrementalSearchAction implements ListSelectionListener {

        public IncrementalSearchAction() {
        }

        /**
         * Consumes the flag set before selections made from code; no other selection handling
         * happens here.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (onlyChangeColor) {
                onlyChangeColor = false;
                return;
            }
        }
    }

    /**
     * num comes from locationToIndex, which is -1 for an empty list; then nothing happens.
     */
    private void doKeywordListAction(int num) {
        if (num < 0) {
            return;
        }
        // keywordURL shares indexes with the list entries.
        String str = (String) keywordURL.get(num);
        // The current page is not reopened.
        if (str.equals(oldfilename)) {
            return;
        }
        URL keywordurl = HelpWindow.class.getResource(str);

        position++;
        if (position != url.size()) {
            url.set(position, keywordurl);
            for (int i = url.size() - 1; i > position; i--) {
                url.remove(i);
            }
            buttonForward.setEnabled(false);
        } else {
            url.add(keywordurl);
        }
        buttonBack.setEnabled(true);
        // The node index found from the page's file name sets Up and Down, and oldfilename is set
        // to that node's stored name.
        int index = getCurrentIndexFromNodeURL(str);
        oldfilename = (String) urlname.get(index);
        if (index == 0) {
            buttonUp.setEnabled(false);
        } else {
            buttonUp.setEnabled(true);
        }
        if (index == (count - 1)) {
            buttonDown.setEnabled(false);
        } else {
            buttonDown.setEnabled(true);
        }
        // The first click of the double-click has already selected the row, so the field shows the
        // chosen keyword.
        getKeywordJTextField().setText(getKeywordJList().getSelectedValue().toString());
        try {
            html.setPage(keywordurl);
        } catch (IOException e) {
        }
    }

    /**
     * Jump button: opens the page of the selected keyword with the same steps as a double-click.
     */
    private class KeywordPrintAction extends AbstractAction {

        public KeywordPrintAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            int num = getKeywordJList().getSelectedIndex();
            // With no selection there is nothing to open.
            if (num < 0) {
                return;
            }

            String str = (String) keywordURL.get(num);
            if (str.equals(oldfilename)) {
                return;
            }
            URL keywordurl = HelpWindow.class.getResource(str);

            position++;
            if (position != url.size()) {
                url.set(position, keywordurl);
                for (int i = url.size() - 1; i > position; i--) {
                    url.remove(i);
                }
                buttonForward.setEnabled(false);
            } else {
                url.add(keywordurl);
            }
            buttonBack.setEnabled(true);
            int index = getCurrentIndexFromNodeURL(str);
            oldfilename = (String) urlname.get(index);
            if (index == 0) {
                buttonUp.setEnabled(false);
            } else {
                buttonUp.setEnabled(true);
            }
            if (index == (count - 1)) {
                buttonDown.setEnabled(false);
            } else {
                buttonDown.setEnabled(true);
            }
            getKeywordJTextField().setText(getKeywordJList().getSelectedValue().toString());
            try {
                html.setPage(keywordurl);
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Make the SearchJPanel.
     *
     * @return searchJPanel the SearchJPanel
     */
    private JPanel getSearchJPanel() {
        if (searchJPanel == null) {
            searchJPanel = new JPanel();
            searchJPanel.setBackground(color);
            searchJPanel.setLayout(new BoxLayout(searchJPanel, BoxLayout.PAGE_AXIS));
            searchJPanel.add(getSearchJLabel());
            searchJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            // The combo box holds the search text; its editor is searchJTextField.
            searchJPanel.add(getSearchJComboBox());
            searchJPanel.add(getSearchJButtonPanel());
            searchJPanel.add(getSearchResultJPanel());
            searchJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            searchJPanel.add(getSearchResultJScrollPane());
            searchJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            searchJPanel.add(getSearchJCheckPanel());
        }
        return searchJPanel;
    }

    private JPanel getSearchJLabel() {
        JPanel p = null;
        if (searchJLabel == null) {
            searchJLabel = new JLabel();
            searchJLabel.setText(language.getSourceRB().getString("Pleaseputtheword"));
            searchJLabel.setBackground(color);
            p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
            p.setBackground(color);
            p.add(searchJLabel);
            p.add(javax.swing.Box.createHorizontalGlue());
        }
        return p;
    }

    private JComboBox getSearchJComboBox() {
        if (searchJComboBox == null) {
            searchJComboBox = new JComboBox();
            searchJComboBox.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
            searchJComboBox.addActionListener(comboSelectedAction);
            // The combo is stored in the field before this call, because getSearchJTextField calls
            // back into this getter and has to receive the same combo.
            getSearchJTextField();
        }
        return searchJComboBox;
    }

    private JTextField getSearchJTextField() {
        if (searchJTextField == null) {
            // The text field is the combo box's editor component, so typing into the combo goes
            // through the key listener below.
            searchJTextField = (JTextField) getSearchJComboBox().getEditor().getEditorComponent();
            // Makes the combo editable and installs the full history as its model.
            initModel();
            searchJTextField.addKeyListener(new KeyAdapter() {

                public void keyReleased(final KeyEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            keyReleasedInCombo(e);
                        }
                    });
                }
            });
        }
        return searchJTextField;
    }

    /**
     * Drives the suggestion popup from the typed text and the sorted history in model.
     */
    private void keyReleasedInCombo(KeyEvent ke) {
        String text = getSearchJTextField().getText();
        int code = ke.getKeyCode();
        // Arrow keys open the popup so the user can pick a previous search.
        if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
            getSearchJComboBox().showPopup();
        } else if (code == KeyEvent.VK_RIGHT) {
            String str;
            for (int i = 0; i < model.size(); i++) {
                str = (String) model.elementAt(i);
                if (str.startsWith(text)) {
                    getSearchJComboBox().setSelectedIndex(-1);
                    getSearchJTextField().setText(str);
                    return;
                }
            }
        } else if (code == KeyEvent.VK_ESCAPE) {
            getSearchJComboBox().hidePopup();
        } else {
            // Empty text restores the full history, disables Search and resets the suggestion
            // count.
            if (text.length() == 0) {
                getSearchJComboBox().hidePopup();
                getSearchJButton().setEnabled(false);
                setModel(new DefaultComboBoxModel(model), "");
                searchCnt = 0;
            } else {
                // Filters the history by prefix. The model is replaced only when the number of
                // matches changes, because replacing it also rewrites the editor text. With
                // history [grid, grip, mesh], typing g shows two items, gr keeps them, and grid
                // narrows them to one.
                DefaultComboBoxModel mdl = makeModel(text);
                int tmpcount = mdl.getSize();
                if (tmpcount == 0) {
                    getSearchJComboBox().hidePopup();
                } else if (tmpcount != searchCnt) {
                    setModel(mdl, text);
                    getSearchJComboBox().showPopup();
                }
                searchCnt = tmpcount;
                // Any non-empty text enables Search, even without suggestions.
                getSearchJButton().setEnabled(true);
            }
        }
    }

    private void initModel() {
        getSearchJComboBox().setEditable(true);
        setModel(new DefaultComboBoxModel(model), "");
    }

    /**
     * A freshly built DefaultComboBoxModel selects its first item, which would fill the editor;
     * clearing the selection and writing str back keeps the user's text.
     */
    private void setModel(DefaultComboBoxModel mdl, String str) {
        getSearchJComboBox().setModel(mdl);
        getSearchJComboBox().setSelectedIndex(-1);
        getSearchJTextField().setText(str);
    }

    /**
     * A case-sensitive prefix filter that keeps the sorted order of model; empty text matches
     * every word.
     */
    private DefaultComboBoxModel makeModel(String text) {
        DefaultComboBoxModel mdl = new DefaultComboBoxModel();
        String str;
        for (int i = 0; i < model.size(); i++) {
            str = (String) model.elementAt(i);
            if (str.startsWith(text)) {
                mdl.addElement(str);
            }
        }
        return mdl;
    }

    /**
     * Centres the Search and Jump buttons with glue on both sides.
     */
    private JPanel getSearchJButtonPanel() {
        if (searchJButtonPanel == null) {
            searchJButtonPanel = new JPanel();
            searchJButtonPanel.setLayout(new BoxLayout(searchJButtonPanel, BoxLayout.LINE_AXIS));
            searchJButtonPanel.setBackground(color);
            searchJButtonPanel.add(javax.swing.Box.createHorizontalGlue());
            searchJButtonPanel.add(getSearchJButton());
            searchJButtonPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
            searchJButtonPanel.add(getSearchPrintJButton());
            searchJButtonPanel.add(javax.swing.Box.createHorizontalGlue());
        }
        return searchJButtonPanel;
    }

    private JButton getSearchJButton() {
        if (searchJButton == null) {
            searchJButton = new JButton(searchAction);
            searchJButton.setMaximumSize(new Dimension(searchJButton.getPreferredSize().width, 20));
            // Disabled until text is typed or a history item is chosen.
            searchJButton.setEnabled(false);
        }
        return searchJButton;
    }

    private JButton getSearchPrintJButton() {
        if (searchPrintJButton == null) {
            searchPrintJButton = new JButton(searchPrintAction);
            searchPrintJButton.setMaximumSize(new Dimension(searchPrintJButton.getPreferredSize().width, 20));
            // Enabled by TableSelectedAction only while exactly one result row is selected.
            searchPrintJButton.setEnabled(false);
        }
        return searchPrintJButton;
    }

    private JPanel getSearchResultJPanel() {
        if (searchResultJPanel == null) {
            searchResultJPanel = new JPanel();
            searchResultJPanel.setLayout(new BoxLayout(searchResultJPanel, BoxLayout.LINE_AXIS));
            searchResultJPanel.setBackground(color);
            searchResultJPanel.add(getSearchResultJLabel());
            searchResultJPanel.add(javax.swing.Box.createHorizontalGlue());
            // The label on the right shows the hit count after a search.
            searchResultJPanel.add(getSearchResultJLabel2());
            searchResultJPanel.add(javax.swing.Box.createRigidArea(new Dimension(5, 5)));
        }
        return searchResultJPanel;
    }

    private JLabel getSearchResultJLabel() {
        if (searchResultJLabel == null) {
            searchResultJLabel = new JLabel();
            searchResultJLabel.setText(language.getSourceRB().getString("Topics") + ":");
            searchResultJLabel.setBackground(color);
        }
        return searchResultJLabel;
    }

    private JLabel getSearchResultJLabel2() {
        if (searchResultJLabel2 == null) {
            searchResultJLabel2 = new JLabel();
            searchResultJLabel2.setText(language.getSourceRB().getString("Result") + ": ");
            searchResultJLabel2.setBackground(color);
        }
        return searchResultJLabel2;
    }

    private JScrollPane getSearchResultJScrollPane() {
        if (searchResultJScrollPane == null) {
            searchResultJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            searchResultJScrollPane.setViewportView(getSearchResultJTable());
        }
        return searchResultJScrollPane;
    }

    /**
     * Column headers of the result table; the names match the field constants.
     */
    private String[] columnNames = {"number", "title", "content"};

    private JTable getSearchResultJTable() {
        if (searchResultJTable == null) {
            // The table shows the model through TableSorter, so after sorting a view row differs
            // from a model row; sorter.modelIndex maps it back before searchPath is read.
            myTableModel = new MyTableModel(columnNames);
            sorter = new TableSorter(myTableModel);
            myTableRenderer = new MyTableRenderer();
            searchResultJTable = new JTable(sorter);
            sorter.setTableHeader(searchResultJTable.getTableHeader());
            // One renderer draws the Integer column and all other columns.
            searchResultJTable.setDefaultRenderer(Integer.class, myTableRenderer);
            searchResultJTable.setDefaultRenderer(Object.class, myTableRenderer);
            searchResultJTable.getSelectionModel().addListSelectionListener(tableSelectedAction);

            MouseListener mouseListener = new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = searchResultJTable.rowAtPoint(e.getPoint());
                        doTableAction(index);
                    }
                }
            };
            searchResultJTable.addMouseListener(mouseListener);
            searchResultJTable.setRowSelectionAllowed(true);
            // A range of rows can be selected, but both jump paths act only when exactly one row
            // is.
            searchResultJTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
        return searchResultJTable;
    }

    /**
     * Replaces the table contents with one row per hit; title and content need the same length.
     */
    private void makeSearchResultJTableModel(Vector title, Vector content) {
        // Clearing and restarting the numbering happen only when old rows exist.
        if (myTableModel.getRowCount() > 0) {
            myTableModel.clear();
            myTableModel.initNumber();
        }

        for (int i = 0; i < title.size(); i++) {
            myTableModel.addData(new TableData(title.get(i).toString(), content.get(i).toString()));
        }
    }

    private class SearchAction extends AbstractAction {

        public SearchAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Runs the query and refills the table, the parallel searchPath vector and the count
         * label.
         */
        public void actionPerformed(ActionEvent e) {
            Search search = new Search();
            Hits hits;
            Document doc = null;
            searchPath = new Vector();
            Vector h_title = new Vector();
            Vector h_content = new Vector();

            // The query uses the field chosen by the check boxes.
            hits = search.searchText(getSearchJTextField().getText(), searchField, language);

            // A query the parser refuses finds nothing
            for (int i = 0; hits != null && i < hits.length(); i++) {

                try {
                    doc = hits.doc(i);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // The path, title and content of hit i are added at index i, which keeps
                // searchPath aligned with the table model rows.
                searchPath.add(doc.get("path"));
                h_title.add(doc.get("title"));
                h_content.add(doc.get("content"));

            }

            makeSearchResultJTableModel(h_title, h_content);
            // Zero is shown when the search returns null.
            getSearchResultJLabel2().setText(language.getSourceRB().getString("Result") + ": " + (hits == null ? 0 : hits.length()));

            String text = getSearchJTextField().getText();
            // Each new query word is added to the history once, the history is sorted, and the
            // combo is left showing the matches for that word.
            if (!model.contains(text)) {
                model.addElement(text);
                Collections.sort(model);
                setModel(makeModel(text), text);
            }
        }
    }

    private class SearchPrintAction extends AbstractAction {

        public SearchPrintAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);

            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Opens the single selected result as a new history entry.
         */
        public void actionPerformed(ActionEvent e) {
            String path = new String();
            if (getSearchResultJTable().getSelectedRowCount() == 1) {
                // The view row is converted to a model row before its path is looked up.
                path = getSearchSelectedFile(sorter.modelIndex(getSearchResultJTable().getSelectedRow()));
            }
            // Reselecting the shown page does nothing.
            if (path.equals(oldfilename)) {
                return;
            }
            // Relative paths resolve from the class-path root, since HelpWindow declares no
            // package.
            URL searchurl = HelpWindow.class.getResource(path);

            position++;
            if (position != url.size()) {
                url.set(position, searchurl);
                for (int i = url.size() - 1; i > position; i--) {
                    url.remove(i);
                }
                buttonForward.setEnabled(false);
            } else {
                url.add(searchurl);
            }
            buttonBack.setEnabled(true);
            // As with keyword jumps, the file name picks the node that sets Up and Down.
            int index = getCurrentIndexFromNodeURL(path);
            oldfilename = (String) urlname.get(index);
            if (index == 0) {
                buttonUp.setEnabled(false);
            } else {
                buttonUp.setEnabled(true);
            }
            if (index == (count - 1)) {
                buttonDown.setEnabled(false);
            } else {
                buttonDown.setEnabled(true);
            }
            try {
                html.setPage(searchurl);
            } catch (IOException e1) {
            }
        }
    }

    private class TableSelectedAction implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Events during a drag are skipped, and the button state is set once the selection
            // settles.
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (getSearchResultJTable().getSelectedRowCount() == 1) {
                getSearchPrintJButton().setEnabled(true);
            } else {
                getSearchPrintJButton().setEnabled(false);
            }
        }
    }

    /**
     * Double-click form of SearchPrintAction; it uses the clicked row rather than the selection.
     */
    private void doTableAction(int selectedRow) {
        String path = new String();
        // Acts only when exactly one row is selected; otherwise path stays empty and the method
        // returns.
        if (getSearchResultJTable().getSelectedRowCount() == 1) {
            path = getSearchSelectedFile(sorter.modelIndex(selectedRow));
        }
        if (path.equals("")) {
            return;
        }
        if (path.equals(oldfilename)) {
            return;
        }
        URL searchurl = HelpWindow.class.getResource(path);

        position++;
        if (position != url.size()) {
            url.set(position, searchurl);
            for (int i = url.size() - 1; i > position; i--) {
                url.remove(i);
            }
            buttonForward.setEnabled(false);
        } else {
            url.add(searchurl);
        }
        buttonBack.setEnabled(true);
        int index = getCurrentIndexFromNodeURL(path);
        oldfilename = (String) urlname.get(index);
        if (index == 0) {
            buttonUp.setEnabled(false);
        } else {
            buttonUp.setEnabled(true);
        }
        if (index == (count - 1)) {
            buttonDown.setEnabled(false);
        } else {
            buttonDown.setEnabled(true);
        }
        try {
            html.setPage(searchurl);
        } catch (IOException e) {
        }
    }

    /**
     * Stored paths may use backslashes, which are turned into the forward slashes getResource
     * expects, so help\a.html becomes help/a.html.
     */
    private String getSearchSelectedFile(int index) {
        String path = searchPath.get(index).toString().replace("\\", "/");
        return path;
    }

    private class ComboSelectedAction extends AbstractAction {

        /**
         * Picking a non-empty history item enables Search; this listener never disables it.
         */
        public void actionPerformed(ActionEvent e) {
            String text = null;
            if (getSearchJComboBox().getSelectedItem() != null) {
                text = getSearchJComboBox().getSelectedItem().toString();
                if (text.length() > 0) {
                    getSearchJButton().setEnabled(true);
                }
            }
        }
    }

    /**
     * The two check boxes share a ButtonGroup, so they act as radio buttons with one selected at a
     * time.
     */
    private JPanel getSearchJCheckPanel() {
        if (searchJCheckPanel == null) {
            // The inner column is wrapped in a row with trailing glue to keep the boxes at the
            // left edge.
            JPanel p = new JPanel();
            JCheckBox all = null;
            JCheckBox title = null;
            p.setBackground(color);
            p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
            p.add(all = getSearchContentJCheckBox());
            p.add(title = getSearchTitleJCheckBox());
            p.add(javax.swing.Box.createVerticalGlue());
            ButtonGroup group = new ButtonGroup();
            group.add(all);
            group.add(title);

            searchJCheckPanel = new JPanel();
            searchJCheckPanel.setBackground(color);
            searchJCheckPanel.setLayout(new BoxLayout(searchJCheckPanel, BoxLayout.LINE_AXIS));
            searchJCheckPanel.add(p);
            searchJCheckPanel.add(javax.swing.Box.createHorizontalGlue());
        }
        return searchJCheckPanel;
    }

    private JCheckBox getSearchContentJCheckBox() {
        if (searchContent == null) {
            searchContent = new JCheckBox(searchContentAction);
            searchContent.setBackground(color);
            searchContent.setMaximumSize(new Dimension(searchContent.getPreferredSize().width, 20));
            // Content search is selected from the start, and searchField is set to match, so a
            // search run before any click already has a field.
            searchContent.setSelected(true);
            searchField = CONTENT;
        }
        return searchContent;
    }

    private JCheckBox getSearchTitleJCheckBox() {
        if (searchTitle == null) {
            searchTitle = new JCheckBox(searchTitleAction);
            searchTitle.setBackground(color);
            searchTitle.setMaximumSize(new Dimension(searchTitle.getPreferredSize().width, 20));
            searchTitle.setSelected(false);
        }
        return searchTitle;
    }

    private class SearchContentAction extends AbstractAction {

        public SearchContentAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Clicking a box only switches the field for the next search; the current results stay.
         */
        public void actionPerformed(ActionEvent e) {
            searchField = CONTENT;
        }
    }

    private class SearchTitleAction extends AbstractAction {

        public SearchTitleAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            searchField = TITLE;
        }
    }
}
