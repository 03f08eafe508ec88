/*
 * Scaling transform whose three factors are kept as NUMERIC Double properties under the keys X, Y
 * and Z, defaulting to 1.0, which leaves geometry unchanged. render multiplies the current OpenGL
 * matrix by those factors, povray appends the matching POV-Ray scale statement to a transform
 * buffer through the inherited helper, and toString shows the three values.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

public class Scale extends Transform{
	private static final long serialVersionUID = 1L;

	public static final String KEY_X = "X ";
	
	public static final String KEY_Y = "Y ";
	
	public static final String KEY_Z = "Z ";
	
	/**
	 * Constructor.
	 */
	public Scale(){
		super("Scale");
		properties.setProperty(KEY_X, "NUMERIC", new Double(1.0));
		properties.setProperty(KEY_Y, "NUMERIC", new Double(1.0));
		properties.setProperty(KEY_Z, "NUMERIC", new Double(1.0));
	}
	
	/**
	 * Constructor.
	 */
	public Scale(double scale){
		super("Scale");
		properties.setProperty(KEY_X, "NUMERIC", new Double(scale));
		properties.setProperty(KEY_Y, "NUMERIC", new Double(scale));
		properties.setProperty(KEY_Z, "NUMERIC", new Double(scale));
	}
	
	/**
	 * Constructor.
	 */
	public Scale(double x, double y, double z){
		super("Scale");
		properties.setProperty(KEY_X, "NUMERIC", new Double(x));
		properties.setProperty(KEY_Y, "NUMERIC", new Double(y));
		properties.setProperty(KEY_Z, "NUMERIC", new Double(z));
	}

	
	/** 
	 * Implementation of render().
     *
     */
     public void render(GL glBase, GLU glu, GLUT glut){
    	 GL2 gl = glBase.getGL2( );
    	 // The casts assume the properties still hold Double values; any other type stored under
    	 // these keys throws ClassCastException.
    	 double x = ((Double)properties.getValue(KEY_X)).doubleValue();
    	 double y = ((Double)properties.getValue(KEY_Y)).doubleValue();
    	 double z = ((Double)properties.getValue(KEY_Z)).doubleValue();

    	 // glScaled multiplies the current matrix, so it affects everything drawn after it until
    	 // that matrix is restored.
    	 gl.glScaled(x, y, z);
     }
      
     
     /**
      * Implementation of povray().
      */
 	 public void povray(OutputStream out, StringBuffer transform) throws IOException{
     	 double x = ((Double)properties.getValue(KEY_X)).doubleValue();
     	 double y = ((Double)properties.getValue(KEY_Y)).doubleValue();
     	 double z = ((Double)properties.getValue(KEY_Z)).doubleValue();
     	 // With factors 2, 1 and 0.5 this adds scale<2.0,1.0,0.5>, because Java prints doubles
     	 // with a decimal point.
     	 povray_add_transform(transform, "scale<" + x + "," + y + "," + z + ">");
 	 }
     
     public String toString(){
    	 return name + ": (" + properties.getValue(KEY_X) +
    	 					"," + properties.getValue(KEY_Y) +
    	 					"," + properties.getValue(KEY_Z) +
    	 					")";
     }
}
