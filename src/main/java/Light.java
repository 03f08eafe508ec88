/*
 * Holds one scene light's homogeneous position, RGB color and on/off flags, and turns them into
 * OpenGL fixed-function light state and a POV-Ray light_source block. Setters change the fields
 * directly and render pushes them to GL on each call, so edits show up on the next frame. povray
 * writes the same state as scene text.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

public class Light implements Serializable 
{
	private static final long serialVersionUID = 1L;

	// Light type constants.
	public static final String TYPE_SPOT = "Spot ";
	public static final String TYPE_DISTANT = "Distant ";
	
	private boolean enabled=false;
	private boolean visible=true;
	
	/**
	 * Homogeneous position; a w of 0 is treated as a direction by OpenGL and by povray below.
	 */
	private double px, py, pz, pw;
	/**
	 * Color components are expected in 0..1, because getColor passes them to the float Color
	 * constructor, which rejects values outside that range.
	 */
	private double r, g, b;
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setX(double x)
	{
		this.px=x;
	}

	public void setY(double y)
	{
		this.py=y;
	}

	public void setZ(double z)
	{
		this.pz=z;
	}

	public void setW(double w)
	{
		this.pw=w;
	}
	
	public void setEnabled(boolean b)
	{
		this.enabled=b;
	}
	
	public void setVisible(boolean b)
	{
		this.visible=b;
	}
	
	public void setColor(double r, double g, double b)
	{
		this.r=r;
		this.g=g;
		this.b=b;
	}

    /**
     * Coordinates are returned as text via Double.toString, so 0.5 gives "0.5"; the panel and
     * dialog classes parse or display that text.
     */
    public String getX()
    {
        return Double.toString(px);
    }
    public String getY()
    {
        return Double.toString(py);
    }
    public String getZ()
    {
        return Double.toString(pz);
    }
    public String getW()
    {
        return Double.toString(pw);
    }

    public Color getColor()
    {
        return new Color((float)r,(float)g,(float)b);
    }
	
	public Light(boolean enabled, double x, double y, double z, double w, double r, double g, double b)
	{
		this.enabled=enabled; px=x; py=y; pz=z; pw=w;
		this.r=r; this.g=g; this.b=b;
	}
	
	public Light()
	{
		this.enabled=false; px=0.0; py=0.0; pz=0.0; pw=1.0;
		r=1.0; g=1.0; b=1.0;
	}
	
	/**
	 * number is a GL light enum such as GL_LIGHT0. The parameters are uploaded even when the light
	 * is disabled. GL_POSITION is transformed by the modelview matrix current at this call, so the
	 * caller's matrix decides where the light ends up.
	 */
	public void render(GL baseGl, GLUT glut, int number)
	{
        GL2 gl = baseGl.getGL2();

		float  light_diffuse[] = {(float)r, (float)g, (float)b, 1f};
		float  light_position[] = {(float)px, (float)py, (float)pz, (float)pw};
		float  light_ambient[] = {0.2f, 0.2f, 0.2f, 1f};
		gl.glLightfv(number, GL2.GL_DIFFUSE, light_diffuse,0); // 1,0,0=red
		gl.glLightfv(number, GL2.GL_POSITION, light_position,0);
		gl.glLightfv(number, GL2.GL_AMBIENT, light_ambient,0);
		if(enabled)
		{
			if(visible)
			{
				// Draw a small marker (bulb and socket) at the light position
				gl.glDisable(GL2.GL_LIGHTING);
				gl.glPushMatrix();
				gl.glTranslated(px, py, pz);
				gl.glColor3fv(light_diffuse,0);
				glut.glutSolidSphere(0.1, 8, 8);
				// GLUT cylinders extend along +z; rotating 90 degrees about x turns that into -y,
				// so the socket hangs below the bulb.
				gl.glRotated(90, 1.0, 0.0, 0.0);
				gl.glColor3d(0.8, 0.8, 0.8);
				glut.glutSolidCylinder(0.06, 0.14, 8, 8);
				gl.glPopMatrix();
				gl.glEnable(GL2.GL_LIGHTING);
			}
			gl.glEnable(number);
		}
		else
		{
			gl.glDisable(number);
		}
		
	}
	
	public void povray(OutputStream out) throws IOException
	{

		// A disabled light adds nothing to the POV-Ray output.
		if(enabled==false) return;
		StringBuffer sb = new StringBuffer();

		sb.append("light_source{\n");
		// A w of 0 becomes a parallel light aimed at the origin. Otherwise the position is divided
		// by w, so (2, 4, 6, 2) is written as <1,2,3>.
		if(pw==0.0)
		{
			sb.append("\t<" + px + "," + py + "," + pz + ">");
			sb.append("color rgb<" + r + "," + g +"," + b + ">");
			sb.append("parallel ");
			sb.append("point_at<0,0,0>\n");
		}
		else {
			sb.append("\t<" + px/pw + "," + py/pw + "," + pz/pw + ">");
			sb.append("color rgb<" + r + "," + g +"," + b + ">\n");
		}
		sb.append("}\n\n");
		out.write(sb.toString().getBytes());
		
	}

	
	public String toString()
	{
		if(enabled) return "enabled";
		return "disabled";
	}
	
}
