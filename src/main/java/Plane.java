/*
 * Draws a horizontal plane at a configurable height, both as an OpenGL quad for the preview and as
 * a POV-Ray plane statement. The height is kept under KEY_Y in the inherited property set, beside
 * the material keys that both output paths read.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Plane extends Primitive {
	private static final long serialVersionUID = 1L;
	public static final String KEY_Y = "Y ";

	public Plane() {
		super("Plane");
		// Registers the height as a NUMERIC property, so it can be edited like the other
		// properties.
		properties.setProperty(KEY_Y, "NUMERIC", new Double(0));
	}

	public Plane(double y) {
		super("Plane");
		properties.setProperty(KEY_Y, "NUMERIC", new Double(y));
	}

	@Override
	public void render(GL glBase, GLU glu, GLUT glut) {
		// Transparent materials need the matching header and footer calls around the drawing.
		boolean transparency = setMatterials(glBase, glu, glut);
		if (transparency) {
			setHeaderTransparency(glBase, glu, glut);
		}
		GL2 gl = glBase.getGL2();
		double y = (Double) properties.getValue(KEY_Y);
		TextureManager.bind(gl, (String) properties.getValue("Texture "));
		gl.glShadeModel(GL2.GL_SMOOTH);
		gl.glBegin(GL2.GL_QUADS);
		gl.glNormal3d(0, 1, 0);
		gl.glTexCoord2d(0, 0);
		// The infinite plane is approximated in the preview by a 200 by 200 square centered on the
		// y axis, with its normal pointing up.
		gl.glVertex3d(-100, y, 100);
		// Texture coordinates run from 0 to 10, so with repeat wrapping the texture tiles ten
		// times along each side.
		gl.glTexCoord2d(10, 0);
		gl.glVertex3d(100, y, 100);
		gl.glTexCoord2d(10, 10);
		gl.glVertex3d(100, y, -100);
		gl.glTexCoord2d(0, 10);
		gl.glVertex3d(-100, y, -100);
		gl.glEnd();
		TextureManager.unbind(gl);
		if (transparency) {
			setFooterTransparency(gl, glu, glut);
		}
	}

	@Override
	public String toString() {
		double y = (Double) properties.getValue(KEY_Y);
		return name + ": ( y=" + y + ")";
	}

	// for POV-Ray
	@Override
	public void povray(OutputStream out, StringBuffer transform)
			throws IOException {
		Color color = (Color) properties.getValue("Diffuse ");
		// The stored alpha is opacity, and POV-Ray's filter channel wants its complement, so alpha
		// 1 gives filter 0.
		Double alpha = 1 - (Double) properties.getValue("Alpha ");
		Double ambient = (Double) properties.getValue("Ambient ");
		Double specular = (Double) properties.getValue("Specular ");
		// Maps a shininess of 0 to 128 onto a roughness of 1 to 0; for example, 64 becomes 0.5.
		Double shininess = 1 - (Double) properties.getValue("Shinness ")
				/ 128.0;
		Double emission = (Double) properties.getValue("Emission ");
		double y = (Double) properties.getValue(KEY_Y);

		double r = color.getRed() / 255.0;
		double g = color.getGreen() / 255.0;
		double b = color.getBlue() / 255.0;

		out.write("plane{".getBytes());
		out.write(CR);
		out.write(TB);
		out.write("y, ".getBytes());
		out.write(Double.toString(y).getBytes());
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
		// A texture block is written only when a texture name is set, and the name is emitted as
		// given.
		if (properties.getValue("Texture ") != null) {
			out.write(TB);
			out.write("texture{".getBytes());
			out.write(((String) properties.getValue("Texture ")).getBytes());
			out.write("}".getBytes());
			out.write(CR);
		}
		// An emission medium is added only for a non-zero emission.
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
		// The caller's transform text goes inside the closing brace, so it applies to this plane.
		out.write(transform.toString().getBytes());
		out.write("}".getBytes());
		out.write(CR);
		out.write(CR);
	}
}
