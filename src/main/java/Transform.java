import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Base class for elements that change the current matrix instead of drawing. The state each one
 * leaves behind applies to the elements rendered after it.
 */
public abstract class Transform extends RenderableSceneElement {
	/**
	 * This constructor method is used for creating a basic scene transform
	 * element.
	 * 
	 * @param name
	 *            Name of the scene transform element
	 */
	public Transform(String name) {
		super(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public abstract void render(GL gl, GLU glu, GLUT glut);
}
