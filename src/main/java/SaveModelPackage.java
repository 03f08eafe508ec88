/*
 * Serializable record of one save request: target file name, owner, access attribute, owner group,
 * person name, message flag and text, and the tree model to store. SaveModelDialog builds it and
 * writes it whole to an ObjectOutputStream, so the tree model and everything it references must be
 * serializable.
 */
import java.io.Serializable;

import javax.swing.tree.DefaultTreeModel;

public class SaveModelPackage implements Serializable{
	private static final long serialVersionUID = 1L;
	String fileName;
	String owner;
	String ownerGroup;
	String attribute;
	String personName;
	boolean isMes;
	String message;
	DefaultTreeModel model = null;
	
	public SaveModelPackage(String fileName, String owner, String attribute, String ownerGroup, String personName, boolean isMes, String message, Object model){
		this.fileName = fileName;
		this.owner = owner;
		this.attribute = attribute;
		this.ownerGroup = ownerGroup;
		this.personName = personName;
		this.isMes = isMes;
		this.message = message;
		// Taken as Object and cast, so any non-null value other than a DefaultTreeModel throws
		// ClassCastException here.
		this. model = (DefaultTreeModel)model;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getOwnerName(){
		return owner;
	}

	public String getOwnerGroupName() {
		return ownerGroup;
	}

	public void setOwnerGroupName(String ownerGroup) {
		this.ownerGroup = ownerGroup;
	}
	
	public String getAttribute() {
		return attribute;
	}
	
	public String getPersonName() {
		return personName;
	}
	
	public boolean isMessage(){
		return isMes;
	}
	
	public String getMessage(){
		return message;
	}
	
	public DefaultTreeModel getTreeModel(){
		return model;
	}
}
