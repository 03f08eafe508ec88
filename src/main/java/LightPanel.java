/*
 * A horizontal strip of controls bound to one Light: enable and visible checkboxes, four spinners
 * for the homogeneous x, y, z, w position, and a color button. Every edit is written into the
 * Light at once and then passed on to the panel's own listeners. Button and checkbox clicks go out
 * as ActionEvents re-sourced to the panel; spinner changes go out as new ChangeEvents from the
 * panel. The setLight* methods update both the Light and the matching control.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LightPanel extends JComponent implements ActionListener, ChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * The reference is shared with the caller, so edits through this panel change the caller's
	 * Light directly.
	 */
	Light light;
	
	JCheckBox checkEnable = new JCheckBox();
	JCheckBox checkVisible = new JCheckBox();

	JLabel lblX=null;
	JLabel lblY=null;
	JLabel lblZ=null;
	JLabel lblW=null;

	JSpinner txtX;
	JSpinner txtY;
	JSpinner txtZ;
	JSpinner txtW;
		
	JButton button = new JButton("Color");

	// value to use for step size in spinners for light position coordinates.
	double stepSize=0.1;
	
	/**
	 * The four spinners must exist before this runs, since it registers the panel as their change
	 * listener; both constructors create them first. Components are added left to right in this
	 * order.
	 */
	public void init()
	{

		lblX = new JLabel("X:");
		lblY = new JLabel("Y:");
		lblZ = new JLabel("Z:");
		lblW = new JLabel("W:");

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		checkEnable.setText("Enabled");
		checkEnable.addActionListener(this);
		add(checkEnable);

		checkVisible.setText("Visible");
		checkVisible.addActionListener(this);
		add(checkVisible);

		add(lblX);
		txtX.addChangeListener(this);
		add(txtX);
		add(lblY);
		txtY.addChangeListener(this);
		add(txtY);
		add(lblZ);
		txtZ.addChangeListener(this);
		add(txtZ);
		add(lblW);
		txtW.addChangeListener(this);
		add(txtW);

		button.addActionListener(this);
		add(button);
		
	}

	
	public LightPanel()
	{
		light=new Light();
		
		// The default SpinnerNumberModel has no minimum or maximum, so any coordinate can be
		// entered. Setting a Double value makes the spinner step through doubles.
		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(0.0)); 
		snm.setStepSize(stepSize);
		txtX = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(0.0)); 
		snm.setStepSize(stepSize);
		txtY = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(0.0)); 
		snm.setStepSize(stepSize);
		txtZ = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(0.0)); 
		snm.setStepSize(stepSize);
		txtW = new JSpinner(snm);
		
		init();
	}

	public LightPanel(Light l)
	{
		light=l;
		
		SpinnerNumberModel snm = new SpinnerNumberModel();
		// Light returns coordinates as strings, so they are parsed back here; "1.5" becomes 1.5.
		snm.setValue(Double.valueOf(l.getX())); 
		snm.setStepSize(stepSize);
		txtX = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(l.getY())); 
		snm.setStepSize(stepSize);
		txtY = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(l.getZ())); 
		snm.setStepSize(stepSize);
		txtZ = new JSpinner(snm);

		snm = new SpinnerNumberModel();
		snm.setValue(Double.valueOf(l.getW())); 
		snm.setStepSize(stepSize);
		txtW = new JSpinner(snm);

		// The selection is set before init registers the listeners, so no action events fire
		// during construction.
		checkEnable.setSelected(l.isEnabled());
		checkVisible.setSelected(true);
		button.setBackground(l.getColor());
		
		init();
	}

	public void setStepSize(double size)
	{
		 this.stepSize=size;
	}
	
	public double getStepSize()
	{
		return stepSize;
	}
	
	public void setLight(Light l)
	{
		light=l;
	}

	public Light getLight()
	{
		return light;
	}
	
	public boolean isLightEnabled()
	{
		return checkEnable.isSelected();
	}

	public boolean isLightVisible()
	{
		return checkVisible.isSelected();
	}
	
	/**
	 * If the new value differs from the current one, setting the spinner fires stateChanged. That
	 * writes the same number into the Light again and notifies this panel's change listeners.
	 */
	public void setLightX(double x)
	{
		light.setX(x);
		txtX.setValue(Double.valueOf(x));
	}
	
	public void setLightY(double y)
	{
		light.setY(y);
		txtY.setValue(Double.valueOf(y));
	}

	public void setLightZ(double z)
	{
		light.setZ(z);
		txtZ.setValue(Double.valueOf(z));
	}

	public void setLightW(double w)
	{
		light.setW(w);
		txtW.setValue(Double.valueOf(w));
	}

	public void setLightPosition(double x, double y, double z, double w)
	{
		light.setX(x); txtX.setValue(Double.valueOf(x));
		light.setY(y); txtY.setValue(Double.valueOf(y));
		light.setZ(z); txtZ.setValue(Double.valueOf(z));
		light.setW(w); txtW.setValue(Double.valueOf(w));
	}
	
	public double getLightX()
	{
		// Parses the string from Light and unboxes it to a primitive double.
		return Double.valueOf(light.getX());
	}
	
	public double getLightY()
	{
		return Double.valueOf(light.getY());
	}
	
	public double getLightZ()
	{
		return Double.valueOf(light.getZ());
	}

	public double getLightW()
	{
		return Double.valueOf(light.getW());
	}

	/**
	 * Uses the same 0..255 to 0..1 conversion as the color button handler, so a red channel of 255
	 * becomes 1.0.
	 */
	public void setLightColor(Color c)
	{
		light.setColor((double)c.getRed()/255.0, (double)c.getGreen()/255.0, (double)c.getBlue()/255.0);
		button.setBackground(c);
	}
	
	public Color getLightColor()
	{
		return light.getColor();
	}
	
	public void actionPerformed(ActionEvent e) {
		
		Object s = e.getSource();
		
		if(s.equals(checkEnable))
		{
			light.setEnabled(checkEnable.isSelected());
		}
		else if(s.equals(checkVisible))
		{
			light.setVisible(checkVisible.isSelected());
		}
		else if(s.equals(button))
		{
			Color c = null;			
			c = JColorChooser.showDialog(this,"Choose Light Color",button.getBackground());
			if(c!=null)
			{
				light.setColor((double)c.getRed()/255.0, (double)c.getGreen()/255.0, (double)c.getBlue()/255.0);
				button.setBackground(c);
			}
		}
		// Relabels the incoming event with the panel as its source before forwarding, so listeners
		// see the panel rather than the inner checkbox or button. The event is forwarded even when
		// the color chooser was cancelled.
		e.setSource(this);
		fireActionEvent(e);
	}

	public void stateChanged(ChangeEvent e)
	{
		Object s = e.getSource();
		if(s.equals(txtX))
		{
			// The spinner value is converted through its string form, which handles both Integer
			// and Double model values.
			light.setX(Double.valueOf(txtX.getValue().toString()));
		}
		else if(s.equals(txtY))
		{
			light.setY(Double.valueOf(txtY.getValue().toString()));
		}
		else if(s.equals(txtZ))
		{
			light.setZ(Double.valueOf(txtZ.getValue().toString()));
		}
		else if(s.equals(txtW))
		{
			light.setW(Double.valueOf(txtW.getValue().toString()));
		}
		ChangeEvent ce = new ChangeEvent(this);
		fireChangeEvent(ce);
	}


	/**
	 * listenerList is JComponent's EventListenerList; action and change listeners share it and are
	 * keyed by their class.
	 */
	public void addActionListener(ActionListener listener)
	{
		listenerList.add(ActionListener.class, listener);
	}
	
	public void removeActionListener(ActionListener listener)
	{
		listenerList.remove(ActionListener.class, listener);
	}
	
	
	public void addChangeListener(ChangeListener listener)
	{
		listenerList.add(ChangeListener.class, listener);
	}
	
	public void removeChangeListener(ChangeListener listener)
	{
		listenerList.remove(ChangeListener.class, listener);
	}

	
	protected void fireActionEvent(ActionEvent e)
	{
		// The array holds class/listener pairs, so the loop steps by two from the end and notifies
		// the most recently added listener first.
		Object[] listeners = listenerList.getListenerList();

		for(int i = listeners.length - 2; i >= 0; i -= 2 ){
			if(listeners[i] == ActionListener.class ){
				if(e != null){
					((ActionListener) listeners[i+1]).actionPerformed(e);
				}
			}
		}
	}
	
	protected void fireChangeEvent(ChangeEvent e)
	{
		Object[] listeners = listenerList.getListenerList();

		for(int i = listeners.length - 2; i >= 0; i -= 2 ){
			if(listeners[i] == ChangeListener.class ){
				if(e != null){
					((ChangeListener) listeners[i+1]).stateChanged(e);
				}
			}
		}
	}
	
}
