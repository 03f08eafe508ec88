/*
 * Axis-aligned box primitive stored as two opposite corners in the inherited property table, drawn
 * in OpenGL as six textured quads and exported as a POV-Ray box statement. Both render and povray
 * read the six corner values fresh on every call, so property edits show up on the next draw or
 * export. render applies the transparency header and footer only when the material setup reports
 * transparency, and binds and unbinds the Texture property around the quads.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Box extends Primitive {
	private static final long serialVersionUID = 1L;

	/**
	 * The trailing space is part of each key, so lookups must match these constants exactly.
	 */
	public static final String KEY_X1 = "X1 ";
	public static final String KEY_Y1 = "Y1 ";
	public static final String KEY_Z1 = "Z1 ";
	public static final String KEY_X2 = "X2 ";
	public static final String KEY_Y2 = "Y2 ";
	public static final String KEY_Z2 = "Z2 ";

	/**
	 * Default corners (-0.5,-0.5,-0.5) and (0.5,0.5,0.5) give a unit cube centred on the origin.
	 */
	public Box() {
		super("Box");
		properties.setProperty(KEY_X1, "NUMERIC",
				new Double(-0.5));
		properties.setProperty(KEY_Y1, "NUMERIC",
				new Double(-0.5));
		properties.setProperty(KEY_Z1, "NUMERIC",
				new Double(-0.5));
		properties.setProperty(KEY_X2, "NUMERIC",
				new Double(0.5));
		properties.setProperty(KEY_Y2, "NUMERIC",
				new Double(0.5));
		properties.setProperty(KEY_Z2, "NUMERIC",
				new Double(0.5));
	}

	/**
	 * One corner sits at the origin and the other at (width, height, depth); e.g. 2, 1, 3 gives
	 * (0,0,0)-(2,1,3).
	 */
	public Box(double width, double height, double depth) {
		super("Box");
		properties.setProperty(KEY_X1, "NUMERIC",
				new Double(0.0));
		properties.setProperty(KEY_Y1, "NUMERIC",
				new Double(0.0));
		properties.setProperty(KEY_Z1, "NUMERIC",
				new Double(0.0));
		properties.setProperty(KEY_X2, "NUMERIC",
				new Double(width));
		properties.setProperty(KEY_Y2, "NUMERIC",
				new Double(height));
		properties.setProperty(KEY_Z2, "NUMERIC",
				new Double(depth));
	}

	public void render(GL glBase, GLU glu, GLUT glut) {
		GL2 gl = glBase.getGL2();
		// The returned flag decides both the header here and the footer at the end, keeping the
		// two paired.
		boolean transparency = setMatterials(gl, glu, glut);
		if(transparency){
			setHeaderTransparency(gl, glu, glut);
		}

		double x1 = ((Double) properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double) properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double) properties.getValue(KEY_Z1)).doubleValue();
		double x2 = ((Double) properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double) properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();

		// Twelve doubles per face (four corners of three coordinates), with faces in the order z1,
		// y2, z2, y1, x2, x1 planes to match the normal array.
		double[] vertices = { x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1,
				x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, x1, y2, z2, x2,
				y2, z2, x2, y1, z2, x1, y1, z2, x1, y1, z2, x2, y1, z2, x2, y1,
				z1, x1, y1, z1, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1,
				x1, y1, z2, x1, y1, z1, x1, y2, z1, x1, y2, z2 };

		// One unit normal of three doubles per face, in the same face order as the vertices: -Z,
		// +Y, +Z, -Y, +X, -X.
		double[] normal = { 0.0, 0.0, -1.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0,
				-1.0, 0.0, 1.0, 0.0, 0.0, -1.0, 0.0, 0.0 };

		TextureManager.bind(gl, (String) properties.getValue("Texture "));

		// Face i reads its normal at offset i*3 and its corners at i*12, +3, +6 and +9; e.g. face
		// 4 takes normal (1,0,0) from index 12 and corners from index 48. Texture coordinates
		// (0,0), (1,0), (1,1), (0,1) stretch the whole texture across each face.
		for (int i = 0; i < 6; i++) {
			gl.glBegin(GL2.GL_QUADS);
			gl.glNormal3dv(normal, i * 3);
			gl.glTexCoord2d(0, 0);
			gl.glVertex3dv(vertices, i * 12);
			gl.glTexCoord2d(1, 0);
			gl.glVertex3dv(vertices, i * 12 + 3);
			gl.glTexCoord2d(1, 1);
			gl.glVertex3dv(vertices, i * 12 + 6);
			gl.glTexCoord2d(0, 1);
			gl.glVertex3dv(vertices, i * 12 + 9);
			gl.glEnd();
		}
		TextureManager.unbind(gl);
		if (transparency) {
			setFooterTransparency(gl, glu, glut);
		}
	}

	/**
	 * For the default box this gives name followed by ": (-0.5, -0.5, -0.5) - (0.5, 0.5, 0.5)".
	 */
	public String toString() {
		double x1 = ((Double) properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double) properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double) properties.getValue(KEY_Z1)).doubleValue();
		double x2 = ((Double) properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double) properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();

		return name + ": (" + x1 + ", " + y1 + ", " + z1 + ") - (" + x2 + ", "
				+ y2 + ", " + z2 + ")";
	}

	public void povray(OutputStream os, StringBuffer tr) throws IOException {
		Color color = (Color) properties.getValue("Diffuse ");
		
		// Alpha is inverted into the filter amount of the rgbf colour, so Alpha 0.75 writes 0.25;
		// unboxing throws NullPointerException if any of these material values is null.
		Double alpha = 1.0 - (Double) properties.getValue("Alpha ");
		Double ambient = (Double) properties.getValue("Ambient ");
		Double specular = (Double) properties.getValue("Specular ");
		// Shinness maps to roughness as 1 - Shinness/128: 64 gives 0.5, 128 gives 0 and 0 gives 1.
		Double shininess = 1.0 - (Double) properties.getValue("Shinness ") / 128.0;
		Double emission = (Double) properties.getValue("Emission ");
		double x1 = ((Double) properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double) properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double) properties.getValue(KEY_Z1)).doubleValue();
		double x2 = ((Double) properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double) properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double) properties.getValue(KEY_Z2)).doubleValue();
		// Colour channels in 0–255 scale to 0–1, e.g. red 255 becomes 1.0 and 51 becomes 0.2.
		double r = color.getRed() / 255.0;
		double g = color.getGreen() / 255.0;
		double b = color.getBlue() / 255.0;

		os.write("box{".getBytes());
		os.write(CR);
		os.write(TB);
		os.write("<".getBytes());
		os.write(Double.toString(x1).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(y1).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(z1).getBytes());
		os.write(">".getBytes());
		os.write(",".getBytes());
		os.write("<".getBytes());
		os.write(Double.toString(x2).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(y2).getBytes());
		os.write(",".getBytes());
		os.write(Double.toString(z2).getBytes());
		os.write(">".getBytes());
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
		// The texture block is written only when a Texture name is set, and the name is inserted
		// verbatim.
		if (properties.getValue("Texture ") != null) {
			os.write(TB);
			os.write("texture{".getBytes());
			os.write(((String) properties.getValue("Texture "))
					.getBytes());
			os.write("}".getBytes());
			os.write(CR);
		}
		
		// Zero emission skips the interior media block entirely.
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
		// The caller's buffer text is placed inside the box statement, just before its closing
		// brace.
		os.write(tr.toString().getBytes());
		os.write("}".getBytes());
		os.write(CR);
		os.write(CR);
	}
}
