/*
 * Cone primitive whose base radius and height live in the inherited property table under Radius 1
 * and Z2, drawn in OpenGL as a GLUT cone plus a filled base disc and exported as a POV-Ray cone.
 * The OpenGL drawing is rotated so the axis runs along +Y, matching the export, whose base sits at
 * the origin and whose apex is at <0,height,0> with radius 0. Both render and povray read the
 * values fresh on each call.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Cone extends Primitive {
	private static final long serialVersionUID = 1L;

	public static final String KEY_X1 = "X1 ";
	public static final String KEY_Y1 = "Y1 ";
	public static final String KEY_Z1 = "Z1 ";
	public static final String KEY_RADIUS1 = "Radius 1 ";
	public static final String KEY_X2 = "X2 ";
	public static final String KEY_Y2 = "Y2 ";
	public static final String KEY_Z2 = "Z2 ";
	public static final String KEY_RADIUS2 = "Radius 2 ";
	public static final String KEY_OPEN = "Open ";

	/**
	 * Default cone has base radius 1 and height 1.
	 */
	public Cone() {
		super("Cone");
		properties.setProperty(KEY_RADIUS1, "NUMERIC",
				new Double(1.0));
		properties.setProperty(KEY_Z2, "NUMERIC",
				new Double(1.0));
	}

	/**
	 * Height is stored under Z2, which render and povray use as the length along the cone's axis.
	 */
	public Cone(double radius, double height) {
		super("Cone");
		properties.setProperty(KEY_RADIUS1, "NUMERIC",
				new Double(radius));
		properties.setProperty(KEY_Z2, "NUMERIC",
				new Double(height));
	}

	public void render(GL glBase, GLU glu, GLUT glut) {
		// The material flag decides whether the transparency header here and the matching footer
		// at the end are applied.
		boolean transparency = setMatterials(glBase, glu, glut);
		GL2 gl = glBase.getGL2();
		if(transparency){
			setHeaderTransparency(gl, glu, glut);
		}
		double r1 = ((Double) properties.getValue(KEY_RADIUS1)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();

		// No per-vertex texture coordinates are supplied below, so the texture's placement depends
		// on this sphere-mapping bind.
		TextureManager.bindAsSphereMapping(gl,
				(String) properties.getValue("Texture "));

		// The push/pop pair confines the rotation to this cone; turning -90 degrees about X maps
		// GLUT's +Z cone axis onto +Y, so the apex ends at (0, height, 0).
		gl.glPushMatrix();
		gl.glRotated(-90.0, 1.0, 0.0, 0.0);
		// GLUT's cone has no base cap, hence the fan that follows; it uses 24 slices and 24
		// stacks.
		glut.glutSolidCone(r1, z2, 24, 24);

		// Base disc in the local z=0 plane, centred on the origin and facing -Z, which points down
		// after the rotation.
		gl.glBegin(GL2.GL_TRIANGLE_FAN);
		gl.glNormal3d(0.0, 0.0, -1.0);
		gl.glVertex3d(0.0, 0.0, 0.0);
		// Twenty-four rim points 15 degrees (2π/24) apart; e.g. i=6 gives (r1, 0) because sin is 1
		// and cos is 0 there.
		double step = 2.0 * Math.PI / 24;
		for (int i = 0; i < 24; i++) {
			gl.glVertex3d(r1 * Math.sin(step * i), r1 * Math.cos(step * i), 0.0);
		}
		// Repeats the i=0 rim point (0, r1) to close the fan's last triangle.
		gl.glVertex3d(0.0, r1, 0.0);
		gl.glEnd();
		gl.glPopMatrix();

		TextureManager.unbind(gl);
		if (transparency) {
			setFooterTransparency(gl, glu, glut);
		}
	}

	public String toString() {
		double r1 = ((Double) properties.getValue(KEY_RADIUS1)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();

		// The default cone gives name followed by ": radius=1.0 height=1.0".
		return name + ": radius=" + r1 + " height=" + z2;
	}

	public void povray(OutputStream os, StringBuffer tr) throws IOException {
		Color color = (Color) properties.getValue("Diffuse ");
		// Same material conversions as the box export: the filter is 1 minus Alpha and the
		// roughness is 1 minus Shinness/128.
		Double alpha = 1.0 - (Double) properties.getValue("Alpha ");
		Double ambient = (Double) properties.getValue("Ambient ");
		Double specular = (Double) properties.getValue("Specular ");
		Double shininess = 1.0 - (Double) properties.getValue("Shinness ") / 128.0;
		Double emission = (Double) properties.getValue("Emission ");
		double r1 = ((Double) properties.getValue(KEY_RADIUS1)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();
		double r = color.getRed() / 255.0;
		double g = color.getGreen() / 255.0;
		double b = color.getBlue() / 255.0;

		os.write("cone{".getBytes());
		os.write(CR);
		os.write(TB);
		// The base at the origin with radius r1 and the apex at <0,height,0> with radius 0 lie
		// along Y, matching the rotated OpenGL cone; e.g. radius 2 and height 3 write
		// <0,0,0>,2.0,<0,3.0,0>,0.
		os.write("<0,0,0>".getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(r1).getBytes());
		os.write(",".getBytes());
		os.write("<0,".getBytes());
		os.write(Double.toString(z2).getBytes());
		os.write(",0>,0".getBytes());
		os.write(CR);
		os.write(TB);
		os.write("pigment{color rgbf<".getBytes());
		os.write(Double.toString(r).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(g).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(b).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(alpha).getBytes());
		os.write(">}".getBytes());
		os.write(CR);
		// The texture and emission blocks are optional, written only for a set texture or a
		// nonzero emission.
		if (properties.getValue("Texture ") != null) {
			os.write(TB);
			os.write("texture{".getBytes());
			os.write(((String) properties.getValue("Texture "))
					.getBytes());
			os.write("}".getBytes());
			os.write(CR);
		}
		if (emission.doubleValue() != 0.0) {
			os.write(TB);
			os.write("interior{media{emission rgb ".getBytes());
			os.write(Double.toString(emission).getBytes());
			os.write("}}".getBytes());
			os.write(CR);
		}
		os.write(TB);
		os.write("finish{".getBytes());
		os.write("ambient ".getBytes());
		os.write(Double.toString(ambient).getBytes());
		os.write(" specular ".getBytes());
		os.write(Double.toString(specular).getBytes());
		os.write(" roughness ".getBytes());
		os.write(Double.toString(shininess).getBytes());
		os.write("}".getBytes());
		os.write(CR);
		// The caller's buffer text goes inside the cone statement, before its closing brace.
		os.write(tr.toString().getBytes());
		os.write("}".getBytes());
		os.write(CR);
		os.write(CR);
	}
}
