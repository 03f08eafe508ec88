import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

/**
 * Torus primitive with a major radius (from the centre to the tube centre) and a minor radius (the
 * tube itself).
 */
public class Torus extends Primitive {
	private static final long serialVersionUID = 1L;

	// The keys for major and minor radius
	public static final String KEY_MAJOR_RADIUS = "Major radius ";
	public static final String KEY_MINOR_RADIUS = "Minor radius ";

	/*
	 * This constructor method is used for creating a torus according to default
	 * radius values.
	 */
	public Torus() {
		// Call super constructor
		super("Torus");

		// Set the default major and minor radius of the torus
		properties.setProperty(KEY_MAJOR_RADIUS, "NUMERIC", new Double(1.));
		// The defaults are a major radius of 1 and a minor radius of 0.5.
		properties.setProperty(KEY_MINOR_RADIUS, "NUMERIC", new Double(0.5));
	}

	/**
	 * This constructor method is used for creating a torus according to the
	 * specified radius values.
	 * 
	 * @param major_radius
	 *            Major radius of the torus
	 * @param minor_radius
	 *            Minor radius of the torus
	 */
	public Torus(double major_radius, double minor_radius) {
		// Call super constructor
		super("Torus");

		// Set major and minor radius of the torus
		properties
				.setProperty(KEY_MAJOR_RADIUS, "NUMERIC", new Double(major_radius));
		properties
				.setProperty(KEY_MINOR_RADIUS, "NUMERIC", new Double(minor_radius));
	}

	/**
	 * {@inheritDoc}
	 */
	public void render(GL gl, GLU glu, GLUT glut) {
		// Enable all materials
		boolean transparency = setMatterials(gl, glu, glut);

		if (transparency) {
			setHeaderTransparency(gl, glu, glut);
		}

		GL2 gl2 = gl.getGL2();

		// Get major and minor radius of the torus
		double major_radius = ((Double) properties.getValue(KEY_MAJOR_RADIUS))
				.doubleValue();
		double minor_radius = ((Double) properties.getValue(KEY_MINOR_RADIUS))
				.doubleValue();

		TextureManager.bindAsSphereMapping(gl2,
				(String) properties.getValue("Texture "));

		gl2.glPushMatrix();
		// GLUT builds the ring in the XY plane around Z. Rotating 90 degrees about X lays it in
		// the XZ plane around Y.
		gl2.glRotated(90., 1., 0., 0.);
		// GLUT takes the tube (minor) radius first and the ring (major) radius second.
		glut.glutSolidTorus(minor_radius, major_radius, 24, 24);
		// Popping the matrix keeps the rotation from reaching later elements.
		gl2.glPopMatrix();

		TextureManager.unbind(gl2);

		if (transparency) {
			setFooterTransparency(gl, glu, glut);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Get major and minor circle of the torus
		double major_radius = ((Double) properties.getValue(KEY_MAJOR_RADIUS))
				.doubleValue();
		double minor_radius = ((Double) properties.getValue(KEY_MINOR_RADIUS))
				.doubleValue();
		return name + ": major_radius=" + major_radius + ", minor_radius="
				+ minor_radius;
	}

	/**
	 * {@inheritDoc}
	 */
	public void povray(OutputStream out, StringBuffer transform)
			throws IOException {
		// Get all properties of the torus
		Color color = (Color) properties.getValue("Diffuse ");
		// Auto-unboxing throws NullPointerException if Alpha is missing. The filter value is 1
		// minus alpha.
		Double alpha = 1 - (Double) properties.getValue("Alpha ");
		Double ambient = (Double) properties.getValue("Ambient ");
		Double specular = (Double) properties.getValue("Specular ");
		Double shininess = 1.
				- ((Double) properties.getValue("Shinness "))
						.doubleValue() / 128.;
		Double emission = (Double) properties.getValue("Emission ");

		// Get major and minor radius of the torus
		double major_radius = ((Double) properties.getValue(KEY_MAJOR_RADIUS))
				.doubleValue();
		double minor_radius = ((Double) properties.getValue(KEY_MINOR_RADIUS))
				.doubleValue();

		// Get RGB color values
		double r = color.getRed() / 255.;
		double g = color.getGreen() / 255.;
		double b = color.getBlue() / 255.;

		// Unlike Sphere, no blank line is written before the object.
		out.write("torus{".getBytes());
		out.write(CR);

		out.write(TB);
		// POV-Ray expects the major radius first, which is the reverse of the GLUT call order.
		out.write(Double.toString(major_radius).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(minor_radius).getBytes());
		out.write(CR);

		out.write(TB);
		out.write("pigment{color rgbf<".getBytes());
		out.write(Double.toString(r).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(g).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(b).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(alpha).getBytes());
		out.write(">}".getBytes());
		out.write(CR);

		if (properties.getValue("Texture ") != null) {
			out.write(TB);
			out.write("texture{".getBytes());
			out.write(((String) properties.getValue("Texture ")).getBytes());
			out.write("}".getBytes());
			out.write(CR);
		}

		// Unboxing here throws if Emission is null.
		if (emission != 0) {
			out.write(TB);
			out.write("interior{media{emission rgb ".getBytes());
			out.write(Double.toString(emission).getBytes());
			out.write("}}".getBytes());
			out.write(CR);
		}

		out.write(TB);
		out.write("finish{".getBytes());
		out.write("ambient ".getBytes());
		out.write(Double.toString(ambient).getBytes());
		out.write(" specular ".getBytes());
		out.write(Double.toString(specular).getBytes());
		out.write(" roughness ".getBytes());
		out.write(Double.toString(shininess).getBytes());
		out.write("}".getBytes());
		out.write(CR);
		out.write(transform.toString().getBytes());
		out.write("}".getBytes());
		out.write(CR);
		out.write(CR);
	}

}
