/*
 * Stores a flat ring's outer radius and hole radius as numeric properties. render applies material
 * and optional transparency, binds any texture and draws the ring in the y=0 plane from quads with
 * an upward normal. povray writes the matching POV-Ray disc centred at the origin with normal
 * <0,1,0>, then pigment, optional texture and emission, finish and the caller's transform text.
 * toString reports both radii.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Disc extends Primitive {

	private static final long serialVersionUID = 1L;

	public static String KEY_RADIUS = "Radius ";
	public static String KEY_HOLE_RADIUS = "Hole radius ";

	public Disc() {
		super( "Disc" );
		properties.setProperty( KEY_RADIUS, "NUMERIC", new Double( 1.0 ) );
		properties.setProperty( KEY_HOLE_RADIUS, "NUMERIC", new Double( 0.0 ) );
	}

	public Disc( double radius, double holeRadius ) {
		super( "Disc" );
		properties.setProperty( KEY_RADIUS, "NUMERIC", new Double( radius ) );
		properties.setProperty( KEY_HOLE_RADIUS, "NUMERIC", new Double( holeRadius ) );
	}

	public void render( GL glBase, GLU glu, GLUT glut ) {
		GL2 gl = glBase.getGL2();

		double radius = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();
		double holeRadius = ((Double)properties.getValue( KEY_HOLE_RADIUS )).doubleValue();

		boolean transparency = setMatterials( gl, glu, glut );
		if ( transparency )
			setHeaderTransparency( gl, glu, glut );

		TextureManager.bindAsSphereMapping( gl, (String)properties.getValue( "Texture " ) );

		// The ring is split into 36 ten-degree sectors; for i=0 the sector runs from 0 to about
		// 0.1745 radians.
		double radian1 = 0;
		double radian2 = 0;
		for( int i=0; i<36; i++) {
			radian1 = (2 * Math.PI /360) * i * 10;
			radian2 = (2 * Math.PI /360) * (i + 1) * 10;
			// Each sector is its own quad: two inner vertices at holeRadius, then two outer ones
			// at radius, in this winding order.
			gl.glBegin( GL2.GL_QUADS );
				gl.glNormal3d( 0, 1, 0 );
				// Each quad gets the whole 0–1 texture square, u along the arc and v from the
				// inner edge to the outer edge.
				gl.glTexCoord2d( 0, 0 );
				// With the default hole radius of 0 both inner vertices sit at the centre, so each
				// quad collapses to a triangle and the disc is solid.
				gl.glVertex3d(holeRadius * Math.cos(radian1), 0, holeRadius * Math.sin(radian1));
				gl.glTexCoord2d( 1, 0 );
				gl.glVertex3d(holeRadius * Math.cos(radian2), 0, holeRadius * Math.sin(radian2));
				gl.glTexCoord2d( 1, 1 );
				gl.glVertex3d(radius * Math.cos(radian2), 0, radius * Math.sin(radian2));
				gl.glTexCoord2d( 0, 1 );
				gl.glVertex3d(radius * Math.cos(radian1), 0, radius * Math.sin(radian1));
			gl.glEnd();
		}
		// Unbinding after the loop keeps the texture from leaking into later primitives.
		TextureManager.unbind( gl );

		if ( transparency )
			setFooterTransparency( gl, glu, glut );
	}
	
	public String toString() {
		double radius = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();
		double holeRadius = ((Double)properties.getValue( KEY_HOLE_RADIUS )).doubleValue();
		return name + ": radius=" + radius +" holeRadius=" + holeRadius;
	}

	public void povray( OutputStream out, StringBuffer tr ) throws IOException {
		Color color = (Color)properties.getValue( "Diffuse " );
		// Alpha is inverted into POV-Ray's filter value: an Alpha of 1.0 is written as 0.0, fully
		// opaque.
		Double alpha = 1. - ((Double)properties.getValue( "Alpha " )).doubleValue();
		Double ambient = (Double)properties.getValue( "Ambient " );
		Double specular = (Double)properties.getValue( "Specular " );
		// Shininess is mapped to roughness as 1 - Shinness/128, so 128 gives 0.0 and 0 gives 1.0.
		Double shininess = 1- (Double)properties.getValue( "Shinness " )/128;
		Double emission = (Double)properties.getValue( "Emission " );

		double radius = ((Double)properties.getValue( KEY_RADIUS )).doubleValue();
		double holeRadius = ((Double)properties.getValue( KEY_HOLE_RADIUS )).doubleValue();

		// Color channels are divided by 255 to give the 0–1 range used in the rgbf vector.
		double R = color.getRed()/255.0;
		double G = color.getGreen()/255.0;
		double B = color.getBlue()/255.0;

		out.write( "disc{".getBytes() );
		out.write( CR );
		// Centre at the origin and normal along +y match the y=0 plane used by render; radius and
		// hole radius follow.
		out.write( TB ); out.write( "<0,0,0>".getBytes() ); out.write( ",".getBytes() ); out.write( "<0,1,0>".getBytes() );
			out.write( ",".getBytes() ); out.write( Double.toString( radius ).getBytes() );
			out.write( ",".getBytes() ); out.write( Double.toString( holeRadius ).getBytes() );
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

		// Emission is unboxed here and the interior medium is only written when it is nonzero.
		if ( emission != 0.0 ) {
			out.write( TB ); out.write( "interior{media{emission rgb ".getBytes() ); out.write( Double.toString( emission ).getBytes() ); out.write( "}}".getBytes() ); out.write( CR );
		}
	
		out.write( TB ); out.write( "finish{".getBytes() ); out.write( "ambient ".getBytes() ); out.write( Double.toString( ambient ).getBytes() );
		out.write( " specular ".getBytes() ); out.write( Double.toString( specular ).getBytes() );
		out.write( " roughness ".getBytes() ); out.write( Double.toString( shininess ).getBytes() );
		out.write( "}".getBytes() ); out.write( CR );

		// The transform text is written before the closing brace so POV-Ray applies it to this
		// disc.
		out.write( tr.toString().getBytes() );
		out.write( "}".getBytes() ); out.write( CR );
		out.write( CR );
	}

}
