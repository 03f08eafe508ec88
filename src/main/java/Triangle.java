/*
 * Triangle primitive that keeps its three corners as NUMERIC entries in the inherited properties
 * store, under the KEY_ strings, and reads them back on every call instead of caching them. render
 * draws one textured triangle with immediate-mode GL2 calls, toString formats the corners as text,
 * and povray writes a POV-Ray triangle block. All three cast each stored value to Double, so a
 * value of any other type under these keys throws ClassCastException.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Triangle extends Primitive {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each key ends in a space, like the other property keys read below such as "Texture ", "Alpha
	 * " and "Diffuse ".
	 */
	public static String KEY_X1 = "X1 ";
	public static String KEY_Y1 = "Y1 ";
	public static String KEY_Z1 = "Z1 ";
	public static String KEY_X2 = "X2 ";
	public static String KEY_Y2 = "Y2 ";
	public static String KEY_Z2 = "Z2 ";
	public static String KEY_X3 = "X3 ";
	public static String KEY_Y3 = "Y3 ";
	public static String KEY_Z3 = "Z3 ";
	
	/**
	 * Default corners are (0,0,-1), (-1,0,1) and (1,0,1), all in the y=0 plane, which matches the
	 * fixed +y normal that render sends.
	 */
	public Triangle() {
		super("Triangle");
		properties.setProperty(KEY_X1, "NUMERIC", new Double(0.0));
		properties.setProperty(KEY_Y1, "NUMERIC", new Double(0.0));
		properties.setProperty(KEY_Z1, "NUMERIC", new Double(-1.0));
		
		properties.setProperty(KEY_X2, "NUMERIC", new Double(-1.0));
		properties.setProperty(KEY_Y2, "NUMERIC", new Double(0.0));
		properties.setProperty(KEY_Z2, "NUMERIC", new Double(1.0));
		
		properties.setProperty(KEY_X3, "NUMERIC", new Double(1.0));
		properties.setProperty(KEY_Y3, "NUMERIC", new Double(0.0));
		properties.setProperty(KEY_Z3, "NUMERIC", new Double(1.0));
	}
	
	/**
	 * Each coordinate is boxed as a Double because every reader casts the stored value back to
	 * Double.
	 */
	public Triangle(double x1, double y1, double z1, double x2, double y2, double z2, 
			double x3, double y3, double z3) {
		super("Triangle");
		properties.setProperty(KEY_X1, "NUMERIC", new Double(x1));
		properties.setProperty(KEY_Y1, "NUMERIC", new Double(y1));
		properties.setProperty(KEY_Z1, "NUMERIC", new Double(z1));
		
		properties.setProperty(KEY_X2, "NUMERIC", new Double(x2));
		properties.setProperty(KEY_Y2, "NUMERIC", new Double(y2));
		properties.setProperty(KEY_Z2, "NUMERIC", new Double(z2));
		
		properties.setProperty(KEY_X3, "NUMERIC", new Double(x3));
		properties.setProperty(KEY_Y3, "NUMERIC", new Double(y3));
		properties.setProperty(KEY_Z3, "NUMERIC", new Double(z3));
	}
	
	/**
	 * Material setup runs first, and its boolean result decides whether the transparency header
	 * runs before drawing and the matching footer runs after it.
	 */
	@Override
	public void render(GL glContext, GLU glu, GLUT glut) {
		
		double x1 = ((Double)properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double)properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double)properties.getValue(KEY_Z1)).doubleValue();
		
		double x2 = ((Double)properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double)properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double)properties.getValue(KEY_Z2)).doubleValue();
		
		double x3 = ((Double)properties.getValue(KEY_X3)).doubleValue();
		double y3 = ((Double)properties.getValue(KEY_Y3)).doubleValue();
		double z3 = ((Double)properties.getValue(KEY_Z3)).doubleValue();
		
		boolean transparency = this.setMatterials(glContext, glu, glut);
		
		if(transparency){
			this.setHeaderTransparency(glContext, glu, glut);
		}
		GL2 gl = glContext.getGL2();
		// The texture named by the "Texture " property is bound before glBegin and released only
		// after glEnd, so the whole draw sits between the bind and unbind calls.
		TextureManager.bind(gl, (String) properties.getValue("Texture "));
		//graphcis pipeline
		gl.glBegin(GL.GL_TRIANGLES);
			
			// One normal (0,1,0) is set for all three vertices, so lighting treats the surface as
			// facing +y whatever the stored corners are.
			gl.glNormal3d(0.0, 1.0, 0.0);
			
			// Vertices go out in the order corner 2, corner 3, corner 1, with texture coordinates
			// (0,0), (1,0) and (0.5,0.5); the defaults give (-1,0,1), (1,0,1), (0,0,-1).
			gl.glTexCoord2d(0,0);
			gl.glVertex3d(x2, y2, z2);
			gl.glTexCoord2d(1,0);
			gl.glVertex3d(x3, y3, z3);
			gl.glTexCoord2d(.5,.5);
			gl.glVertex3d(x1, y1, z1);
				
		gl.glEnd();
		TextureManager.unbind(gl);
		if(transparency){
			this.setFooterTransparency(gl, glu, glut);
		}
	}

	@Override
	public String toString() {
		double x1 = ((Double)properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double)properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double)properties.getValue(KEY_Z1)).doubleValue();
		
		double x2 = ((Double)properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double)properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double)properties.getValue(KEY_Z2)).doubleValue();
		
		double x3 = ((Double)properties.getValue(KEY_X3)).doubleValue();
		double y3 = ((Double)properties.getValue(KEY_Y3)).doubleValue();
		double z3 = ((Double)properties.getValue(KEY_Z3)).doubleValue();
		// If name holds "Triangle", the defaults give "Triangle:
		// (0.0,0.0,-1.0),(-1.0,0.0,1.0),(1.0,0.0,1.0)".
		return name+": ("+x1+","+y1+","+z1
				+"),("+x2+","+y2+","+z2
				+"),("+x3+","+y3+","+z3+")";
	}
	
	@Override
	public void povray(OutputStream out, StringBuffer transform) throws IOException {
		Color color = (Color)properties.getValue("Diffuse ");
		// Alpha is inverted into the POV-Ray filter value, so a stored 0.25 is written as 0.75; a
		// null Alpha throws NullPointerException on unboxing.
		Double alpha = 1.0-(Double)properties.getValue("Alpha ");
		Double ambient = (Double)properties.getValue("Ambient ");
		Double specular = (Double)properties.getValue("Specular ");
		// Shininess is mapped to roughness as 1 - value/128, so 32 gives 0.75 and 128 gives 0.0:
		// higher shininess means lower roughness.
		Double shininess = 1.0-((Double)properties.getValue("Shinness ")/128.0);
		Double emission =(Double)properties.getValue("Emission ");
		double x1 = ((Double)properties.getValue(KEY_X1)).doubleValue();
		double y1 = ((Double)properties.getValue(KEY_Y1)).doubleValue();
		double z1 = ((Double)properties.getValue(KEY_Z1)).doubleValue();
		
		double x2 = ((Double)properties.getValue(KEY_X2)).doubleValue();
		double y2 = ((Double)properties.getValue(KEY_Y2)).doubleValue();
		double z2 = ((Double)properties.getValue(KEY_Z2)).doubleValue();
		
		double x3 = ((Double)properties.getValue(KEY_X3)).doubleValue();
		double y3 = ((Double)properties.getValue(KEY_Y3)).doubleValue();
		double z3 = ((Double)properties.getValue(KEY_Z3)).doubleValue();
		
		// Colour channels go from 0..255 to 0..1, so a red of 128 becomes about 0.502.
		double r = color.getRed() / 255.0;
		double g = color.getGreen() / 255.0;
		double b = color.getBlue() / 255.0;
		// Text is turned into bytes with the platform default charset; CR and TB come from the
		// superclass and separate and indent the lines.
		out.write("triangle{".getBytes());
		out.write(CR);
		out.write(TB);
		out.write("<".getBytes());
		out.write(Double.toString(x1).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(y1).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(z1).getBytes());
		out.write(">,".getBytes());
		out.write("<".getBytes());
		out.write(Double.toString(x2).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(y2).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(z2).getBytes());
		out.write(">,".getBytes());
		out.write("<".getBytes());
		out.write(Double.toString(x3).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(y3).getBytes());
		out.write(",".getBytes());
		out.write(Double.toString(z3).getBytes());
		out.write(">".getBytes());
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
		// The texture name is written as is inside texture{}, and the line appears only when the
		// property is non-null.
		if(properties.getValue("Texture ")!=null){
			out.write(TB);
			out.write("texture{".getBytes());
			out.write(((String)properties.getValue("Texture ")).getBytes());
			out.write("}".getBytes());
			out.write(CR);
		}
		// The interior media block is written only for nonzero emission; unboxing a null Emission
		// would throw here.
		if(emission!=0.0){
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
		// The caller's transform text goes in verbatim before the closing brace, so it applies
		// inside this triangle block, and the two trailing CRs leave a blank line before the next
		// object.
		out.write(transform.toString().getBytes());
		out.write("}".getBytes());
		out.write(CR);
		out.write(CR);
	}
}
