/*
 * Stores a cylinder's cap height, base height and radius as numeric properties and turns them into
 * output two ways. render applies material and optional transparency, binds any texture and draws
 * a solid cylinder through OpenGL. povray writes an equivalent POV-Ray cylinder block with
 * pigment, texture, emission and finish taken from shared material properties, then the caller's
 * transform text. toString reads the same three properties for a one-line summary.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Cylinder extends Primitive {

	private static final long serialVersionUID = 1L;

	public static String KEY_CAP_POINT = "Cap point ";
	public static String KEY_BASE_POINT = "Base point ";
	public static String KEY_RADIUS = "Radius ";

	public Cylinder() {
		super("Cylinder");
		properties.setProperty( KEY_CAP_POINT, "NUMERIC", new Double( 1.0 ) );
		properties.setProperty( KEY_BASE_POINT, "NUMERIC", new Double( -1.0 ) );
		properties.setProperty( KEY_RADIUS, "NUMERIC", new Double( 1.0 ) );
	}

	public Cylinder( double cap,
					 double base,
					 double r) {
		super("Cylinder");
		properties.setProperty( KEY_CAP_POINT, "NUMERIC", new Double( cap ) );
		properties.setProperty( KEY_BASE_POINT, "NUMERIC", new Double( base ) );
		properties.setProperty( KEY_RADIUS, "NUMERIC", new Double( r ) );
	}

	public void render( GL gl, GLU glu, GLUT glut ) {

		// The returned flag decides whether the transparency header and footer calls wrap the
		// drawing; both checks use this one value.
		boolean transparency = setMatterials( gl, glu, glut );
		if ( transparency )
			setHeaderTransparency( gl, glu, glut );

		double cap = ((Double)properties.getValue( KEY_CAP_POINT )).doubleValue();
		double base = ((Double)properties.getValue( KEY_BASE_POINT )).doubleValue();
		double r = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();

		// The texture is bound before the geometry and unbound right after, so it applies to this
		// cylinder only.
		TextureManager.bindAsSphereMapping( gl, (String)properties.getValue( "Texture " ) );
		SolidCylinder( gl, r, cap, base );
		TextureManager.unbind( gl );

		if ( transparency )
			setFooterTransparency( gl, glu, glut );
	}


	private void SolidCylinder(GL glBase,  double r, double cap, double base ) {
		GL2 gl = glBase.getGL2();
		// With 360 segments each step is 2π/360, about 0.01745 radians, so every vertex is one
		// degree further round the circle.
		int n = 360;
		double angle = 2. * Math.PI / (double)n;

		gl.glPushMatrix();
		// Rotating -90 degrees about x maps local z onto world y, so base and cap become heights
		// on the y axis, matching the POV-Ray output.
		gl.glRotated(-90.0, 1, 0, 0);
 
		// Bottom face: a 360-sided polygon in the plane z=base whose normal becomes world -y after
		// the rotation.
		gl.glBegin( GL2.GL_POLYGON );
		gl.glNormal3d(0.0, 0.0, -1.0);
		int i;
		for (i = 0; i < n; ++i)
			gl.glVertex3d( r*Math.cos(angle*i), r*Math.sin(angle*i), base );
		gl.glEnd();

		gl.glBegin(GL2.GL_QUAD_STRIP);

		// The loop runs to i == n inclusive, so the last pair of vertices repeats the first
		// position and closes the side strip.
		for (i = 0; i <= n; ++i) {
			// The side normal points straight out from the axis at this angle; its length equals
			// r.
			gl.glNormal3d(r*Math.cos(angle*i), r*Math.sin(angle*i), 0.0);
			gl.glVertex3d( r*Math.cos(angle*i), r*Math.sin(angle*i), base);
			gl.glVertex3d( r*Math.cos(angle*i), r*Math.sin(angle*i), cap);
		}
		gl.glEnd();

		gl.glBegin( GL2.GL_POLYGON );
		gl.glNormal3d(0.0, 0.0, 1.0);
		for (i = 0; i < n; ++i)
			gl.glVertex3d( r*Math.cos(angle*i), r*Math.sin(angle*i), cap );
		gl.glEnd();
		// Popping restores the matrix saved above, so later primitives are not rotated.
		gl.glPopMatrix();
	}


	public void povray( OutputStream out, StringBuffer tr ) throws IOException {
		Color color = (Color)properties.getValue( "Diffuse " );
		// POV-Ray's filter channel is the inverse of Alpha: an Alpha of 0.75 is written as 0.25.
		Double alpha = 1. - ((Double)properties.getValue( "Alpha " )).doubleValue();
		Double ambient = (Double)properties.getValue( "Ambient " );
		Double specular = (Double)properties.getValue( "Specular " );
		// Shininess on a 0–128 scale becomes roughness: 64 gives 1 - 64/128 = 0.5.
		Double shininess = 1 - (Double)properties.getValue( "Shinness " )/128;
		Double emission = (Double)properties.getValue( "Emission " );

		double cap = ((Double)properties.getValue( KEY_CAP_POINT )).doubleValue();
		double base = ((Double)properties.getValue( KEY_BASE_POINT )).doubleValue();
		double r = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();

		// Each 0–255 color channel is scaled to 0–1, so 255 becomes 1.0 and 51 becomes 0.2.
		double R = color.getRed()/255.0;
		double G = color.getGreen()/255.0;
		double B = color.getBlue()/255.0;

		out.write( CR );
		out.write( "cylinder{".getBytes() ); out.write( CR );

		// Both end points lie on the y axis at the base and cap heights, followed by the radius.
		out.write( TB ); out.write( "<0,".getBytes() ); out.write( Double.toString( base ).getBytes() ); out.write( ",0> ,".getBytes() );
		out.write( "<0,".getBytes() ); out.write( Double.toString( cap ).getBytes() ); out.write( ",0> ,".getBytes() );
		out.write( Double.toString( r ).getBytes() );
		out.write( CR );

		out.write( TB ); out.write( "pigment{color rgbf<".getBytes() ); 
		out.write( Double.toString( R ).getBytes() ); out.write( ",".getBytes() );
		out.write( Double.toString( G ).getBytes() ); out.write( ",".getBytes() );
		out.write( Double.toString( B ).getBytes() ); out.write( ",".getBytes() );
		out.write( Double.toString( alpha.doubleValue() ).getBytes() );
		out.write( ">}".getBytes() ); out.write( CR );

		if ( properties.getValue( "Texture " ) != null ) {
			out.write( TB ); out.write( "texture{".getBytes() ); out.write( ((String)properties.getValue( "Texture " )).getBytes() ); out.write( "}".getBytes() ); out.write( CR );
		}

		// The emission medium is only written when the Emission value is nonzero.
		if ( emission != 0.0 ) {
			out.write( TB ); out.write( "interior{media{emission rgb ".getBytes() ); out.write( Double.toString( emission ).getBytes() ); out.write( "}}".getBytes() ); out.write( CR );
		}

		out.write( TB ); out.write( "finish{".getBytes() ); out.write( "ambient ".getBytes() ); out.write( Double.toString( ambient ).getBytes() );
		out.write( " specular ".getBytes() ); out.write( Double.toString( specular ).getBytes() );
		out.write( " roughness ".getBytes() ); out.write( Double.toString( shininess ).getBytes() );
		out.write( "}".getBytes() ); out.write( CR );

		// The transform text goes inside the cylinder block, before its closing brace, so it
		// applies to this object.
		out.write( tr.toString().getBytes() );
		out.write( "}".getBytes() ); out.write( CR );
		out.write( CR );
	}

	
	public String toString() {
		double cap = ((Double)properties.getValue( KEY_CAP_POINT )).doubleValue();
		double base = ((Double)properties.getValue( KEY_BASE_POINT )).doubleValue();
		double r = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();
		return name + ": cap=" + cap + ",base=" + base + ",radius=" + r;
	}
}
