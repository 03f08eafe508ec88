/*
 * Drives the program's main window through its own menu actions and checks what each action leaves
 * behind in the scene tree, the property panels, the GL views and the settings file. Each test
 * acts through Gui, which finds a menu item by its action class or its text and runs it on the
 * event thread, then reads the state back through the window's getters or the tree model. The
 * window sits in the inherited field main. Two tests close it and open a new one, so the
 * assertions after that point read the new window. The exit test relies on ExitAction writing
 * grasp.ini before it exits, and on the next window reading that file when it is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.media.opengl.awt.GLJPanel;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** The main window as the program builds it: adding, removing, view settings, languages, grasp.ini. */
public class GRASP_MAINTest extends MainWindowFixture {




	/**
	 * The view tests read polygon mode, arrow visibility and camera mode from each view's first GL
	 * event listener, cast here to MyGLEventListener.
	 */
	static MyGLEventListener listener(GLJPanel view) {
		return (MyGLEventListener) view.getGLEventListener(0);
	}

	/**
	 * Reads the current NAME of the action behind the menu item, because a language switch or a
	 * toggle changes that name. Gui.item fails with an AssertionError if no menu item has an
	 * action of that class.
	 */
	static String label(GRASP_MAIN main, Class<?> actionType) {
		return (String) Gui.item(main, actionType).getAction().getValue(Action.NAME);
	}


	@Test
	public void addedElementsGoUnderTheSelectedNodeAndAreDrawn() throws Exception {
		final GLJPanel view = Gui.first(main, GLJPanel.class);
		// This is the lit-pixel count before anything is added. The sphere counts as drawn only
		// once more than 1000 further pixels are lit.
		final int empty = emptyView(view);

		// The translate is added first and ends up selected, so the sphere goes under it as child
		// 0 rather than under the root.
		Gui.perform(main, GRASP_MAIN.AddTranslateAction.class);
		Gui.perform(main, GRASP_MAIN.AddSphereAction.class);
		DefaultMutableTreeNode translate = Gui.child(Gui.root(main), 0);
		assertTrue(translate.getUserObject() instanceof Translate);
		DefaultMutableTreeNode sphere = Gui.child(translate, 0);
		assertTrue(sphere.getUserObject() instanceof Sphere);
		// The node just added becomes the tree's selection, and while selected the sphere glints.
		// Clearing the selection below turns the glint off.
		assertSame(sphere, Gui.first(main, DnDTree.class).getSelectionPath().getLastPathComponent());
		assertTrue(((Sphere) sphere.getUserObject()).isGlinting());
		// Drawing happens asynchronously, so the pixel count is polled for up to about ten
		// seconds.
		Gui.waitUntil("the sphere is drawn", new Gui.Condition() {
			public boolean holds() throws Exception {
				return Gui.lit(view) > empty + 1000;
			}
		});

		// with no node selected, a new element goes under the root
		select(null);
		assertFalse(((Sphere) sphere.getUserObject()).isGlinting());
		// With nothing selected, the IfCondition lands at index 1 of the root, right after the
		// translate.
		Gui.perform(main, GRASP_MAIN.AddIfConditionAction.class);
		assertTrue(Gui.child(Gui.root(main), 1).getUserObject() instanceof IfCondition);
	}

	@Test
	public void aNumberTypedIntoAPropertyIsHeldToItsRange() throws Exception {
		Gui.perform(main, GRASP_MAIN.AddSphereAction.class);
		// Finds the label that reads the diffuse alpha key and takes the component right after it
		// in the same row as its NumericPanel. Posting an action event commits the typed text the
		// way Enter would.
		Gui.edt(new Runnable() {
			public void run() {
				for (JLabel label : Gui.all(main, JLabel.class)) {
					if (label.getText().equals(Primitive.KEY_MATERIAL_DIFFUSE_ALPHA)) {
						java.awt.Container row = label.getParent();
						NumericPanel alpha = (NumericPanel) row.getComponent(java.util.Arrays.asList(row.getComponents()).indexOf(label) + 1);
						alpha.textField.setText("5");
						alpha.textField.postActionEvent();
					}
				}
			}
		});
		Sphere sphere = (Sphere) Gui.child(Gui.root(main), 0).getUserObject();
		// The typed 5 is stored as 1.0, so the value is clamped rather than rejected.
		assertEquals(1.0, (Double) sphere.getProperties().getValue(Primitive.KEY_MATERIAL_DIFFUSE_ALPHA), 0);
	}

	@Test
	public void removeTakesTheSelectedNodeButNeverTheRoot() throws Exception {
		Gui.perform(main, GRASP_MAIN.AddBoxAction.class);
		// The box is still selected after being added, so Remove takes it and the root is left
		// with no children.
		Gui.perform(main, GRASP_MAIN.RemoveAction.class);
		assertEquals(0, Gui.root(main).getChildCount());

		// Remove on the root keeps the same root node, still holding a SceneRoot, and the tree
		// model keeps it as its root.
		select(Gui.root(main));
		Gui.perform(main, GRASP_MAIN.RemoveAction.class);
		assertTrue(Gui.root(main).getUserObject() instanceof SceneRoot);
		assertSame(Gui.root(main), main.getTreeModel().getRoot());
	}

	@Test
	public void aLanguageSwitchRelabelsMenusAndActionsAndBack() throws Exception {
		// The bundles are loaded directly so the expected strings come from the same resources the
		// window uses.
		ResourceBundle ja = ResourceBundle.getBundle("lang.lang_ja_JP", new Locale("ja", "JP"));
		ResourceBundle en = ResourceBundle.getBundle("lang.lang_en_US", new Locale("en", "US"));
		// The menus are collected once, before any switch. The loop further down therefore checks
		// these same JMenu objects after they have been relabelled.
		List<JMenu> menus = Gui.all(main.getJMenuBar(), JMenu.class);

		// Language items are found by their text, so those texts must stay unchanged in every
		// language, or the later look-ups of "Russian" and "English" would fail.
		Gui.click(Gui.item(main, "Japanese"));
		assertEquals(ja.getString("File"), main.getJMenuBar().getMenu(0).getText());
		assertEquals(ja.getString("Remove"), label(main, GRASP_MAIN.RemoveAction.class));
		assertEquals("Japanese", main.getNation());
		// the ShowXYZ label swaps within the language shown
		Gui.perform(main, GRASP_MAIN.ShowXYZAction.class);
		assertEquals(ja.getString("ShowXYZLabel"), label(main, GRASP_MAIN.ShowXYZAction.class));

		// Passing through Russian before English checks that the toggled label is translated again
		// on every switch, not only on the first one.
		Gui.click(Gui.item(main, "Russian"));
		Gui.click(Gui.item(main, "English"));
		assertEquals(en.getString("ShowXYZLabel"), label(main, GRASP_MAIN.ShowXYZAction.class));
		assertEquals(en.getString("PolygonMode"), Gui.item(main, GRASP_MAIN.PolygonModeAction.class).getText());
		// After the return to English, no menu text may still hold Cyrillic, Katakana or CJK
		// ideograph characters.
		for (JMenu menu : menus) {
			assertFalse(menu.getText(), menu.getText().matches(".*[\\p{InCyrillic}\\p{InKatakana}\\p{InCJKUnifiedIdeographs}].*"));
		}

		// items other than the three languages fall back to English
		Gui.click(Gui.item(main, "Japanese"));
		// "Korea" is a language item but not one of the three handled languages, so the labels and
		// getNation both fall back to English.
		Gui.click(Gui.item(main, "Korea"));
		assertEquals(en.getString("Edit"), main.getJMenuBar().getMenu(1).getText());
		assertEquals("English", main.getNation());
	}

	@Test
	public void viewSettingsReachTheSceneAndTheViews() throws Exception {
		List<GLJPanel> views = Gui.all(main, GLJPanel.class);
		SceneRoot scene = (SceneRoot) Gui.root(main).getUserObject();

		Gui.perform(main, GRASP_MAIN.ShowXYZAction.class);
		assertFalse(scene.isShowXYZ());
		// In this window the mesh item "16" gives mesh size 2, the next test's "32" gives 3, and
		// "0" turns the mesh off with size 0.
		Gui.click(Gui.item(main, "16"));
		assertTrue(scene.isShowGroundMesh());
		assertEquals(2, scene.getGroundMeshSize());
		Gui.click(Gui.item(main, "0"));
		assertFalse(scene.isShowGroundMesh());
		assertEquals(0, main.getGroundMeshSize());

		// Polygon mode and arrow visibility must reach every view, not only the view that has
		// focus.
		Gui.perform(main, GRASP_MAIN.PolygonModePointAction.class);
		Gui.perform(main, GRASP_MAIN.ArrowVisibleAction.class);
		for (GLJPanel view : views) {
			assertEquals(MyGLEventListener.POLYGON_MODE_POINT, listener(view).getPolygonMode());
			assertTrue(listener(view).isArrowVisible());
		}

		// In single-pane mode the fourth view is hidden. FourPane shows views 1 to 3, points view
		// 3 from Z, and renames its own action.
		assertFalse(views.get(3).isVisible());
		Gui.perform(main, GRASP_MAIN.FourPaneAction.class);
		assertTrue(main.isExtendPane);
		assertTrue(views.get(1).isVisible() && views.get(2).isVisible() && views.get(3).isVisible());
		assertEquals(MyGLEventListener.LOOK_FROM_Z, listener(views.get(3)).getCameraMode());
		assertEquals("Get back to a single pane", label(main, GRASP_MAIN.FourPaneAction.class));

		// The first combo box and the first NumericPanel in the window belong to view 0: one sets
		// its camera mode, the other its distance.
		final JComboBox combo = Gui.first(main, JComboBox.class);
		Gui.edt(new Runnable() {
			public void run() {
				combo.setSelectedItem(MyGLEventListener.LOOK_FROM_Y);
			}
		});
		assertEquals(MyGLEventListener.LOOK_FROM_Y, listener(views.get(0)).getCameraMode());

		final NumericPanel distance = Gui.first(main, NumericPanel.class);
		Gui.edt(new Runnable() {
			public void run() {
				combo.setSelectedItem(MyGLEventListener.GENUINE);
				distance.textField.setText("20");
				distance.textField.postActionEvent();
			}
		});
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		listener(views.get(0)).povray_camera(written);
		// The expected location comes from a Camera at distance 20 with rotation (0, PI/4, -PI/4),
		// which is what the test expects the GENUINE camera to use. Only the x and y prefix of the
		// POV-Ray location is compared.
		Camera camera = new Camera();
		camera.setDistance(20);
		camera.setRotation(0.0, Math.PI / 4, -Math.PI / 4);
		assertTrue(written.toString(), written.toString().contains("location<" + camera.getX() + "," + camera.getY() + ","));
	}

	@Test
	public void settingsWrittenOnExitAreReadByTheNextWindow() throws Exception {
		Gui.perform(main, GRASP_MAIN.ShowXYZAction.class);
		Gui.perform(main, GRASP_MAIN.PolygonModeWireframeAction.class);
		Gui.perform(main, GRASP_MAIN.ArrowVisibleAction.class);
		Gui.perform(main, GRASP_MAIN.FourPaneAction.class);
		Gui.click(Gui.item(main, "32"));
		Gui.click(Gui.item(main, "Russian"));
		Gui.edt(new Runnable() {
			public void run() {
				main.setBounds(30, 40, 700, 500);
			}
		});

		// checkPermission allows everything, which also lets the finally clause remove this
		// manager again. checkExit turns the program's System.exit into a SecurityException so the
		// JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// Gui.edt rethrows the exception from the event thread, and the catch also takes the
		// wrapped form, so either way the exit counts as reached.
		try {
			Gui.perform(main, GRASP_MAIN.ExitAction.class);
			throw new AssertionError("Exit did not end the program");
		} catch (InvocationTargetException | SecurityException e) {
			// the program ends here
		} finally {
			System.setSecurityManager(null);
		}
		// The exit was stopped, so the old window still exists and has to be disposed before the
		// new one is opened.
		Gui.close(main);

		main = Gui.openMain();
		assertFalse(main.isXYZLabelVisible());
		assertEquals(MyGLEventListener.POLYGON_MODE_WIREFRAME, main.getPolygonMode());
		assertTrue(main.isArrowVisible());
		assertTrue(main.isExtendPane);
		// The "32" item chosen before exit comes back as mesh size 3, and the bounds set above
		// come back as width 700 and y 40.
		assertEquals(3, main.getGroundMeshSize());
		assertEquals("Russian", main.getNation());
		assertEquals(ResourceBundle.getBundle("lang.lang_ru_RU", new Locale("ru", "RU")).getString("ShowXYZLabel"),
				label(main, GRASP_MAIN.ShowXYZAction.class));
		assertEquals(700, main.getWidth());
		assertEquals(40, main.getY());
	}

	@Test
	public void aMissingOrBrokenSettingsFileGivesTheDefaults() throws Exception {
		// The window is closed before grasp.ini is overwritten, so the next window reads this file
		// and not one written by an exit.
		Gui.close(main);
		// Every section holds a value the window cannot use: a mesh size that no menu item gives,
		// a non-boolean arrow flag, an unknown language, a one-number position and a non-numeric
		// size.
		java.nio.file.Files.write(new java.io.File("grasp.ini").toPath(),
				"[GroundMesh]\n12\n[Arrow]\nmaybe\n[Language]\nKlingon\n[WindowPosition]\n5\n[WindowSize]\nwide\n".getBytes());
		main = Gui.openMain();
		// Each unusable or absent entry gives its default: no mesh, no arrow, English, XYZ labels
		// shown and width 600.
		assertEquals(0, main.getGroundMeshSize());
		assertFalse(main.isArrowVisible());
		assertEquals("English", main.getNation());
		assertTrue(main.isXYZLabelVisible());
		assertEquals(600, main.getWidth());
	}
}
