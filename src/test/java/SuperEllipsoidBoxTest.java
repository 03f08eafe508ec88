/*
 * Checks that adding a super ellipsoid box to the main window's scene lights more pixels in its GL
 * view, that point mode lights fewer, and that export writes a superellipsoid to a .pov file. A
 * second test draws an invalid NURBS surface in a small offscreen context and checks that the GLU
 * error reaches a callback named by method name, and that naming a method that does not exist
 * raises JoglNativeException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLJPanel;

import jogl.JoglNativeException;
import jogl.glu.Nurbs;

import org.junit.Test;

/** SuperEllipsoidBox and the native NURBS renderer it draws with. */
public class SuperEllipsoidBoxTest extends MainWindowFixture {


	@Test
	public void anAddedBoxIsDrawnInEachPolygonModeAndExported() throws Exception {
		final GLJPanel view = Gui.first(main, GLJPanel.class);
		// The empty view's lit pixel count is the baseline for the box and point mode checks.
		final int empty = emptyView(view);
		Gui.perform(main, GRASP_MAIN.AddSuperEllipsoidBoxAction.class);
		Gui.waitUntil("the box is drawn", new Gui.Condition() {
			public boolean holds() throws Exception {
				return Gui.lit(view) > empty + 1000;
			}
		});
		// A short wait lets the view settle before the lit pixels are counted.
		Thread.sleep(300);
		int filled = Gui.lit(view);
		Gui.perform(main, GRASP_MAIN.PolygonModePointAction.class);
		Thread.sleep(300);
		int points = Gui.lit(view);
		// With points only, the box must still light more than the empty view but at least 300
		// fewer pixels than the filled box.
		assertTrue(filled + " lit when filled, " + points + " with points", points > empty && points < filled - 300);

		final File pov = File.createTempFile("box", ".pov");
		Gui.edt(new Callable<File>() {
			public File call() throws Exception {
				return main.export(pov);
			}
		});
		String sdl = new String(Files.readAllBytes(pov.toPath()));
		// The exported text must hold a superellipsoid with both exponents at 0.5.
		assertTrue(sdl, sdl.contains("superellipsoid{\n\t<0.5,0.5>"));
	}

	/** Draws with GLU in an offscreen OpenGL context, where a GLU error is reported. */
	public static class Target implements GLEventListener {
		/**
		 * Codes passed to nurbsError, which is found by the method name given to nurbsCallback.
		 */
		List<Integer> errors = new ArrayList<Integer>();
		RuntimeException thrown = null;

		public void nurbsError(int code) {
			errors.add(code);
		}

		public void display(GLAutoDrawable drawable) {
			try {
				Nurbs nurbs = new Nurbs();
				// The method named here must exist on this object and take the error code.
				nurbs.nurbsCallback(nurbs.GLU_ERROR, this, "nurbsError");
				float[] knots = { 0, 1, 2, 3 };
				nurbs.beginSurface();
				// order 4 needs more than 4 knots: GLU refuses this surface
				nurbs.nurbsSurface(4, knots, 4, knots, 3, 3, new float[48], 4, 4, GL2.GL_MAP2_VERTEX_3);
				nurbs.endSurface();
				// There is no method by this name, and the exception this call is expected to
				// throw is kept in thrown.
				nurbs.nurbsCallback(nurbs.GLU_ERROR, this, "noSuchMethod");
			} catch (RuntimeException e) {
				thrown = e;
			}
		}

		public void init(GLAutoDrawable drawable) {
		}

		public void dispose(GLAutoDrawable drawable) {
		}

		public void reshape(GLAutoDrawable drawable, int x, int y, int w, int h) {
		}
	}

	@Test
	public void aGluErrorReachesTheNamedCallback() {
		GLProfile profile = GLProfile.getDefault();
		// A 16 by 16 offscreen drawable is enough to get a context for GLU.
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null,
				new GLCapabilities(profile), null, 16, 16, null);
		Target target = new Target();
		drawable.addGLEventListener(target);
		drawable.display();
		drawable.destroy();

		// The refused surface reports exactly one error, before the callback is changed to the
		// missing method.
		assertEquals(1, target.errors.size());
		int code = target.errors.get(0);
		assertTrue(String.valueOf(code), code >= 100251 && code <= 100287);
		if (!(target.thrown instanceof JoglNativeException)) fail("a missing callback method is not refused: " + target.thrown);
	}
}
