package jogl.glu;

import java.lang.reflect.Method;

import jogl.JoglNativeException;

/**
 * A GLU NURBS renderer that draws surfaces into the OpenGL context current on the calling thread,
 * as inside a GLEventListener's display method. The methods are native, in the library glu_nurbs,
 * which calls the system GLU; the renderer is freed when this object is collected.
 */
public class Nurbs {
	static {
		// Loaded once, on the class's first use; without the library that use fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("glu_nurbs");
	}

	// GLU's values
	public final int GLU_SAMPLING_TOLERANCE = 100203;
	public final int GLU_DISPLAY_MODE = 100204;
	public final int GLU_FILL = 100012;
	public final int GLU_ERROR = 100103;

	/** The GLUnurbs object of the native side. */
	private long renderer;

	/** The object and its method that a GLU error is handed to. */
	private Object errorTarget = null;
	private Method errorMethod = null;

	/**
	 * @throws JoglNativeException when GLU cannot make a renderer
	 */
	public Nurbs() {
		renderer = newRenderer();
	}

	public void nurbsProperty(int property, float value) {
		nurbsProperty(renderer, property, value);
	}

	/**
	 * After this, a GLU error calls the public method of the given name of the target with the
	 * error code, an int.
	 *
	 * @param which GLU_ERROR, the only callback there is here
	 */
	public void nurbsCallback(int which, Object target, String method) {
		if (which != GLU_ERROR) {
			throw new JoglNativeException("Only the GLU_ERROR callback is supported, not " + which);
		}
		try {
			// The method needs a single int parameter; invoke unboxes the Integer that error
			// passes.
			errorMethod = target.getClass().getMethod(method, int.class);
		} catch (NoSuchMethodException e) {
			throw new JoglNativeException("No public method " + method + "(int) in " + target.getClass());
		}
		// Set only after a successful lookup, so a failed call keeps the earlier target.
		errorTarget = target;
		// From here on the native side calls error(int).
		errorCallback(renderer);
	}

	public void beginSurface() {
		beginSurface(renderer);
	}

	public void nurbsSurface(int sKnotCount, float[] sKnots, int tKnotCount, float[] tKnots, int sStride, int tStride,
			float[] ctlPoints, int sOrder, int tOrder, int type) {
		nurbsSurface(renderer, sKnotCount, sKnots, tKnotCount, tKnots, sStride, tStride, ctlPoints, sOrder, tOrder,
				type);
	}

	public void endSurface() {
		endSurface(renderer);
	}

	/** Called by the native side when GLU reports an error. */
	private void error(int code) throws Exception {
		if (errorMethod != null) {
			// An exception of the target's method comes wrapped in an InvocationTargetException.
			errorMethod.invoke(errorTarget, Integer.valueOf(code));
		}
	}

	protected void finalize() {
		// Runs on the finalizer thread, at most once per object.
		deleteRenderer(renderer);
	}

	private static native long newRenderer();

	private static native void deleteRenderer(long renderer);

	private native void nurbsProperty(long renderer, int property, float value);

	private native void errorCallback(long renderer);

	private native void beginSurface(long renderer);

	private native void nurbsSurface(long renderer, int sKnotCount, float[] sKnots, int tKnotCount, float[] tKnots,
			int sStride, int tStride, float[] ctlPoints, int sOrder, int tOrder, int type);

	private native void endSurface(long renderer);
}
