/*
 * Holds one string property and exports it to POV-Ray as a block comment, so objects can be marked
 * in the output file. OpenGL render draws nothing.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Label that is exported as comment.
 * 
 * You can use labels to identify objects with comments in your povray file.
 *
 */
public class Label extends RenderableSceneElement {

    private static final long serialVersionUID = 1L;
    public static String KEY_LABEL = "Label ";

    public Label()
    {
        super("Label");
        this.properties.setProperty(KEY_LABEL, "STRING", new String("Label"));
    }

    public Label(String label)
    {
        // The element name passed to super is the label text itself, while the no-argument
        // constructor uses "Label".
        super(label);
        this.properties.setProperty(KEY_LABEL, "STRING", new String(label));
    }

    @Override
    public void render(GL gl, GLU glu, GLUT glut) { }

    @Override
    public void povray(OutputStream out, StringBuffer transform) throws IOException
    {
        String label = (String)this.properties.getValue(KEY_LABEL);

        // write label
        out.write(CR);
        out.write("/*".getBytes());
        out.write(CR);
        out.write(" * label: ".getBytes());
        out.write(label.getBytes());
        out.write(CR);
        out.write(" */".getBytes());
        out.write(CR);
    }

    @Override
    public String toString()
    {
        String label = (String)this.properties.getValue(KEY_LABEL);
        // This reads the property, so it reflects later edits to it rather than the constructor
        // argument.
        return "label: " + label;
    }
}
