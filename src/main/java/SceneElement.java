/*
 * Abstract base for scene items, holding a name, a property set that the constructor creates
 * empty, highlight flags and an optional tree node. clone builds a new instance by reflection and
 * copies only the properties onto it.
 */
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class SceneElement implements Cloneable, Serializable{

	/**
	 * Name.
	 */
	protected String name;
	
	/**
	 * Properties.
	 */
	protected SceneElementProperties properties = null;
	
	/**
	 * if this is selected class.
	 */
	protected boolean glint = false;
	
	protected int glintingCount = 0;
	
	/**
	 * node of the tree.
	 */
	protected DefaultMutableTreeNode node = null;
	
	public SceneElement(String name){
		this.name = name;
		properties = new SceneElementProperties();
	}
	
	public String getName(){
		return name;
	}
	
	public String toString(){
		return name;
	}
	
	public SceneElementProperties getProperties(){
		return properties;
	}
	
	public void setProperties(SceneElementProperties properties){
		this.properties = properties;		
	}
	
	public Object clone(){
		SceneElement ret ;
		try {
			// Needs an accessible no-arg constructor on the concrete class; on failure the stack
			// trace is printed and null returned. The copy's name, glint state and node come from
			// that constructor, not from this object.
			ret = (SceneElement)this.getClass().newInstance();
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
		ret.setProperties((SceneElementProperties)getProperties().clone());
		return ret;
	}
}
