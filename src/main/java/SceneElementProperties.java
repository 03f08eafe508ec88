import java.io.Serializable;
import java.util.Vector;

/**
 * Class for storing material, attribute, etc properties of SceneElement.
 * <p>
 * <code>propVector</code> holds one property group per category
 * (material, attribute, light, background).<br>
 * Each group holds three children vectors:
 * <ul>
 * <li><code>KeysVector</code> : list of keys. Type is <code>String</code></li>
 * <li><code>TypesVector</code> : list of types of corresponding elements in <code>KeysVector</code>.</li>
 * <li><code>ValuesVector</code> : list of values of corresponding elements in <code>KeysVector</code>. Type is <code>Object</code></li>
 * </ul>
 */

public class SceneElementProperties implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    /** main vector.
     */
    Vector propVector = null;

    /** attribute properties.
     */
    PropertyBase attrprop = null;

    /** material properties.
     */
    PropertyBase matprop = null;

    /** light properties.
     */
    PropertyBase lightprop=null;

    /** background properties.
     */
    PropertyBase backgroundprop=null;

    /** Vector for storing keys.
     */
    protected Vector keys=null;

    /** Vector for storing types.
     */
    protected Vector types=null;

    /** Vector for storing values.
     */
    protected Vector values=null;


    /** type for numeric */
    public static final String TYPE_NUMERIC = "NUMERIC";

    /** type for angle */
    public static final String TYPE_DEGREE = "DEGREE";

    /** type for axe */
    public static final String TYPE_AXE = "AXE";

    /** type for color */
    public static final String TYPE_COLOR = "COLOR";

    /** type for texture */
    public static final String TYPE_TEXTURE = "TEXTURE";

    /** type for alpha */
    public static final String TYPE_ALPHA = "ALPHA";

    /** type for shinness */
    public static final String TYPE_SHININESS = "SHININESS";

    /** type for light */
    public static final String TYPE_LIGHT = "LIGHT";

    /** type for ambient */
    public static final String TYPE_AMBIENT = "AMBIENT";

    /** type for specular */
    public static final String TYPE_SPECULAR = "SPECULAR";

    /** type for emission */
    public static final String TYPE_EMISSION = "EMISSION";


    /** type for string */
    public static final String TYPE_STRING = "STRING";

    /** type for condition */
    public static final String TYPE_CONDITION = "CONDITION";

    /** type for declare (for animation) */
    public static final String TYPE_DECLARE = "DECLARE";

    /** type for enable/disable bar (for animation) */
    public static final String TYPE_DECLARE_ENABLED = "DECLARE_ENABLED";


    /** type for display model */
    public static final String TYPE_DISPLAY_MODEL = "DISPLAY_MODEL";

    /** type for background color */
    public static final String TYPE_BACKGROUND_COLOR = "BACKGROUND_COLOR";

    /** type for sky sphere */
    public static final String TYPE_SKY_SPHERE = "DISPLAY_MODEL";

    public static final String VALUE_AXE_X = "X";
    public static final String VALUE_AXE_Y = "Y";
    public static final String VALUE_AXE_Z = "Z";


    /**
     * Constructor.
     */
    public SceneElementProperties() {

        propVector = new Vector();
	attrprop=new PropertyBase("Attribute");
	matprop=new PropertyBase("Material");
	lightprop=new PropertyBase("Light");
	backgroundprop=new PropertyBase("Background");

	propVector.add(matprop);
	propVector.add(attrprop);
	propVector.add(lightprop);
	propVector.add(backgroundprop);
    }


    /**
     * copy the entries of <code>SceneElementProperties</code>.
     *
     * @return cloned <code>SceneElementProperties</code>.
     */
    @Override
    public Object clone() {
	// The new instance holds fresh groups, so a change to the copy leaves this one as it is. The
	// values themselves are shared.
	SceneElementProperties ret = new SceneElementProperties();

	// Background keys are not returned by getKeys, so they are not re-set here.
	String keys[] = getKeys();
	for (int i = 0; i < keys.length; i++) {
	  ret.setProperty(keys[i], getType(keys[i]), getValue(keys[i]));
	} // end of for (int i = 0; i < keys.length; i++)

        return ret;
    }

    /**
     * set new entry.
     * If already exists, then replace data.
     *
     * @param key key for value. (see KeysVector)
     * @param type type of value. (see TypesVector)
     * @param value value. (see ValuesVector)
     */
    public void setProperty(String key, String type, Object value)
    {
	Vector  keysVec,typesVec,valuesVec;

	// The type alone picks the group. The storage group must match the one getType and getValue
	// derive from the key, or a stored entry cannot be found again.
	if ( (type.equals(TYPE_COLOR) || type.equals(TYPE_ALPHA)|| type.equals(TYPE_SHININESS) || type.equals(TYPE_TEXTURE)||type.equals(TYPE_AMBIENT)||type.equals(TYPE_SPECULAR)||type.equals(TYPE_EMISSION))){
	  keysVec=(Vector)getMatProperty().get(0);
	  typesVec=(Vector)getMatProperty().get(1);
	  valuesVec=(Vector)getMatProperty().get(2);
	}
	else if ((type.equals(TYPE_LIGHT))){
	  keysVec=(Vector)getLightProperty().get(0);
	  typesVec=(Vector)getLightProperty().get(1);
	  valuesVec=(Vector)getLightProperty().get(2);
	}
	else if ((type.equals(TYPE_BACKGROUND_COLOR)||type.equals(TYPE_SKY_SPHERE))){
	  keysVec=(Vector)getBackgroundProperty().get(0);
	  typesVec=(Vector)getBackgroundProperty().get(1);
	  valuesVec=(Vector)getBackgroundProperty().get(2);
	}
	else{

	    keysVec=(Vector)getAttrProperty().get(0);
	    typesVec=(Vector)getAttrProperty().get(1);
	    valuesVec=(Vector)getAttrProperty().get(2);
	}


        // Keys are unique only within one group; the same key under types that map to different
        // groups makes two entries.
        int i = keysVec.indexOf(key);
        if ( i == -1 ) {
	    //new one
	  keysVec.add(key);
	  typesVec.add(type);
	  valuesVec.add(value);

	} else {
	    //if already exists, replace data
	    if (!type.equals(typesVec.get(i))) {
		System.err.println("SceneElementProperties.setProperty:type is different");
	    }
	    typesVec.set(i, type);
	    valuesVec.set(i, value);
	}
    }


    /**
     * Get all keys of the material, attribute and light properties.
     * String Array, type is String
     *
     */
    public String[] getKeys() {
	// Keys come in the order material, attribute, light. Background keys are left out. For
	// example, 2, 3 and 1 keys give an array of 6, with the light key at index 5.
	Object temp1[] =((Vector)getMatProperty().get(0)).toArray();
	Object temp2[] =((Vector)getAttrProperty().get(0)).toArray();
	Object temp3[] =((Vector)getLightProperty().get(0)).toArray();
        String ret[] = new String[temp1.length+temp2.length+temp3.length];
	for (int i=0; i<temp1.length+temp2.length+temp3.length; i++) {
	    if (i < temp1.length) {
		ret[i] = (String)temp1[i];
	    }
	    else if (i < temp1.length + temp2.length) {
		ret[i] = (String)temp2[i-temp1.length];
	    }
	    else {
		ret[i] = (String)temp3[i-(temp1.length+temp2.length)];

	    }

	}
	return ret;

    }


    /**
     * get type of properties.
     *
     * @param key key for properties.
     * @return type of properties.
     */
    public String getType(String key) {
      Vector keysVec, typesVec;

      // These keys carry a trailing space and must match exactly; any other key falls through to
      // the light prefix test or the attribute group.
      if (key.equals("Diffuse ")||key.equals("Alpha ")||key.equals("Shinness ")||key.equals("Texture ")||key.equals("Ambient ")||key.equals("Specular ")||key.equals("Emission "))   {
	    keysVec=(Vector)getMatProperty().get(0);
	    typesVec=(Vector)getMatProperty().get(1);
      }
      else  if (key.startsWith("LIGHT_")){
	  keysVec=(Vector)getLightProperty().get(0);
	  typesVec=(Vector)getLightProperty().get(1);
	}
      else if (key.equals("BACKGROUND_COLOR ")|| key.equals("SKY_SPHERE ") ){
	keysVec=(Vector)getBackgroundProperty().get(0);
	typesVec=(Vector)getBackgroundProperty().get(1);
      }
      else{
	keysVec=(Vector)getAttrProperty().get(0);
	typesVec=(Vector)getAttrProperty().get(1);
    }

      // An unknown key gives an index of -1, so Vector.get throws instead of returning null.
      return (String)typesVec.get(keysVec.indexOf(key));
    }


  /** get value of properties.
     *
     * @param key key for properties.
     * @return value of properties.
     */
  public Object getValue(String key) {
    Vector keysVec, valuesVec;

    if (key.equals("Diffuse ")||key.equals("Alpha ")||key.equals("Shinness ")||key.equals("Texture ")||key.equals("Ambient ")||key.equals("Specular ")||key.equals("Emission ")){
	keysVec=(Vector)getMatProperty().get(0);
	valuesVec=(Vector)getMatProperty().get(2);
      }
    else  if (key.startsWith("LIGHT_")){
	keysVec=(Vector)getLightProperty().get(0);
	valuesVec=(Vector)getLightProperty().get(2);
    }
    else if (key.equals("BACKGROUND_COLOR ")|| key.equals("SKY_SPHERE ") ){

	keysVec=(Vector)getBackgroundProperty().get(0);
	valuesVec=(Vector)getBackgroundProperty().get(2);
    }
    else{
      keysVec=(Vector)getAttrProperty().get(0);
      valuesVec=(Vector)getAttrProperty().get(2);
    }
    int index=keysVec.indexOf(key);

    // Unlike getType, a missing key returns null.
    if (index==-1){
      return null;
    }
    else{
    return valuesVec.get(index);
    }
  }




    public Vector getPropertiesVector(){
	return propVector;
    }

    /**
     * The group order set in the constructor is fixed: 0 material, 1 attribute, 2 light, 3
     * background.
     */
    public Vector getMatProperty(){
	return (Vector)propVector.get(0);
    }
    public Vector getAttrProperty(){
	return (Vector)propVector.get(1);
      }
    public Vector getLightProperty(){
	return (Vector)propVector.get(2);
      }
    public Vector getBackgroundProperty(){

	// Returns null when fewer than four groups exist; callers must check before using the result.
	if (propVector.size()<4) return null;
	return (Vector)propVector.get(3);
      }

    /**
     * for debugging.
     */
    @Override
    public String toString() {
	// Light and background counts are not included in this output.
	return "SceneElementProperties : \n  material  properties("+((Vector)getMatProperty().get(0)).size()+")\n"+
	       "  attribute properties("+((Vector)getAttrProperty().get(0)).size()+")";

    }

    /**
     * for debugging.
     */
    public String toStringAll() {
	return "matprop"+getMatProperty().toString()+"\n"+"attrprop"+getAttrProperty().toString();
    }

}
