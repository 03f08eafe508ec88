/*
 * Models a conditional scene element: POV-Ray export writes the opening "#if(...)" line, and
 * middle_povray writes the "#else" separator between the branches. The condition text, an optional
 * declare name and a declare switch live in the inherited properties under the three keys below.
 * When the switch is on and the name is non-empty, povray first declares the name as the condition
 * and then tests the name. toString applies the same choice, and OpenGL render draws nothing.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class IfCondition extends ConditionalConstruction {

	private static final long serialVersionUID = 1L;


    /**
     * getValue calls in this class look values up by these exact constants, trailing space
     * included.
     */
    public static String KEY_CONDITION = "Condition ";
    public static String KEY_DECLARE = "Declare ";
    public static String KEY_DECLARE_ENABLED = "Declare enabled ";

    private boolean exportElse = true;

    
    public IfCondition()
    {
        super("If");
        this.properties.setProperty(KEY_DECLARE_ENABLED, "DECLARE_ENABLED", Boolean.valueOf(false));
        this.properties.setProperty(KEY_DECLARE, "DECLARE", new String(""));
        // Defaults are declaring off, an empty name and condition "1", so a new If exports
        // "#if(1)".
        this.properties.setProperty(KEY_CONDITION, "CONDITION", new String("1"));
    }   

    public IfCondition(boolean declareEnabled, String declare, String condition)
    {
        super("If");
        this.properties.setProperty(KEY_DECLARE_ENABLED, "DECLARE_ENABLED", Boolean.valueOf(declareEnabled));
        this.properties.setProperty(KEY_DECLARE, "DECLARE", declare);
        this.properties.setProperty(KEY_CONDITION, "CONDITION", condition);
    }   

    @Override
    public void render(GL gl, GLU glu, GLUT glut) { }

    @Override
    public void povray(OutputStream out, StringBuffer transform) throws IOException
    {
        String conditionName = (String)this.properties.getValue(KEY_CONDITION);
        String declareName = (String)this.properties.getValue(KEY_DECLARE);
        // A stored value that is not a Boolean makes this cast throw ClassCastException.
        boolean declareEnabled = ((Boolean)this.properties.getValue(KEY_DECLARE_ENABLED)).booleanValue();

        // write declare if available
        if (declareEnabled && !declareName.equals(""))
        {
            // Example: name "isDay" with condition "clock<0.5" writes "#declare isDay =
            // clock<0.5;", then "#if(isDay)".
            out.write("#declare ".getBytes());
            out.write(declareName.getBytes());
            out.write(" = ".getBytes());
            out.write(conditionName.getBytes());
            out.write(";".getBytes());
            out.write(CR);
        }
        
        // The same guard as above picks the operand, so an enabled declare with an empty name
        // falls back to the raw condition.
        out.write("#if(".getBytes());
        if (declareEnabled && !declareName.equals(""))
        {
            // write name of declaration 
            out.write(declareName.getBytes());
        }
        else
        {
            // write condition
            out.write(conditionName.getBytes());
        }
        
        out.write(")".getBytes());
        // Only the opening line is written here; no #end is written by this method.
        out.write(CR);   
        
    }

    public void middle_povray(OutputStream out) throws IOException
    {
        out.write("#else".getBytes());
        out.write(CR);   
        out.write(CR);
    }

    public void setExportElse(boolean exportElse) {
        this.exportElse = exportElse;
    }

    public boolean isExportElse() {
        return exportElse;
    } 


    /**
     * The label mirrors the export, giving "If ( isDay )" when declaring and "If ( clock<0.5 )"
     * otherwise.
     */
    @Override
    public String toString()
    {
        String conditionName = (String)this.properties.getValue(KEY_CONDITION);
        String declareName = (String)this.properties.getValue(KEY_DECLARE);
        boolean declareEnabled = ((Boolean)this.properties.getValue(KEY_DECLARE_ENABLED)).booleanValue();

        // use the (#declare-)name to identify the if object (if possible)
        if (declareEnabled && !declareName.equals(""))
        {
            return "If ( " + declareName + " )";
        }
        else
        {
            return "If ( " + conditionName + " )";
        }

    }
}
