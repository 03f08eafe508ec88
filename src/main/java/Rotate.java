import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

/**
 * Rotate
 * 
 * Transformation class. 
 * Rotations are applied in the render method.
 * 
 * ---------------------------------------
 * 
 * A rotation in openGL enables rotation of an object in the 3 dimentional
 * coordinate system <x,y,z>
 * 
 * Properties:
 * - Axis, the axis to rotate around.
 * - Degree, the degrees of the rotation. positive and neg.
 * 
 */
public class Rotate extends Transform{

	/** コンストラクタ */
	public Rotate(){
		super( "Rotate" );
		
		// Defaults to a zero-degree rotation about X.
		properties.setProperty( KEY_AXE , "AXE"     , "X" );
		properties.setProperty( KEY_DEGREE , "DEGREE" , new Double( 0 ) );
	}
	public Rotate( String axe , double degree ) {
		super( "Rotate" );
		
		properties.setProperty( KEY_AXE , "AXE"     , axe );
		properties.setProperty( KEY_DEGREE , "DEGREE" , new Double( degree ) );
	}

	/**
	 * The trailing space is part of the key, so lookups must use these constants instead of
	 * retyping the text.
	 */
	public static final String KEY_AXE		=	"Axis ";
	public static final String KEY_DEGREE	=	"Degree ";

	public void render( GL drawable , GLU glu , GLUT glut ) {
		// Assumes the stored value is a Double; a value of any other type throws
		// ClassCastException.
		double	degree	= (Double)properties.getValue( KEY_DEGREE );
		String	axe		= properties.getValue( KEY_AXE ).toString();

		GL2 gl = drawable.getGL2();
		// Axis names are matched case-sensitively. Any value other than "X", "Y" or "Z" leaves the
		// matrix unchanged without an error.
		if( axe.equals("X") )	gl.glRotated( degree , 1 , 0 , 0 );
		if( axe.equals("Y") )	gl.glRotated( degree , 0 , 1 , 0 );
		if( axe.equals("Z") )	gl.glRotated( degree , 0 , 0 , 1 );
	}

	public String toString() {
		double	degree	= (Double)properties.getValue( KEY_DEGREE );
		String	axe		= properties.getValue( KEY_AXE ).toString();

		return	name + " " +
				axe + ": " +
				"degree=" + degree;
	}

	/** ＰＯＶフォーマットデータを書き出す(transform)*/
	public void povray( OutputStream out , StringBuffer transform ) throws IOException{
		double	degree	= (Double)properties.getValue( KEY_DEGREE );
		String	axe		= properties.getValue( KEY_AXE ).toString();

		// The angle is placed in the vector slot of its axis. For example, Y with 30.0 gives
		// "rotate<0,30.0,0>". An unknown axis adds nothing to the transform.
		if( axe.equals("X") )
		{
			this.povray_add_transform( transform , "rotate<" + degree + ",0,0>" );
		}
		if( axe.equals("Y") )
		{
			this.povray_add_transform( transform , "rotate<0," + degree + ",0>" );
		}
		if( axe.equals("Z") )
		{
			this.povray_add_transform( transform , "rotate<0,0," + degree + ">" );
		}
	}
	
	
	private static final long serialVersionUID = 1L;
};
