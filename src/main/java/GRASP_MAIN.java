/*
 * Runs the GRASP 3D editor window, which keeps a scene as a tree of scene elements, draws it in up
 * to four OpenGL views and writes it out as POV-Ray input for rendering. Selecting a node shows
 * its property panel and makes a selected primitive glint. Every change to the tree first pushes a
 * serialized copy of the whole tree onto an undo stack; Undo, Open and New swap in a new root
 * through setScene, which copies the old root's view settings, resets panels and textures and
 * re-links primitives to their nodes. The actions live in one array whose positions the menu bar,
 * the toolbar and Language all depend on.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window: the scene tree, the OpenGL view of it, the property panel of the selected
 * element, the menus and a toolbar for the camera. Its settings are read from grasp.ini through
 * GRASP_Manager and written back on exit; Language relabels its actions and menus.
 */
public class GRASP_MAIN extends JFrame implements TreeSelectionListener {
	private static final long serialVersionUID = 1L;

	/** Lines of the ground mesh for the indices 0 to 3 that GRASP_Manager stores. */
	private static final int[] MESH_LINES = { 0, 8, 16, 32 };

	/**
	 * Source of the stored settings, from window size to POV-Ray paths; exit writes them back.
	 */
	private GRASP_Manager manager = null;
	/**
	 * Also serves as the action of the Language menu, and relabels every action and menu
	 * registered with it.
	 */
	private Language language = null;

	/**
	 * Its root node always holds a SceneRoot; getSceneRoot, setScene and openScene depend on this.
	 */
	private DefaultTreeModel treeModel = null;
	private DnDTree tree = null;
	/**
	 * Null when nothing is selected; getTargetNode then falls back to the root.
	 */
	private DefaultMutableTreeNode selectedNode = null;
	/**
	 * Holds one property panel at a time, swapped by showProperties.
	 */
	private JPanel propertyHolder = new JPanel(new BorderLayout());

	// View 0 follows the camera combo; views 1 to 3 look from X, Y and Z and show in four panes.
	private GLJPanel[] views = new GLJPanel[4];
	/**
	 * Parallel to views: entry i draws views[i] and handles its mouse input.
	 */
	private MyGLEventListener[] viewListeners = new MyGLEventListener[4];
	/**
	 * Shared by the toolbar and view 0, so the distance typed or stepped there moves view 0's
	 * camera.
	 */
	private NumericPanel distancePanel = new NumericPanel(0);
	/**
	 * Also the initial camera mode of each view, by index.
	 */
	private static final String[] CAMERAS = { MyGLEventListener.GENUINE, MyGLEventListener.LOOK_FROM_X,
			MyGLEventListener.LOOK_FROM_Y, MyGLEventListener.LOOK_FROM_Z };
	private JComboBox cameraCombo = new JComboBox(CAMERAS);
	/**
	 * A 2x2 grid; hiding views 1 to 3 leaves view 0 to fill it.
	 */
	private JPanel viewPanel = new JPanel(new GridBagLayout());

	/** Four panes are shown. */
	boolean isExtendPane = false;

	/** Redraws the view while the selected primitive glints. */
	private Timer glintTimer = new Timer(50, new ActionListener() {
		// Runs every 50 ms, about 20 repaints a second of all four views, only while a primitive
		// is selected.
		public void actionPerformed(ActionEvent e) {
			repaintViews();
		}
	});

	/** Snapshots of the scene taken before each change of the tree, for Undo. */
	private Stack<byte[]> undoStack = new Stack<byte[]>();
	/** The subtree that Cut or Copy kept, serialized. */
	private byte[] clipboard = null;

	/**
	 * Kept in fields because setXYZLabelVisible and setExtendPane switch their labels.
	 */
	private ShowXYZAction showXYZAction;
	private FourPaneAction fourPaneAction;

	public static void main(String[] args) {
		// Must be called before the frame is created to take effect for it.
		JFrame.setDefaultLookAndFeelDecorated(true);
		new GRASP_MAIN().setVisible(true);
	}

	public GRASP_MAIN() {
		super("GRASP 3D");
		manager = new GRASP_Manager(this, "./grasp.ini");
		// Built from this class, which it uses to find its resource bundle.
		language = new Language(null, null, null, null, GRASP_MAIN.class);
		// Language is used as an Action for the Language menu, so it needs a NAME from the bundle.
		language.putValue(Action.NAME, language.getSourceRB().getString("Language"));

		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(new SceneRoot("Scene")));
		// Drops go through keepSnapshot and dropped, so a move or copy by drag can be undone like
		// any menu edit.
		tree = new DnDTree(treeModel) {
			private static final long serialVersionUID = 1L;

			public void drop(DropTargetDropEvent dtde) {
				// Taken before super.drop changes the tree; dropped pops it again if nothing was
				// inserted.
				keepSnapshot();
				super.drop(dtde);
				dropped();
			}
		};
		tree.addTreeSelectionListener(this);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		for (int i = 0; i < views.length; i++) {
			views[i] = new GLJPanel();
			// Views 1 to 3 get their own NumericPanel, which is never placed in the window.
			viewListeners[i] = new MyGLEventListener(tree, views[i], i == 0 ? distancePanel : new NumericPanel(0));
			// View 0 starts with the genuine camera, views 1 to 3 with the X, Y and Z views; only
			// view 0 follows the combo later.
			viewListeners[i].setCameraMode(CAMERAS[i]);
			views[i].addGLEventListener(viewListeners[i]);
			views[i].addMouseListener(viewListeners[i]);
			views[i].addMouseMotionListener(viewListeners[i]);
			views[i].addMouseWheelListener(viewListeners[i]);
			// i % 2 is the column and i / 2 the row, so views 0 and 1 fill the top row and 2 and 3
			// the bottom one.
			gbc.gridx = i % 2;
			gbc.gridy = i / 2;
			viewPanel.add(views[i], gbc);
		}

		// Must come before any setter below, since setXYZLabelVisible and setExtendPane change the
		// labels of the actions made here.
		Object[] actions = createActions();
		setJMenuBar(createMenuBar(actions));
		// Called after the menus exist, so the actions can be relabelled when the language
		// changes.
		language.setAction(actions);

		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), propertyHolder);
		left.setDividerLocation(150);
		viewPanel.setMinimumSize(new Dimension(100, 100));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, viewPanel);
		split.setDividerLocation(220);
		getContentPane().add(createToolBar(actions), BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		// Fills the property pane for the empty selection before the window is first shown.
		showProperties();

		// Closing is left to exit, so the window's settings are written before the process ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		// the settings of grasp.ini
		setSize(manager.getWindowWidth(), manager.getWindowHeight());
		// -1 in either coordinate means no stored position, and the window keeps its default
		// place.
		if (manager.getX() != -1 && manager.getY() != -1) {
			setLocation(manager.getX(), manager.getY());
		}
		setXYZLabelVisible(manager.isXYZLabelShown());
		setArrowVisible(manager.isArrowShown());
		setPolygonMode(manager.getPolygonMode());
		// The stored line count is looked up in MESH_LINES to find its index; 16 gives index 2,
		// and a count not in the table leaves the scene root's mesh setting as it was.
		for (int i = 0; i < MESH_LINES.length; i++) {
			if (MESH_LINES[i] == manager.getNumberOfGroundMesh()) setGroundMeshSize(i);
		}
		setExtendPane(manager.isCameraExtended());
		language.setNation(manager.getNation());
	}

	/** All actions, in the order Language indexes them. */
	private Object[] createActions() {
		// Must run before the array is built so the two fields point at the very objects placed in
		// it.
		showXYZAction = new ShowXYZAction();
		fourPaneAction = new FourPaneAction();
		// Positions matter: File takes 0 to 4, Edit 5 to 9, Add 10 to 26, Setting 27 and 28,
		// ground mesh 29, polygon mode 30 to 33, arrow 34 and 35, four panes 36, Help 37 to 39,
		// camera combo 40 and distance 41; inserting an action shifts all later indices used by
		// createMenuBar and createToolBar.
		return new Object[] { new NewAction(), new OpenAction(), new SaveAction(), new ExportAction(),
				new ExitAction(), new UndoAction(), new CutAction(), new CopyAction(), new PasteAction(),
				new RemoveAction(), new AddSphereAction(), new AddBoxAction(), new AddPlaneAction(),
				new AddCylinderAction(), new AddConeAction(), new AddTorusAction(),
				new AddSuperEllipsoidBoxAction(), new AddDiscAction(), new AddTriangleAction(),
				new AddTranslateAction(), new AddRotateAction(), new AddScaleAction(),
				new AddIntersectionAction(), new AddDifferenceAction(), new AddMergeAction(),
				new AddLabelAction(), new AddIfConditionAction(), new OutputImageSizeAction(), showXYZAction,
				new GroundMeshAction(), new PolygonModeAction(), new PolygonModeFillAction(),
				new PolygonModeWireframeAction(), new PolygonModePointAction(), new ArrowVisibleAction(),
				new ArrowInvisibleAction(), fourPaneAction, new HelpAction(), new MessengerAction(),
				new AboutAction(), new ComboBoxCameraAction(), new NumericPanelDistanceAction() };
	}

	/**
	 * The end index of each range is exclusive, so File gets actions 0 to 4.
	 */
	private JMenuBar createMenuBar(Object[] actions) {
		JMenu file = createMenu("File", actions, 0, 5);
		JMenu edit = createMenu("Edit", actions, 5, 10);
		JMenu add = createMenu("Add", actions, 10, 27);
		JMenu setting = createMenu("Setting", actions, 27, 29);
		// The submenu takes only its label from action 29; its items carry the indices 0 to 3 as
		// their commands and report to the same action.
		JMenu mesh = new JMenu((Action) actions[29]);
		for (int i = 0; i < MESH_LINES.length; i++) {
			// The item shows the number of lines, for example 16, while its command is its index,
			// 2.
			JMenuItem item = new JMenuItem(String.valueOf(MESH_LINES[i]));
			item.setActionCommand(String.valueOf(i));
			item.addActionListener((ActionListener) actions[29]);
			mesh.add(item);
		}
		setting.add(mesh);
		// Action 30 only labels this submenu; actions 31 to 33 are its items.
		JMenu polygon = new JMenu((Action) actions[30]);
		addItems(polygon, actions, 31, 34);
		setting.add(polygon);
		setting.add(createMenu("Arrow", actions, 34, 36));
		// The four-pane toggle sits directly in Setting, outside any submenu.
		setting.add(new JMenuItem((Action) actions[36]));
		JMenu lang = new JMenu(language);
		lang.add(language.getEnglishMenuItem());
		lang.add(language.getJapaneseMenuItem());
		lang.add(language.getGermanMenuItem());
		lang.add(language.getFranceMenuItem());
		lang.add(language.getItalyMenuItem());
		lang.add(language.getPortuguesaMenuItem());
		lang.add(language.getEspanaMenuItem());
		lang.add(language.getRussiaMenuItem());
		lang.add(language.getNederlandMenuItem());
		lang.add(language.getChinaMenuItem());
		lang.add(language.getKoreaMenuItem());
		// Registered like the other menus so its title follows the chosen language.
		language.setMenuObject(lang);
		setting.add(lang);
		JMenu help = createMenu("Help", actions, 37, 40);

		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(edit);
		bar.add(add);
		bar.add(setting);
		bar.add(help);
		return bar;
	}

	/** A menu titled from the bundle, with the actions from index begin to end, that Language relabels. */
	private JMenu createMenu(String key, Object[] actions, int begin, int end) {
		// The bundle key names the menu; for example "Edit" with 5 and 10 gives Undo, Cut, Copy,
		// Paste and Remove.
		JMenu menu = new JMenu(language.getSourceRB().getString(key));
		addItems(menu, actions, begin, end);
		language.setMenuObject(menu);
		return menu;
	}

	/**
	 * end is exclusive, as in createMenu.
	 */
	private void addItems(JMenu menu, Object[] actions, int begin, int end) {
		for (int i = begin; i < end; i++) {
			menu.add(new JMenuItem((Action) actions[i]));
		}
	}

	private JToolBar createToolBar(Object[] actions) {
		JToolBar bar = new JToolBar();
		// The combo and the distance panel have no text of their own, so each gets a label from
		// its action.
		bar.add(labelOf((Action) actions[40]));
		cameraCombo.setAction((Action) actions[40]);
		bar.add(cameraCombo);
		bar.addSeparator();
		bar.add(labelOf((Action) actions[41]));
		// Typed values arrive as action events and stepped values as adjustment events; both reach
		// the same action.
		distancePanel.addActionListener((ActionListener) actions[41]);
		distancePanel.addAdjustmentListener((AdjustmentListener) actions[41]);
		bar.add(distancePanel);
		return bar;
	}

	/** A label that shows the action's name, in whatever language it is. */
	private JLabel labelOf(final Action action) {
		// The trailing space separates the label from the component after it.
		final JLabel label = new JLabel(action.getValue(Action.NAME) + " ");
		// Each putValue of NAME fires this, so a language change relabels the toolbar too.
		action.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				label.setText(action.getValue(Action.NAME) + " ");
			}
		});
		return label;
	}

	/************************************** the scene **************************************/

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	private SceneRoot getSceneRoot() {
		// Depends on the root node always holding a SceneRoot.
		return (SceneRoot) ((DefaultMutableTreeNode) treeModel.getRoot()).getUserObject();
	}

	private DefaultMutableTreeNode getTargetNode() {
		// New and pasted nodes go under this node, even when it is a leaf primitive.
		return selectedNode != null ? selectedNode : (DefaultMutableTreeNode) treeModel.getRoot();
	}

	/**
	 * Glinting is turned off on the old node before selectedNode moves, otherwise the old
	 * primitive would keep glinting with nothing to turn it off.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		setSelectedGlinting(false);
		TreePath path = tree.getSelectionPath();
		selectedNode = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
		setSelectedGlinting(true);
		showProperties();
		repaintViews();
	}

	private void setSelectedGlinting(boolean glint) {
		// Only a Primitive glints; any other element leaves the timer as it is.
		Object it = selectedNode == null ? null : selectedNode.getUserObject();
		if (it instanceof Primitive) {
			((Primitive) it).setGlinting(glint);
			if (glint) glintTimer.start(); else glintTimer.stop();
		}
	}

	private void showProperties() {
		propertyHolder.removeAll();
		// Gets the panel for the selected element, or for null when nothing is selected; every
		// user object of a node must be a SceneElement.
		propertyHolder.add(SceneElementPropertyGenerator.getPanel(manager,
				selectedNode == null ? null : (SceneElement) selectedNode.getUserObject()));
		// revalidate lays out the new panel and repaint clears what the old one left.
		propertyHolder.revalidate();
		propertyHolder.repaint();
	}

	private void repaintViews() {
		for (int i = 0; i < views.length; i++) {
			views[i].repaint();
		}
	}

	/** Puts a new element in a new node under the selected node, or under the root, and selects it. */
	void addElement(SceneElement element) {
		// The snapshot must precede the insert so Undo returns to the tree without the element.
		keepSnapshot();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
		DefaultMutableTreeNode parent = getTargetNode();
		// Appended as the parent's last child.
		treeModel.insertNodeInto(node, parent, parent.getChildCount());
		if (element instanceof Primitive) {
			((Primitive) element).setTreeNode(node);
		}
		// Selecting runs valueChanged, which makes the new primitive glint and shows its
		// properties.
		select(node);
	}

	private void select(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		// Opens collapsed ancestors so the new node can be seen.
		tree.scrollPathToVisible(path);
	}

	/**
	 * Gives a deep copy of the object and everything it refers to, which Undo, Cut and Copy keep
	 * as bytes; every element in the tree must be serializable.
	 */
	private static byte[] serialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			// An IOException here is turned into an unchecked exception, so callers do not declare
			// it.
			throw new IllegalStateException(e);
		}
	}

	private static DefaultMutableTreeNode deserialize(byte[] bytes) {
		try {
			// Each call makes a fresh, independent tree, so pasting the same clipboard twice gives
			// two separate subtrees.
			return (DefaultMutableTreeNode) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void keepSnapshot() {
		// Copies the whole tree each time; the stack grows by one full copy per change and nothing
		// trims it.
		undoStack.push(serialize(treeModel.getRoot()));
	}

	/**
	 * Makes the nodes of a subtree new to the window work: its primitives stop glinting, get their
	 * node and have their textures registered.
	 */
	private void attach(DefaultMutableTreeNode subtree) {
		// The depth-first walk includes the subtree's own root as its last node.
		for (Enumeration<?> e = subtree.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof Primitive) {
				Primitive primitive = (Primitive) node.getUserObject();
				// The selected primitive glints while it is serialized for a snapshot or the
				// clipboard, so its copy comes back glinting unless this resets it.
				primitive.setGlinting(false);
				primitive.setTreeNode(node);
				// A texture is registered with its POV-Ray file and a thumbnail named after it, so
				// the texture "Wood" looks for Wood.png in the texture directory.
				String texture = (String) primitive.getProperties().getValue(Primitive.KEY_MATERIAL_TEXTURE);
				if (texture != null) {
					File thumbnail = new File(manager.getTextureDirectory(), texture + ".png");
					try {
						TextureManager.register(PovTexFileChooser.getFilePath(manager.getPovrayIncludeDirectory(),
								texture, PovTexFileChooser.TYPE_TEXTURE), texture, ImageIO.read(thumbnail));
					} catch (IOException ex) {
						// A missing or unreadable thumbnail only logs; that texture stays
						// unregistered and the walk goes on.
						System.err.println("No thumbnail " + thumbnail + " for the texture " + texture);
					}
				}
			}
		}
	}

	/** Shows another scene; the view settings of the window stay. */
	private void setScene(DefaultMutableTreeNode root) {
		SceneRoot old = getSceneRoot();
		SceneRoot scene = (SceneRoot) root.getUserObject();
		// The new root takes over the current view settings, so Undo or Open does not change
		// whether labels or the ground mesh show.
		scene.setShowXYZ(old.isShowXYZ());
		scene.setShowGroundMesh(old.isShowGroundMesh());
		scene.setGroundMeshSize(old.getGroundMeshSize());
		// Clearing first runs valueChanged, which stops the old selection's glinting and empties
		// the property pane before the old tree goes.
		tree.clearSelection();
		treeModel.setRoot(root);
		// The cached panels and textures belong to the old tree; they are dropped before attach
		// registers the new scene's textures.
		SceneElementPropertyGenerator.clearPanels();
		TextureManager.clear();
		// The sky sphere is stored as a name, which is resolved to a file in the POV-Ray include
		// directory.
		Object sky = scene.getProperties().getValue(SceneRoot.KEY_SKY_SPHERE);
		if (sky != null) {
			TextureManager.registerSkySphere(PovTexFileChooser.getFilePath(manager.getPovrayIncludeDirectory(),
					(String) sky, PovTexFileChooser.TYPE_SKY_SPHERE));
		}
		attach(root);
		showProperties();
		repaintViews();
	}

	/** Writes the scene, the DefaultTreeModel, serialized. */
	void saveScene(File file) throws IOException {
		// Writes the model, not only the root; openScene reads it back as a DefaultTreeModel.
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeObject(treeModel);
		} finally {
			out.close();
		}
	}

	/** Reads a scene that saveScene or the messenger wrote and shows it; anything else is refused. */
	void openScene(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			Object model = in.readObject();
			// Anything other than a DefaultTreeModel gives a null root and so fails the check
			// below.
			Object root = model instanceof DefaultTreeModel ? ((DefaultTreeModel) model).getRoot() : null;
			if (!(root instanceof DefaultMutableTreeNode
					&& ((DefaultMutableTreeNode) root).getUserObject() instanceof SceneRoot)) {
				throw new IOException(file + " holds no GRASP scene");
			}
			// The snapshot is taken only after the file has passed the check, so a refused file
			// leaves the undo stack and the scene unchanged.
			keepSnapshot();
			setScene((DefaultMutableTreeNode) root);
		} finally {
			in.close();
		}
	}

	/** After DnDTree inserted its copy, the original goes, unless Shift asked for a copy. */
	private void dropped() {
		// Null means DnDTree inserted nothing, so the snapshot taken in drop is dropped too.
		DefaultMutableTreeNode copy = tree.getCopyNode();
		if (copy == null) {
			undoStack.pop();
			return;
		}
		// The inserted subtree is a new copy; attach links its primitives to their new nodes.
		attach(copy);
		// With Shift held the drop is a copy, and the original stays in place.
		if (!tree.isShiftPressed()) {
			DefaultMutableTreeNode original = tree.getDroppedNode();
			treeModel.removeNodeFromParent(original);
			// The panel of the moved top element goes with its original node.
			SceneElementPropertyGenerator.deletePanel((SceneElement) original.getUserObject());
		}
		select(copy);
	}

	/**
	 * Writes the scene as POV-Ray SDL and renders it with POV-Ray at the output image size.
	 *
	 * @return the image, a PNG file beside the scene file
	 */
	File export(File pov) throws IOException, InterruptedException {
		// Texture declarations come first, then view 0's camera, then the tree, so the scene can
		// use the textures it declares.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(pov));
		try {
			TextureManager.povray(out, manager.getPovrayIncludeDirectory());
			viewListeners[0].povray_camera(out);
			povray(out, (DefaultMutableTreeNode) treeModel.getRoot(), new StringBuffer());
		} finally {
			out.close();
		}

		// Only a lowercase ".pov" suffix is stripped: "scene.pov" gives scene.png beside it.
		String name = pov.getName().replaceFirst("\\.pov$", "");
		File image = new File(pov.getAbsoluteFile().getParentFile(), name + ".png");
		// Deleting any old image first keeps a stale file from passing for a fresh render.
		image.delete();
		Process povray = new ProcessBuilder(manager.getPovrayPath(), "+I" + pov.getAbsolutePath(),
				"+O" + image.getPath(), "+W" + manager.getOutputImageWidth(), "+H" + manager.getOutputImageHeight(),
				"+L" + manager.getPovrayIncludeDirectory(), "+FN", "-D").redirectErrorStream(true).start();
		// Error output is merged into standard output, so this one loop drains all of it; reading
		// to the end before waitFor keeps POV-Ray from stalling on a full pipe.
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		InputStream in = povray.getInputStream();
		for (int b; (b = in.read()) != -1;) {
			messages.write(b);
		}
		// A nonzero exit code or a missing image counts as failure.
		if (povray.waitFor() != 0 || !image.exists()) {
			// POV-Ray's error stands at the end of its log; the whole log would not fit the screen
			String[] lines = messages.toString().split("\n");
			StringBuffer last = new StringBuffer();
			for (int i = Math.max(0, lines.length - 8); i < lines.length; i++) last.append('\n').append(lines[i]);
			throw new IOException("POV-Ray could not render " + pov + ":" + last);
		}
		return image;
	}

	/** Writes a node and its subtree as the view draws them (see MyGLEventListener.traverse). */
	private void povray(OutputStream out, DefaultMutableTreeNode node, StringBuffer transform) throws IOException {
		// Every user object, the SceneRoot included, must be a RenderableSceneElement.
		Object it = node.getUserObject();
		int n = node.getChildCount();
		if (it instanceof Transform) {
			// A transform gets its own copy of the buffer, so what it adds reaches only its
			// subtree and not its later siblings.
			transform = new StringBuffer(transform);
		}
		((RenderableSceneElement) it).povray(out, transform);
		// The first child is the branch taken when the condition holds; the others form the else
		// branch.
		if (it instanceof IfCondition) {
			IfCondition condition = (IfCondition) it;
			if (n > 0) povray(out, (DefaultMutableTreeNode) node.getChildAt(0), transform);
			// With 3 children and the else branch exported, this writes child 0, then
			// middle_povray, children 1 and 2, and post_povray; without it only child 0 is
			// written.
			if (n > 1 && condition.isExportElse()) {
				condition.middle_povray(out);
				for (int i = 1; i < n; i++) {
					povray(out, (DefaultMutableTreeNode) node.getChildAt(i), transform);
				}
			}
			condition.post_povray(out);
			// The loop below is skipped, as the children were written above.
			return;
		}
		for (int i = 0; i < n; i++) {
			povray(out, (DefaultMutableTreeNode) node.getChildAt(i), transform);
		}
		// Written after the children, so the boolean operation wraps them.
		if (it instanceof BooleanOperation) {
			((BooleanOperation) it).post_povray(out);
		}
	}

	/************************************** the settings **************************************/

	public boolean isXYZLabelVisible() {
		return getSceneRoot().isShowXYZ();
	}

	void setXYZLabelVisible(boolean visible) {
		// Stored in the scene root, so it is part of each snapshot and of a saved scene.
		getSceneRoot().setShowXYZ(visible);
		language.setXYZActionState(visible);
		// The label names what the next click does: "HideXYZLabel" while the labels show.
		showXYZAction.setLabel(visible ? "HideXYZLabel" : "ShowXYZLabel");
		repaintViews();
	}

	public int getPolygonMode() {
		// View 0 stands for all four, since setPolygonMode always sets them together.
		return viewListeners[0].getPolygonMode();
	}

	void setPolygonMode(int mode) {
		// Every view gets the same mode so the panes agree.
		for (int i = 0; i < viewListeners.length; i++) {
			viewListeners[i].setPolygonMode(mode);
		}
		repaintViews();
	}

	public boolean isArrowVisible() {
		return viewListeners[0].isArrowVisible();
	}

	void setArrowVisible(boolean visible) {
		for (int i = 0; i < viewListeners.length; i++) {
			viewListeners[i].setArrowVisible(visible);
		}
		repaintViews();
	}

	/** @return 0 for no mesh, 1 to 3 for 8, 16 or 32 lines */
	public int getGroundMeshSize() {
		return getSceneRoot().isShowGroundMesh() ? getSceneRoot().getGroundMeshSize() : 0;
	}

	void setGroundMeshSize(int index) {
		// Index 0 only hides the mesh and keeps the stored size; index 3 shows it with size 3, 32
		// lines.
		getSceneRoot().setShowGroundMesh(index > 0);
		if (index > 0) getSceneRoot().setGroundMeshSize(index);
		repaintViews();
	}

	void setExtendPane(boolean extend) {
		isExtendPane = extend;
		// View 0 always stays; hidden views take no room in the grid.
		for (int i = 1; i < views.length; i++) {
			views[i].setVisible(extend);
		}
		viewPanel.revalidate();
		language.setFourPainActionState(extend);
		// As with the XYZ label, the label names the next click's effect.
		fourPaneAction.setLabel(extend ? "GetBackInSingle" : "ExtendFourPane");
	}

	public String getNation() {
		return language.getNation();
	}

	private void exit() {
		// Settings are written before System.exit ends the process, along with any other open
		// windows.
		manager.writeToFile();
		System.exit(0);
	}

	/************************************** the actions **************************************/

	/** An action labelled from the bundle; Language moves its label to another language. */
	abstract class GraspAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * The key is looked up in Language's bundle for the current language.
		 */
		GraspAction(String key) {
			setLabel(key);
		}

		void setLabel(String key) {
			String text = language.getSourceRB().getString(key);
			// Passes the current name as the old text; index 0 is not used by this class.
			doFirePropertyChange((String) getValue(NAME), text, 0);
		}

		public void doFirePropertyChange(String oldText, String newText, int index) {
			// putValue fires property changes, so menu items and labels from labelOf show the new
			// text; the tooltip gets the same text.
			putValue(NAME, newText);
			putValue(SHORT_DESCRIPTION, newText);
		}
	}

	/** Adds a new element of the given class. */
	abstract class AddAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		private Class<? extends SceneElement> type;

		AddAction(String key, Class<? extends SceneElement> type) {
			super(key);
			this.type = type;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// Each element class needs a constructor without arguments; a failure becomes an
				// unchecked exception.
				addElement(type.newInstance());
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	class AddSphereAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddSphereAction() { super("AddSphere", Sphere.class); }
	}

	class AddBoxAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddBoxAction() { super("AddBox", Box.class); }
	}

	class AddPlaneAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddPlaneAction() { super("AddPlane", Plane.class); }
	}

	class AddCylinderAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddCylinderAction() { super("AddCylinder", Cylinder.class); }
	}

	class AddConeAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddConeAction() { super("AddCone", Cone.class); }
	}

	class AddTorusAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddTorusAction() { super("AddTorus", Torus.class); }
	}

	class AddSuperEllipsoidBoxAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddSuperEllipsoidBoxAction() { super("AddSuperEllipsoidBox", SuperEllipsoidBox.class); }
	}

	class AddDiscAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddDiscAction() { super("AddDisc", Disc.class); }
	}

	class AddTriangleAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddTriangleAction() { super("AddTriangle", Triangle.class); }
	}

	class AddTranslateAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddTranslateAction() { super("AddTranslate", Translate.class); }
	}

	class AddRotateAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddRotateAction() { super("AddRotate", Rotate.class); }
	}

	class AddScaleAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddScaleAction() { super("AddScale", Scale.class); }
	}

	class AddIntersectionAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddIntersectionAction() { super("AddIntersection", Intersection.class); }
	}

	class AddDifferenceAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddDifferenceAction() { super("AddDifference", Difference.class); }
	}

	class AddMergeAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddMergeAction() { super("AddMerge", Merge.class); }
	}

	class AddLabelAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddLabelAction() { super("AddLabel", Label.class); }
	}

	class AddIfConditionAction extends AddAction {
		private static final long serialVersionUID = 1L;
		AddIfConditionAction() { super("AddIfCondition", IfCondition.class); }
	}

	class RemoveAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		RemoveAction() { super("Remove"); }

		public void actionPerformed(ActionEvent e) {
			DefaultMutableTreeNode node = selectedNode;
			// The root cannot be removed, and with no selection nothing happens and no snapshot is
			// taken.
			if (node == null || node.isRoot()) return;
			keepSnapshot();
			// Goes through DnDTree rather than the model; only the top element's property panel is
			// deleted.
			tree.removeNode(node);
			SceneElementPropertyGenerator.deletePanel((SceneElement) node.getUserObject());
		}
	}

	class UndoAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		UndoAction() { super("Undo"); }

		public void actionPerformed(ActionEvent e) {
			// An empty stack makes Undo do nothing; popped snapshots are gone, as there is no
			// redo.
			if (undoStack.isEmpty()) return;
			setScene(deserialize(undoStack.pop()));
		}
	}

	class CopyAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		CopyAction() { super("Copy"); }

		public void actionPerformed(ActionEvent e) {
			// Copying leaves the tree unchanged, so no snapshot is taken.
			if (selectedNode == null || selectedNode.isRoot()) return;
			clipboard = serialize(selectedNode);
		}
	}

	class CutAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		CutAction() { super("Cut"); }

		public void actionPerformed(ActionEvent e) {
			DefaultMutableTreeNode node = selectedNode;
			if (node == null || node.isRoot()) return;
			keepSnapshot();
			// Serialized before removal, while the node is still whole in the tree.
			clipboard = serialize(node);
			treeModel.removeNodeFromParent(node);
			SceneElementPropertyGenerator.deletePanel((SceneElement) node.getUserObject());
		}
	}

	class PasteAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		PasteAction() { super("Paste"); }

		public void actionPerformed(ActionEvent e) {
			if (clipboard == null) return;
			keepSnapshot();
			// Each paste deserializes a fresh subtree, so one clipboard can be pasted any number
			// of times.
			DefaultMutableTreeNode copy = deserialize(clipboard);
			DefaultMutableTreeNode parent = getTargetNode();
			treeModel.insertNodeInto(copy, parent, parent.getChildCount());
			// The selected primitive glinted when it was copied, so attach turns that off and
			// links the copy's primitives.
			attach(copy);
			select(copy);
		}
	}

	/** Chooses a file in the initial directory of grasp.ini, which keeps the folder chosen. */
	private File chooseFile(boolean save) {
		// Opens in the directory stored in the settings.
		JFileChooser chooser = new JFileChooser(manager.getInitialDirectory());
		int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		// Cancel or closing the dialog returns null and stores nothing.
		if (result != JFileChooser.APPROVE_OPTION) return null;
		// Keeps the chosen directory so the next dialog opens there.
		manager.setInitialDirectory(chooser.getCurrentDirectory().getPath());
		return chooser.getSelectedFile();
	}

	private void showError(Exception e) {
		// Shows only the exception's message, under a title from the bundle.
		JOptionPane.showMessageDialog(this, e.getMessage(), language.getSourceRB().getString("ERROR"),
				JOptionPane.ERROR_MESSAGE);
	}

	class NewAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		NewAction() { super("New"); }

		public void actionPerformed(ActionEvent e) {
			// Snapshot first, so a new scene can be undone back to the old one.
			keepSnapshot();
			setScene(new DefaultMutableTreeNode(new SceneRoot("Scene")));
		}
	}

	class OpenAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		OpenAction() { super("Open"); }

		public void actionPerformed(ActionEvent e) {
			File file = chooseFile(false);
			if (file == null) return;
			try {
				openScene(file);
			} catch (Exception ex) {
				// The file name is added to the message of whatever failed, from reading to a
				// refused file.
				showError(new IOException("Cannot open " + file + ": " + ex.getMessage(), ex));
			}
		}
	}

	class SaveAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		SaveAction() { super("Save"); }

		public void actionPerformed(ActionEvent e) {
			File file = chooseFile(true);
			if (file == null) return;
			try {
				saveScene(file);
			} catch (IOException ex) {
				showError(ex);
			}
		}
	}

	class ExportAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ExportAction() { super("Export"); }

		public void actionPerformed(ActionEvent e) {
			File file = chooseFile(true);
			if (file == null) return;
			// A name without a lowercase ".pov" gets one: "scene" becomes "scene.pov".
			if (!file.getName().endsWith(".pov")) file = new File(file.getPath() + ".pov");
			try {
				File image = export(file);
				JOptionPane.showMessageDialog(GRASP_MAIN.this, "POV-Ray rendered " + image.getAbsolutePath());
			} catch (Exception ex) {
				showError(ex);
			}
		}
	}

	class ExitAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ExitAction() { super("Exit"); }

		public void actionPerformed(ActionEvent e) {
			exit();
		}
	}

	class OutputImageSizeAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		OutputImageSizeAction() { super("OutputImageSize"); }

		public void actionPerformed(ActionEvent e) {
			SizeDialog dialog = new SizeDialog(GRASP_MAIN.this, true);
			// The dialog title is the action's name in the current language.
			dialog.setTitle((String) getValue(NAME));
			dialog.setValue(manager.getOutputImageWidth(), manager.getOutputImageHeight());
			// Only OK stores the new size; cancelling keeps the old one.
			if (dialog.showDialog() == SizeDialog.OK) {
				manager.setOutputImageSize(dialog.getValueWidth(), dialog.getValueHeight());
			}
		}
	}

	class ShowXYZAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ShowXYZAction() { super("HideXYZLabel"); }

		public void actionPerformed(ActionEvent e) {
			// Toggles from the scene root's current state, not from the label.
			setXYZLabelVisible(!isXYZLabelVisible());
		}
	}

	/** The ground mesh submenu; its items carry the index 0 to 3 as their command. */
	class GroundMeshAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		GroundMeshAction() { super("GroundMesh"); }

		public void actionPerformed(ActionEvent e) {
			// The command is the index set on the item in createMenuBar, 0 to 3.
			setGroundMeshSize(Integer.parseInt(e.getActionCommand()));
		}
	}

	/** The label of the polygon mode submenu; its items act. */
	class PolygonModeAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		PolygonModeAction() { super("PolygonMode"); }

		/**
		 * The submenu's items do the work, so this does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
		}
	}

	class PolygonModeFillAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		PolygonModeFillAction() { super("Fill"); }

		public void actionPerformed(ActionEvent e) {
			setPolygonMode(MyGLEventListener.POLYGON_MODE_FILL);
		}
	}

	class PolygonModeWireframeAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		PolygonModeWireframeAction() { super("Wireframe"); }

		public void actionPerformed(ActionEvent e) {
			setPolygonMode(MyGLEventListener.POLYGON_MODE_WIREFRAME);
		}
	}

	class PolygonModePointAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		PolygonModePointAction() { super("Point"); }

		public void actionPerformed(ActionEvent e) {
			setPolygonMode(MyGLEventListener.POLYGON_MODE_POINT);
		}
	}

	class ArrowVisibleAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ArrowVisibleAction() { super("Visible"); }

		public void actionPerformed(ActionEvent e) {
			setArrowVisible(true);
		}
	}

	class ArrowInvisibleAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ArrowInvisibleAction() { super("Invisible"); }

		public void actionPerformed(ActionEvent e) {
			setArrowVisible(false);
		}
	}

	class FourPaneAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		FourPaneAction() { super("ExtendFourPane"); }

		public void actionPerformed(ActionEvent e) {
			setExtendPane(!isExtendPane);
		}
	}

	class ComboBoxCameraAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		ComboBoxCameraAction() { super("CameraDirection"); }

		public void actionPerformed(ActionEvent e) {
			// Only view 0 follows the combo, and only it is repainted.
			viewListeners[0].setCameraMode((String) cameraCombo.getSelectedItem());
			views[0].repaint();
		}
	}

	/** Sets the camera distance from the distance panel, typed or stepped. */
	class NumericPanelDistanceAction extends GraspAction implements AdjustmentListener {
		private static final long serialVersionUID = 1L;
		NumericPanelDistanceAction() { super("DistanceFromOrigin"); }

		public void actionPerformed(ActionEvent e) {
			// Only view 0's camera moves; the other views keep their own panels.
			viewListeners[0].setCameraDistance(distancePanel.getValue());
		}

		public void adjustmentValueChanged(AdjustmentEvent e) {
			// actionPerformed does not use its event, so null is passed.
			actionPerformed(null);
		}
	}

	class HelpAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		HelpAction() { super("Help"); }

		public void actionPerformed(ActionEvent e) {
			// Each call opens a new help window.
			new HelpWindow(language);
		}
	}

	class MessengerAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		MessengerAction() { super("Messenger"); }

		public void actionPerformed(ActionEvent e) {
			// The messenger gets this window, whose openScene reads scenes it writes.
			new GRASP_Messenger(GRASP_MAIN.this, language);
		}
	}

	class AboutAction extends GraspAction {
		private static final long serialVersionUID = 1L;
		AboutAction() { super("About"); }

		public void actionPerformed(ActionEvent e) {
			// The text is fixed and is not taken from the bundle.
			JOptionPane.showMessageDialog(GRASP_MAIN.this, "GRASP 3D\n\nSample Institute\nGraphics Group.");
		}
	}
}
