import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

/**
 * Translation by the X, Y and Z properties.
 */
public class Translate extends Transform {
	private static final long serialVersionUID = 1L;

	// Properties
	public static final String KEY_X = "X ";
	public static final String KEY_Y = "Y ";
	public static final String KEY_Z = "Z ";

	/**
	 * This constructor method is used for creating a translate element.
	 */
	public Translate() {
		super("Translate");

		// Set properties
		properties.setProperty(KEY_X, "NUMERIC", new Double(0.));
		properties.setProperty(KEY_Y, "NUMERIC", new Double(0.));
		properties.setProperty(KEY_Z, "NUMERIC", new Double(0.));
	}

	/**
	 * This constructor method is used for creating a translate element with
	 * special properties.
	 * 
	 * @param x
	 *            X value of the translate element
	 * @param y
	 *            Y value of the translate element
	 * @param z
	 *            Z value of the translate element
	 */
	public Translate(double x, double y, double z) {
		super("Translate");

		// Set properties
		properties.setProperty(KEY_X, "NUMERIC", new Double(x));
		properties.setProperty(KEY_Y, "NUMERIC", new Double(y));
		properties.setProperty(KEY_Z, "NUMERIC", new Double(z));
	}

	/**
	 * {@inheritDoc}
	 */
	public void render(GL gl, GLU glu, GLUT glut) {
		GL2 gl2 = gl.getGL2();

		// The cast and unboxing require each property to hold a non-null Double.
		double x = (Double) properties.getValue(KEY_X);
		double y = (Double) properties.getValue(KEY_Y);
		double z = (Double) properties.getValue(KEY_Z);

		// There is no push or pop here, so the translation stays in effect for everything rendered
		// afterwards until the caller restores the matrix.
		gl2.glTranslated(x, y, z);
	}

	/**
	 * {@inheritDoc}
	 */
	public void povray(OutputStream out, StringBuffer transform)
			throws IOException {
		double x = (Double) properties.getValue(KEY_X);
		double y = (Double) properties.getValue(KEY_Y);
		double z = (Double) properties.getValue(KEY_Z);

		// Appends the POV-Ray modifier. For example, (1, 0, -2.5) gives "translate<1.0,0.0,-2.5>".
		povray_add_transform(transform, "translate<" + x + "," + y + "," + z + ">");
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Prints the raw property values, whatever objects they hold.
		return name + ": (" + properties.getValue(KEY_X) + ","
				+ properties.getValue(KEY_Y) + "," + properties.getValue(KEY_Z) + ")";
	}
}
