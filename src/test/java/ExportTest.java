/*
 * Builds scenes through the main window's actions, exports them to POV-Ray files in a temporary
 * directory and checks the written SDL text and the rendered image's size. Scenes are built by
 * selecting a node and performing an add action, so where an element lands depends on the
 * selection just before. Further tests write include files and thumbnails and check what
 * PovTexFileChooser finds, what its dialog returns, and that a chosen texture reaches the export.
 * Each test gets its own directory, and TextureManager is cleared after each one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Export to POV-Ray and rendering, the output image size, and the texture thumbnails of POV-Ray. */
public class ExportTest extends MainWindowFixture {
	/**
	 * Fresh for every test; the .pov files, rendered images, include files and thumbnails all go
	 * here.
	 */
	File dir;



	/**
	 * Runs before each test, so files left by one test cannot satisfy another's assertions.
	 */
	@Before
	public void makeDirectory() throws Exception {
		dir = Files.createTempDirectory("export").toFile();
	}

	/**
	 * TextureManager is reached statically, so a texture one test registers would otherwise still
	 * be there in the next.
	 */
	@After
	public void clearTextures() {
		TextureManager.clear();
	}

	/**
	 * Reads the properties of the selected node, so the action must leave its new node selected;
	 * with no selection getSelectionPath gives null and this throws.
	 */
	SceneElementProperties add(Class<?> action) throws Exception {
		Gui.perform(main, action);
		return ((SceneElement) ((DefaultMutableTreeNode) tree().getSelectionPath().getLastPathComponent()).getUserObject())
				.getProperties();
	}

	/**
	 * Exports on the event thread and returns the .pov text, read in the platform charset; the
	 * image that the export returns must exist.
	 */
	String export(String name) throws Exception {
		final File pov = new File(dir, name);
		File image = Gui.edt(new Callable<File>() {
			public File call() throws Exception {
				return main.export(pov);
			}
		});
		assertTrue(image.exists());
		return new String(Files.readAllBytes(pov.toPath()));
	}

	/**
	 * A sphere under a rotate under a translate, a difference of a box and a cylinder, and an if
	 * condition whose first child is a label and whose others are a cone and a disc.
	 */
	void build() throws Exception {
		SceneElementProperties translate = add(GRASP_MAIN.AddTranslateAction.class);
		translate.setProperty(Translate.KEY_X, "NUMERIC", 1.0);
		SceneElementProperties rotate = add(GRASP_MAIN.AddRotateAction.class);
		rotate.setProperty(Rotate.KEY_AXE, "AXE", "Y");
		rotate.setProperty(Rotate.KEY_DEGREE, "DEGREE", 30.0);
		add(GRASP_MAIN.AddSphereAction.class);
		// With nothing selected the next element goes to the root, so the difference becomes the
		// root's child 1.
		select(null);
		add(GRASP_MAIN.AddDifferenceAction.class);
		DefaultMutableTreeNode difference = Gui.child(Gui.root(main), 1);
		add(GRASP_MAIN.AddBoxAction.class);
		// Adding the box selected the box, so the difference is selected again to make the
		// cylinder the box's sibling and not its child.
		select(difference);
		add(GRASP_MAIN.AddCylinderAction.class);
		select(null);
		add(GRASP_MAIN.AddIfConditionAction.class);
		DefaultMutableTreeNode condition = Gui.child(Gui.root(main), 2);
		// The label is the condition's first child, the true branch; the condition is selected
		// again before the cone and the disc.
		add(GRASP_MAIN.AddLabelAction.class).setProperty(Label.KEY_LABEL, "STRING", "the true branch");
		select(condition);
		add(GRASP_MAIN.AddConeAction.class);
		select(condition);
		add(GRASP_MAIN.AddDiscAction.class);
	}

	/**
	 * Finds each part after the end of the one before it, so a repeated part needs as many
	 * occurrences; for "a}b}" and parts "}", "}" the search starts at 0, finds 1, then starts at 2
	 * and finds 3.
	 */
	static void inOrder(String text, String... parts) {
		int at = 0;
		for (String part : parts) {
			int next = text.indexOf(part, at);
			assertTrue("\"" + part + "\" after " + at + " in\n" + text, next >= 0);
			at = next + part.length();
		}
	}

	@Test
	public void theExportHoldsTheSceneAndPovRayRendersIt() throws Exception {
		build();
		String sdl = export("scene.pov");
		// The camera, light and background come before the objects, and the sphere's transforms
		// follow it innermost first: rotate, then translate.
		inOrder(sdl, "camera{", "location<", "look_at<", "}", "light_source{", "background{",
				"sphere{", "\trotate<0,30.0,0>\n\ttranslate<1.0,0.0,0.0>\n}",
				"difference{", "box{", "cylinder{", "}",
				"#if(1)", " * label: the true branch", "#else", "cone{", "disc{", "#end");
		BufferedImage image = ImageIO.read(new File(dir, "scene.png"));
		// No size was set, so these are the sizes the test expects by default.
		assertEquals(320, image.getWidth());
		assertEquals(240, image.getHeight());
	}

	@Test
	public void nestedTransformsComeInnermostFirstAndStayInTheirSubtree() throws Exception {
		build();
		// The root's child 0,0 is the rotate, so the scale and its box go beside the sphere, under
		// both transforms.
		select(Gui.child(Gui.root(main), 0, 0));
		add(GRASP_MAIN.AddScaleAction.class).setProperty(Scale.KEY_X, "NUMERIC", 2.0);
		add(GRASP_MAIN.AddBoxAction.class);
		String sdl = export("nested.pov");
		inOrder(sdl, "box{", "\tscale<2.0,1.0,1.0>\n\trotate<0,30.0,0>\n\ttranslate<1.0,0.0,0.0>\n}",
				"difference{", "box{");
		// Everything from the difference on lies outside the translate's subtree, so none of its
		// transforms may show there.
		String csg = sdl.substring(sdl.indexOf("difference{"));
		assertFalse(csg, csg.contains("translate<") || csg.contains("scale<"));
	}

	@Test
	public void onlyTheFirstChildIsTheTrueBranchAndTheElseCanBeLeftOut() throws Exception {
		build();
		((IfCondition) Gui.child(Gui.root(main), 2).getUserObject()).setExportElse(false);
		String sdl = export("noelse.pov");
		// The text from the condition on, which must end with its "#end".
		String block = sdl.substring(sdl.indexOf("#if(1)"));
		assertTrue(block, block.contains("label: the true branch"));
		assertFalse(block, block.contains("#else") || block.contains("cone{") || block.contains("disc{"));
		inOrder(block, "#if(1)", "#end");
	}

	@Test
	public void theOutputImageSizeReachesPovRay() throws Exception {
		add(GRASP_MAIN.AddSphereAction.class);
		// invokeLater returns at once, so the test can go on to wait for the dialog that the
		// action shows.
		final javax.swing.Action action = Gui.item(main, GRASP_MAIN.OutputImageSizeAction.class).getAction();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
		// Polls until a SizeDialog is on screen, as the action runs later on the event thread.
		Gui.waitUntil("the size dialog shows", new Gui.Condition() {
			public boolean holds() {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof SizeDialog && w.isShowing()) return true;
				}
				return false;
			}
		});
		Gui.edt(new Runnable() {
			public void run() {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof SizeDialog && w.isShowing()) {
						// The first field takes the width and the second the height, as the 64 by
						// 48 image below checks.
						Gui.all((SizeDialog) w, JTextField.class).get(0).setText("64");
						Gui.all((SizeDialog) w, JTextField.class).get(1).setText("48");
						for (JButton b : Gui.all((SizeDialog) w, JButton.class)) {
							// doClick(0) presses the button with no pause.
							if ("OK".equals(b.getText())) b.doClick(0);
						}
					}
				}
			}
		});
		export("small.pov");
		BufferedImage image = ImageIO.read(new File(dir, "small.png"));
		assertEquals(64, image.getWidth());
		assertEquals(48, image.getHeight());
	}

	@Test(timeout = 120000)
	public void texturesOfAnIncludeFileGetThumbnailsAndReachTheExport() throws Exception {
		// Two textures and one pigment, with uneven spacing around the second "=".
		File include = new File(dir, "mine.inc");
		Files.write(include.toPath(), ("#declare T_Red = texture { pigment { color rgb<1,0,0> } }\n"
				+ "#declare T_Blue= texture { pigment { color rgb<0,0,1> } }\n"
				+ "#declare P_Green = pigment { color rgb<0,1,0> }\n").getBytes());
		// a file of one texture renders a single frame
		Files.write(new File(dir, "one.inc").toPath(), "#declare T_One = texture { pigment { color rgb 1 } }\n".getBytes());
		final File thumbnails = new File(dir, "thumbnails");
		thumbnails.mkdir();
		final File includes = dir;
		// Making the chooser renders the missing 16 by 16 thumbnails with povray, hence the long
		// timeout.
		Gui.edt(new Callable<PovTexFileChooser>() {
			public PovTexFileChooser call() {
				return new PovTexFileChooser(PovTexFileChooser.TYPE_TEXTURE, "povray", includes.getPath(),
						thumbnails.getPath(), 16, 16);
			}
		});
		File red = new File(thumbnails, "T_Red.png");
		assertTrue(red.exists());
		assertTrue(new File(thumbnails, "T_Blue.png").exists());
		// A pigment declaration gets no thumbnail.
		assertFalse(new File(thumbnails, "P_Green.png").exists());
		assertTrue(new File(thumbnails, "T_One.png").exists());
		assertEquals(16, ImageIO.read(red).getWidth());

		add(GRASP_MAIN.AddSphereAction.class).setProperty(Primitive.KEY_MATERIAL_TEXTURE, "TEXTURE", "T_Red");
		// The include file's path for T_Red is registered, so the export must include that file
		// after colors.inc and before the camera.
		TextureManager.register(PovTexFileChooser.getFilePath(dir.getPath(), "T_Red", "texture"), "T_Red",
				ImageIO.read(red));
		String sdl = export("textured.pov");
		inOrder(sdl, "#include \"colors.inc\"", "#include \"" + include.getAbsolutePath() + "\"", "camera{",
				"texture{T_Red}");
	}

	/** Shows the chooser's dialog on a thread of its own, as it blocks its caller; the array gets the result. */
	static Thread show(final PovTexFileChooser chooser, final int[] result) throws Exception {
		Thread showing = new Thread(new Runnable() {
			public void run() {
				result[0] = chooser.showDialog(null);
			}
		});
		showing.start();
		// Returns only once the dialog is on screen, so the caller's clicks reach it.
		Gui.waitUntil("the chooser shows", new Gui.Condition() {
			public boolean holds() {
				return chooser.isShowing();
			}
		});
		return showing;
	}

	@Test(timeout = 60000)
	public void theChooserOpensTheSelectedThumbnailsOwnFileAndAClosedDialogChoosesNothing() throws Exception {
		final java.util.List<Throwable> thrown = new java.util.ArrayList<Throwable>();
		// Collects what any thread throws while the empty chooser is shown; the handler is reset
		// at the end so it stays out of later tests.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		final File thumbnails = new File(dir, "thumbnails");
		thumbnails.mkdir();
		final int[] result = { 99 };
		// with no texture found only the placeholder tab shows
		final PovTexFileChooser empty = Gui.edt(new Callable<PovTexFileChooser>() {
			public PovTexFileChooser call() {
				return new PovTexFileChooser(PovTexFileChooser.TYPE_TEXTURE, "povray", thumbnails.getPath(),
						thumbnails.getPath(), 16, 16);
			}
		});
		Thread showing = show(empty, result);
		Gui.edt(new Runnable() {
			public void run() {
				MessengerTest.button(empty, "Cancel").doClick(0);
			}
		});
		showing.join();
		assertEquals(PovTexFileChooser.CANCEL_OPTION, result[0]);
		assertEquals("[]", thrown.toString());
		Thread.setDefaultUncaughtExceptionHandler(null);

		// Two include files of one texture each, with thumbnails made beforehand.
		for (String name : new String[] { "A", "B" }) {
			Files.write(new File(dir, name + ".inc").toPath(), ("#declare T_" + name + " = texture { pigment { color rgb 1 } }\n").getBytes());
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(thumbnails, "T_" + name + ".png"));
		}
		final PovTexFileChooser chooser = Gui.edt(new Callable<PovTexFileChooser>() {
			public PovTexFileChooser call() {
				return new PovTexFileChooser(PovTexFileChooser.TYPE_TEXTURE, "povray", dir.getPath(), thumbnails.getPath(), 16, 16);
			}
		});
		// T_A is picked in its tab, then the tab of B.inc shows when Open is pressed
		showing = show(chooser, result);
		Gui.edt(new Runnable() {
			public void run() {
				for (javax.swing.JLabel label : Gui.all(chooser, javax.swing.JLabel.class)) {
					// A single click on the T_A label, passed straight to the chooser's listener.
					if ("T_A".equals(label.getText())) chooser.mouseClicked(new java.awt.event.MouseEvent(label, 0, 0, 0, 0, 0, 1, false));
				}
				javax.swing.JTabbedPane tabs = Gui.first(chooser, javax.swing.JTabbedPane.class);
				// Another tab is shown before Open, yet the asserts expect T_A and A.inc, the
				// clicked thumbnail and not the visible tab.
				tabs.setSelectedIndex(tabs.indexOfTab("B.inc"));
				MessengerTest.button(chooser, "Open").doClick(0);
			}
		});
		showing.join();
		assertEquals(PovTexFileChooser.APPROVE_OPTION, result[0]);
		assertEquals("T_A", chooser.getTextureName());
		assertEquals(new File(dir, "A.inc").getAbsolutePath(), new File(chooser.getSelectedFilePath()).getAbsolutePath());

		showing = show(chooser, result);
		Gui.edt(new Runnable() {
			public void run() {
				// Closing the window, and not Cancel, must give ERROR_OPTION.
				java.awt.Window dialog = SwingUtilities.getWindowAncestor(chooser);
				dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
		showing.join();
		assertEquals(PovTexFileChooser.ERROR_OPTION, result[0]);
	}

	@Test
	public void aTextureOfAnOpenedSceneUntickedAndTickedAgainReachesTheExport() throws Exception {
		File include = new File(dir, "mine.inc");
		Files.write(include.toPath(), "#declare T_Red = texture { pigment { color rgb<1,0,0> } }\n".getBytes());
		File thumbnails = new File(dir, "thumbnails");
		thumbnails.mkdir();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(thumbnails, "T_Red.png"));
		// grasp.ini is written in the working directory and the window is opened again, so the new
		// window reads these directories.
		Gui.close(main);
		Files.write(new File("grasp.ini").toPath(), ("[PovrayIncludeDirectory]\n" + dir.getAbsolutePath()
				+ "\n[TextureDirectory]\n" + thumbnails.getAbsolutePath() + "\n").getBytes());
		main = Gui.openMain();

		add(GRASP_MAIN.AddSphereAction.class).setProperty(Primitive.KEY_MATERIAL_TEXTURE, "TEXTURE", "T_Red");
		final File scene = new File(dir, "textured.obj");
		// The texture must survive a save and a reopen of the scene.
		main.saveScene(scene);
		Gui.edt(new Callable<Object>() {
			public Object call() throws Exception {
				main.openScene(scene);
				return null;
			}
		});
		select(Gui.child(Gui.root(main), 0));
		Gui.edt(new Runnable() {
			public void run() {
				TexturePanel texture = Gui.first(main, TexturePanel.class);
				// Unticks the texture and ticks it again.
				texture.checkBox.doClick(0);
				texture.checkBox.doClick(0);
			}
		});
		// Here the include is named by its file name, not its full path.
		inOrder(export("reticked.pov"), "#include \"mine.inc\"", "texture{T_Red}");
	}
}
