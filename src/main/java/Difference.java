/*
 * A boolean-operation node that draws nothing in OpenGL; its povray output is just an opening
 * "difference{" line and a tab, with no closing brace.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class Difference extends BooleanOperation {

	private static final long serialVersionUID = 1L;

	public Difference() {
		super("Difference");
	}

	public void render(GL gl, GLU glu, GLUT glut) {
	}

	public void povray( OutputStream out, StringBuffer tr ) throws IOException {
		out.write( "difference{".getBytes() ); out.write( CR );
		out.write( TB );
	}
}
