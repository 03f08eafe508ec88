/*
 * Abstract scene element whose subclasses draw themselves with OpenGL; ending its POV-Ray export
 * writes an #end directive followed by the CR constant twice.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public abstract class ConditionalConstruction extends RenderableSceneElement {

	public ConditionalConstruction(String key) {
		super(key);
	}

	public abstract void render(GL gl, GLU glu, GLUT glut);

	public void post_povray(OutputStream os) throws IOException {
		os.write("#end".getBytes());
		os.write(CR);
		os.write(CR);
	}
}
