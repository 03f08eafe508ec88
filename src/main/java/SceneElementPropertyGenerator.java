/*
 * Builds and caches one tabbed property editor per SceneElement. getPanel returns a fresh
 * placeholder for a null element; otherwise it builds the pane on first request through
 * createNewPropertyPanel and then serves it from the static instances table, which deletePanel and
 * clearPanels empty. Each non-empty property group of the element's SceneElementProperties becomes
 * a tab, and each key in it becomes a row with a label and an editing widget chosen by the key's
 * type. Each widget is wired to a MyPropertyListener bound to that key and element. A cached pane
 * keeps its widgets until it is removed, so it is rebuilt only after deletePanel or clearPanels.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * class representing <code>JTabbedPane</code> of each <code>SceneElement</code>.
 *
 */
public class SceneElementPropertyGenerator {
  /**
   * store SceneElement / JTabbedPane pairs.
   */
  protected static Hashtable <SceneElement, JTabbedPane> instances=new Hashtable<SceneElement, JTabbedPane>();

  /**
   * create new property panel, and store into instances.
   *
   * @param element SceneElement
   */
  protected static void createNewPropertyPanel(GRASP_Manager gsm, SceneElement element)  {
    JTabbedPane tabpane=new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    SceneElementProperties properties=element.getProperties();
    // With the groups built by the SceneElementProperties constructor, this is four, in the order
    // material, attribute, light, background.
    int tabnum=properties.getPropertiesVector().size();
    for (int i=0; i<tabnum; i++){
      // Each group is read as a Vector whose index 0 holds the keys; index 3 supplies the tab
      // title further down.
      Vector vec=(Vector)properties.getPropertiesVector().get(i);
      Vector key=((Vector)vec.get(0));
      // Empty groups are skipped, so an element holding only attribute keys gets a single tab.
      if (key.size()==0) continue;  //if no properties, do not create tab
      Object keytemp[]=key.toArray();
      String keys[]= new String[keytemp.length];
      for (int j=0; j<keytemp.length; j++){
	keys[j]=(String)keytemp[j];
      }


      GridBagLayout gbl=new GridBagLayout();
      GridBagConstraints gbc=new GridBagConstraints();
      gbc.fill=GridBagConstraints.HORIZONTAL;
      gbc.gridwidth=1;
      gbc.gridheight=1;
      JPanel panel=new JPanel();
      panel.setLayout(gbl);
      int j;
      for (j=0; j<keys.length;j++){
	// getType picks its group from the key's spelling, such as "Diffuse " with a trailing space
	// for material or a "LIGHT_" prefix for light, rather than from the group being iterated here.
	String type=properties.getType(keys[j]);
	JLabel label=new JLabel(keys[j]);
        label.setHorizontalAlignment(JLabel.RIGHT);
	gbc.gridx=0;
	gbc.gridy=j;
	// Extra horizontal space is split 1:2, so the widget column grows twice as fast as the label
	// column.
	gbc.weightx=1; //size ratio in x-axis between label and value panels
	panel.add(label, gbc);

	gbc.gridx=1;
	gbc.gridy=j;
	gbc.weightx=2;


	// The first matching branch wins. TYPE_SKY_SPHERE has the same string as TYPE_DISPLAY_MODEL,
	// so sky sphere keys are handled by the sky_sphere texture branch, and the later
	// DECLARE_ENABLED branch only ever receives DECLARE_ENABLED keys.
	if (type.equals(SceneElementProperties.TYPE_NUMERIC)){
	  // The value is parsed from its string form, so any Number works; for example, an Integer 3
	  // becomes 3.0.
	  NumericPanel np=new NumericPanel(Double.valueOf(properties.getValue(keys[j]).toString()).doubleValue());
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  np.addActionListener(listener);
	  np.addAdjustmentListener(listener);
	  np.addFocusListener(listener);
	  panel.add(np, gbc);
	}
        else if (type.equals(SceneElementProperties.TYPE_AXE)){
	  JComboBox combo=new JComboBox();
	  combo.addItem(SceneElementProperties.VALUE_AXE_X);
	  combo.addItem(SceneElementProperties.VALUE_AXE_Y);
	  combo.addItem(SceneElementProperties.VALUE_AXE_Z);
	  // The stored value is expected to be one of the three axis strings added above.
	  combo.setSelectedItem(properties.getValue(keys[j]));
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  combo.addActionListener(listener);
	  combo.addFocusListener(listener);
	  panel.add(combo, gbc);
	}
     else if (type.equals(SceneElementProperties.TYPE_DEGREE)){
	  // DEGREE values must be Double; the panel steps by 1 within -360 to 360.
	  Double d=(Double)properties.getValue(keys[j]);
	  NumericPanel np=new NumericPanel(d.doubleValue());
	  np.setStepValue(1.0);
	  np.setMaximumValue(360.0);
	  np.setMinimumValue(-360.0);
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  np.addActionListener(listener);
	  np.addAdjustmentListener(listener);
	  np.addFocusListener(listener);
	  panel.add(np, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_COLOR)||type.equals(SceneElementProperties.TYPE_BACKGROUND_COLOR)){
	  JButton button=new JButton("...");
	  // The current colour is shown as the button background; clicking it goes to the listener.
	  Color color=(Color)properties.getValue(keys[j]);
	  button.setBackground(color);
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  button.addActionListener(listener);
	  panel.add(button, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_ALPHA)||type.equals(SceneElementProperties.TYPE_AMBIENT)||type.equals(SceneElementProperties.TYPE_SPECULAR)||type.equals(SceneElementProperties.TYPE_EMISSION)){
	  Double d=(Double)properties.getValue(keys[j]);
	  NumericPanel np=new NumericPanel(d.doubleValue(), 0.0, 1.0, 0.01);
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  np.addActionListener(listener);
	  np.addAdjustmentListener(listener);
	  np.addFocusListener(listener);
	  panel.add(np, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_SHININESS)){
	  Double d=(Double)properties.getValue(keys[j]);
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  NumericPanel np=new NumericPanel(d.doubleValue(), 0.0, 127.0, 1.0);
	  np.addActionListener(listener);
	  np.addAdjustmentListener(listener);
	  np.addFocusListener(listener);
	  panel.add(np, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_LIGHT)){
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  // The listener is registered for both action and change events of the light panel.
	  LightPanel lp=new LightPanel((Light)properties.getValue(keys[j]));
	  lp.addActionListener(listener);
	  lp.addChangeListener(listener);
	  panel.add(lp, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_TEXTURE)){
	  // Texture rows browse the manager's texture directory, while DISPLAY_MODEL rows below use
	  // the sky sphere directory.
	  TexturePanel tp=new TexturePanel("texture", gsm.getPovrayPath(), gsm.getPovrayIncludeDirectory(), gsm.getTextureDirectory());
	  tp.setTextureName((String)properties.getValue(keys[j]));
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  tp.addActionListener(listener);
	  panel.add(tp, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_DISPLAY_MODEL)){
	  TexturePanel tp=new TexturePanel("sky_sphere", gsm.getPovrayPath(), gsm.getPovrayIncludeDirectory(), gsm.getSkySphereDirectory());
	  tp.setTextureName((String)properties.getValue(keys[j]));
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  tp.addActionListener(listener);
	  panel.add(tp, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_STRING)){
	  // The value is shown through toString, so non-String values are displayed as text.
	  JTextField text=new JTextField(properties.getValue(keys[j]).toString());
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  text.addActionListener(listener);
	  text.addFocusListener(listener);
	  panel.add(text, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_CONDITION)||type.equals(SceneElementProperties.TYPE_DECLARE)){
	  JTextField text=new JTextField(properties.getValue(keys[j]).toString());
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  text.addActionListener(listener);
	  text.addFocusListener(listener);
	  panel.add(text, gbc);
	}
	else if (type.equals(SceneElementProperties.TYPE_DECLARE_ENABLED)||type.equals(SceneElementProperties.TYPE_DISPLAY_MODEL)){
	  JButton button=new JButton();
	  // A true value gives a green "Enable..." button; false gives a pale red "Disable..." one.
	  if(((Boolean)properties.getValue(keys[j])).booleanValue())
	  {
	    button.setText("Enable...");
	    button.setBackground(Color.GREEN);
	  }
	  else
	  {
	    button.setText("Disable...");
	    button.setBackground(new Color(1.0f, 0.5f, 0.5f));
	  }
	  MyPropertyListener listener=new MyPropertyListener(keys[j], element);
	  button.addActionListener(listener);
	  panel.add(button, gbc);
	}

	else{
	  // Unknown types get a red label and no listener, so such keys cannot be edited here.
	  JLabel temp=new JLabel("NOT SUPPORTED YET");
	  temp.setHorizontalAlignment(JLabel.RIGHT);
	  temp.setForeground(Color.RED);
	  panel.add(temp, gbc);
	}
      }
      gbc.gridx=0;
      // After the loop, j equals keys.length, so this filler sits below the last row. Its weighty
      // of 1 takes up the spare vertical space and keeps the rows packed at the top.
      gbc.gridy=j+1;
      gbc.weightx=0;
      gbc.weighty=1;
      gbc.gridwidth=GridBagConstraints.REMAINDER;
      gbc.gridheight=GridBagConstraints.REMAINDER;
      gbc.fill=GridBagConstraints.BOTH;
      panel.add(new JPanel(), gbc);

      JScrollPane scrollpane=new JScrollPane(panel);
      // The tab title is the group's element at index 3, cast to String.
      tabpane.addTab((String)vec.get(3), null, scrollpane, "");
    }
    // put replaces any pane previously stored for this element.
    instances.put(element, tabpane);
  }


  /**
   * delete property panel.
   * Should call this method when <code>SceneElement</code> was deleted.
   */
  public static void deletePanel(SceneElement element)
  {
    // The next getPanel call for this element rebuilds its pane from the current properties.
    instances.remove(element);
  }

  /**
   * delete all property panels.
   */
  public static void clearPanels()
  {
    instances.clear();
  }

  /**
   * create <code>JTabbedPane</code> for null <code>SceneElement</code>.
   *
   * @return <code>JTabbedPane</code> for null <code>SceneElement</code>.
   */
  private static JTabbedPane createTemp()
  {
    JTabbedPane tabpane=new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    // A new placeholder is built on each call and is never cached.
    PropertyPanel panel=new PropertyPanel();
    panel.setBackground(Color.LIGHT_GRAY);
    tabpane.add(panel);
    return tabpane;
  }


  /**
   * get <code>JTabbedPane</code> for the given <code>SceneElement</code>.
   *
   * @param element <code>SceneElement</code> for getting <code>JTabbedPane</code>.
   * @return <code>JTabbedPane</code> for the <code>SceneElement</code>.
   */
  public static JTabbedPane getPanel(GRASP_Manager gsm, SceneElement element){
    if(element == null)
    {
      return createTemp();
    }

    JTabbedPane ret=null;

    // Lookup relies on SceneElement's equals and hashCode as the Hashtable key.
    if (!instances.containsKey(element)) {
      createNewPropertyPanel(gsm, element);
    }

    ret = instances.get(element);
    // If no pane is found, the failure is reported and null is returned to the caller.
    if (ret == null) {
      System.err.println("Failed to create property panel for "+element);
    }

    return ret;
  }




}
