/*
 * Scene element for a POV-Ray intersection. render draws nothing in OpenGL, and povray writes only
 * the opening "intersection{" followed by CR and TB, with no closing brace.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class Intersection extends BooleanOperation {

	private static final long serialVersionUID = 1L;

	public Intersection()
    {
        super("Intersection");
    }

    @Override
    public void render(GL gl, GLU glu, GLUT glut) { }

    @Override
    public void povray(OutputStream out, StringBuffer transform) throws IOException
    {
        // INTERSECTION
        out.write("intersection{".getBytes());
        out.write(CR);
        out.write(TB);
    }
}
