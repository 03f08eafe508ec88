import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Sphere primitive whose only own property is its radius. Material and texture values are read
 * from the shared property keys in render and povray.
 */
public class Sphere extends Primitive {
	private static final long serialVersionUID = 1L;

	// The key for radius value
	public static String KEY_RADIUS = "Radius ";

	/**
	 * This constructor method is used for creating a sphere with default radius
	 * value.
	 */
	public Sphere() {
		super("Sphere");

		// The default radius is 1.
		properties.setProperty(KEY_RADIUS, "NUMERIC", new Double(1.));
	}

	/**
	 * This constructor method is used for creating a sphere with specified
	 * radius value.
	 * 
	 * @param radius Radius of the sphere
	 */
	public Sphere(double radius) {
		// Call super constructor method of Primitive class
		super("Sphere");

		// Specify the value of the property
		properties.setProperty(KEY_RADIUS, "NUMERIC", new Double(radius));
	}

	/**
	 * {@inheritDoc}
	 */
	public void render(GL gl, GLU glu, GLUT glut) {
		// Enable all materials
		boolean transparency = setMatterials(gl, glu, glut);

		// The transparency header and footer are both gated on the same flag, so they always come
		// as a pair around the drawing.
		if (transparency) {
			setHeaderTransparency(gl, glu, glut);
		}

		// Radius of the sphere
		double r = ((Double) properties.getValue(KEY_RADIUS)).doubleValue();

		// A null texture name leaves GL state untouched. An unregistered name binds texture 0 and
		// disables 2D texturing.
		TextureManager.bindAsSphereMapping(gl,
				(String) properties.getValue("Texture "));

		// Visualize the corresponding openGL object
		glut.glutSolidSphere(r, 24, 24);

		// This always runs, so texture generation and 2D texturing are off for whatever is drawn
		// next.
		TextureManager.unbind(gl);

		if (transparency) {
			setFooterTransparency(gl, glu, glut);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void povray(OutputStream out, StringBuffer transform)
			throws IOException {
		// Get all properties of the sphere
		Color color = (Color) properties.getValue("Diffuse ");
		// The POV-Ray filter value is the complement of the OpenGL alpha. For example, alpha 0.25
		// gives filter 0.75.
		Double alpha = 1. - ((Double) properties.getValue("Alpha ")).doubleValue();
		Double ambient = (Double) properties.getValue("Ambient ");
		Double specular = (Double) properties.getValue("Specular ");
		// Shininess in 0..128 maps to roughness 1..0. For example, 64 gives 0.5.
		Double shininess = 1. - ((Double) properties
				.getValue("Shinness ")).doubleValue() / 128.;
		Double emission = (Double) properties.getValue("Emission ");

		double radius = ((Double) properties.getValue(KEY_RADIUS))
				.doubleValue();

		// Get the color(rgb)
		double r = (double) color.getRed() / 255.;
		// Color components are scaled from 0..255 to 0..1. For example, 255 gives 1.0 and 128
		// gives about 0.502.
		double g = (double) color.getGreen() / 255.;
		double b = (double) color.getBlue() / 255.;

		out.write(CR);
		out.write("sphere{".getBytes());
		out.write(CR);

		out.write(TB);
		// The sphere is centred at the origin. Its placement comes only from the transform text
		// written before the closing brace.
		out.write("<0,0,0> ,".getBytes());
		out.write(Double.toString(radius).getBytes());
		out.write(CR);

		out.write(TB);
		out.write("pigment{color rgbf<".getBytes());
		out.write(Double.toString(r).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(g).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(b).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(alpha.doubleValue()).getBytes());
		out.write(">}".getBytes());
		out.write(CR);

		// The texture name is written as a bare POV-Ray identifier, so it must be declared by one
		// of the includes that TextureManager.povray writes.
		if (properties.getValue("Texture ") != null) {
			out.write(TB);
			out.write("texture{".getBytes());
			out.write(((String) properties.getValue("Texture ")).getBytes());
			out.write("}".getBytes());
			out.write(CR);
		}

		// The emission block is written only for a nonzero value.
		if (emission.doubleValue() != 0.) {
			out.write(TB);
			out.write("interior{media{emission rgb ".getBytes());
			out.write(Double.toString(emission.doubleValue()).getBytes());
			out.write("}}".getBytes());
			out.write(CR);
		}

		out.write(TB);
		out.write("finish{".getBytes());
		out.write("ambient ".getBytes());
		out.write(Double.toString(ambient.doubleValue()).getBytes());
		out.write(" specular ".getBytes());
		out.write(Double.toString(specular.doubleValue()).getBytes());
		out.write(" roughness ".getBytes());
		out.write(Double.toString(shininess.doubleValue()).getBytes());
		out.write("}".getBytes());
		out.write(CR);
		// The transform text must stay inside the closing brace so that it applies to this object.
		out.write(transform.toString().getBytes());
		out.write("}".getBytes());
		out.write(CR);
		out.write(CR);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		double r = ((Double) properties.getValue(KEY_RADIUS)).doubleValue();

		return "Sphere: radius=" + r;
	}
}
