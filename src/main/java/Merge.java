/*
 * A boolean operation that draws nothing in OpenGL; for POV-Ray it writes only the opening
 * "merge{" followed by the inherited CR and TB bytes.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class Merge extends BooleanOperation 
{
	private static final long serialVersionUID = 1L;

	public Merge() 
	{
		super("Merge");

	}

	public void render(GL gl, GLU glu, GLUT glut) {
	}

	public void povray(OutputStream out, StringBuffer transform) throws IOException
	{
		out.write("merge{".getBytes());
		out.write(CR);
		out.write(TB);
	}

	
}
