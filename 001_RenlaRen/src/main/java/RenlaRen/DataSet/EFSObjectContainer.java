/*
 * Indexes EFSObjects by the GUID string of their object UUID and keeps the objects' parent/child
 * links in step with the table. addEFSObject links a new object to its parent and existing
 * children through updateTree. It stores the object unless one with the same path is already
 * there; a same-path, same-name object under another UUID gets replaced. Merging another container
 * refreshes sizes of known UUIDs and adds the rest. Lookups by name or path scan the whole table.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class EFSObjectContainer extends Hashtable{

	/**
	 * Cached root, found lazily and searched for again on each getRoot call while none is stored.
	 */
	EFSObject root = null;
	
	public EFSObject getRoot(){

		if(root == null) {
			findRoot();
		}

		return root;
	}
	
	
	public EFSObjectContainer(int _size){
		super(_size);
	}
	
	/**
	 * Keeps the last root-type object seen; Hashtable enumeration order is unspecified, so which
	 * of several roots is picked is not fixed.
	 */
	public EFSObject findRoot(){

		Enumeration efsObjectsEnum = this.elements();
		while(efsObjectsEnum.hasMoreElements()){
			EFSObject efsObject = (EFSObject)efsObjectsEnum.nextElement();
			if(efsObject.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT){
				root  = efsObject;
			}
		}
		return root;
	}

	public EFSObject findEFSObject(String _uuid) {
		return (EFSObject) super.get(_uuid);
	}
	
	public EFSObject findEFSObjectByName(String _name) {
		Enumeration efsObjectsEnum = this.elements();
		while(efsObjectsEnum.hasMoreElements()) {
			EFSObject efsObject = (EFSObject)efsObjectsEnum.nextElement();
			if(efsObject.getObjectName().equals(_name)){
				return efsObject;
			}
		}
		return null;
	}
	
	/**
	 * Paths compare ignoring case, so "/Docs" and "/docs" match; the first match in enumeration
	 * order wins.
	 */
	public EFSObject findEFSObjectByPath(String _path) {
		Enumeration efsObjectsEnum = this.elements();
		while(efsObjectsEnum.hasMoreElements()) {
			EFSObject efsObject = (EFSObject)efsObjectsEnum.nextElement();
			
			if(efsObject.getObjectPath().toLowerCase().equals(_path.toLowerCase())) 
			{
				return efsObject;
			}
		}
		return null;
	}

	public String toString(){
		String returnValue = "";
		Enumeration efsObjectsEnum = this.elements();
		int counter = 0;
		returnValue = new String(" ========================================= \n");
		Util.debug("Total EFS objects" + this.size());
		while(efsObjectsEnum.hasMoreElements()){
			EFSObject efsObject = (EFSObject)efsObjectsEnum.nextElement();
			returnValue = new String(returnValue + efsObject.toString() + "\n");
		}

		returnValue = new String(returnValue + " \n ========================================= \n");
		return returnValue;
	}

	public synchronized void addEFSObject(EFSObject _efsObject){
		EFSObject origObject = null;
			
		Util.debug("Adding efsObject "+_efsObject.toString());
		
		if(_efsObject.getObjectUUID() != null) {
			updateTree(_efsObject);
		}
		
		Util.debug("Updated tree for efsObject "+_efsObject.toString());
		
		// Example: a stored "/a/b" under UUID X and a new "/a/b" named b under Y removes X from
		// the table and from the parent named by the new object's parent UUID, then stores Y. A
		// match with the same UUID or another name leaves the table as it was.
		origObject = this.findEFSObjectByPath(_efsObject.getObjectPath());
		
		if(origObject == null) {
			this.put(_efsObject.getObjectUUID().getGuid(), _efsObject);
		}		
		else {
			// same path and name under a new UUID: replace the old object
			if(
					!_efsObject.getObjectUUID().getGuid().equals(
						origObject.getObjectUUID().getGuid()) && 
					
					_efsObject.getObjectName().equals(origObject.getObjectName())
			) {
				this.removeEFSObject(origObject);
				
				EFSObject parentObject = this.findEFSObject(
					_efsObject.getParentUUID().getGuid()
				);
				
				if(parentObject != null) {
					parentObject.removeChild(origObject);		
				}
				
				this.put(_efsObject.getObjectUUID().getGuid(), _efsObject);
			}
		}
		Util.debug("Done adding efsObject "+_efsObject.toString()+"\n\n\n");
	}
	
	/**
	 * Objects already present by UUID only take the new plain size; new ones go through
	 * addEFSObject, and one named "~" first gets the path "/".
	 */
	public synchronized void addEFSObject(EFSObjectContainer _container){
		
		Enumeration efsContainer = _container.elements();
		while(efsContainer.hasMoreElements()){
			EFSObject tempObject = null;
			EFSObject efsObject = (EFSObject)efsContainer.nextElement();
			
			if((tempObject = findEFSObject(efsObject.getObjectUUID().getGuid())) != null) {
				tempObject.setSizePlainBytes(efsObject.getSizePlainBytes());
			}
			else {			
				if(efsObject.getObjectName().equals("~")){
					efsObject.setObjectPath("/");
				}
				
				this.addEFSObject(efsObject);
			}
		}
	}
	
	/**
	 * Removes from the table only; unlike removeKey, the parent's child list still holds the
	 * object.
	 */
	public synchronized void removeEFSObject(EFSObject _efsObject){
		if(_efsObject.getObjectUUID() != null) {
			this.remove(_efsObject.getObjectUUID().getGuid());
		}
	}

	/**
	 * An absent key makes the parent lookup throw, which is printed, and the table is left as it
	 * was.
	 */
	public synchronized void removeKey(String _key){
		try{		
			EFSObject efsObject = this.findEFSObject(_key);
			this.remove(_key);
			EFSObject parentObject = this.findEFSObject(efsObject.getParentUUID().getGuid());
			if(parentObject != null) {
				parentObject.removeChild(efsObject);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Depth first: non-file children are emptied before being unlinked, and each child leaves both
	 * the child list and the table. The object itself leaves the table but stays in its own
	 * parent's child list.
	 */
	public synchronized void removeEFSObjectRecursively(EFSObject _efsObject){
		EFSObject tempEFS = null;
		if(_efsObject.children != null){
			Iterator childrenIterator = _efsObject.children.iterator();
			while(childrenIterator.hasNext()) {
				tempEFS = (EFSObject)childrenIterator.next();
				if(!tempEFS.isFile()){
					removeEFSObjectRecursively(tempEFS);
					
				}
				// Delete this objects reference
				childrenIterator.remove();

				if(tempEFS.getObjectUUID() != null) {
					this.remove(tempEFS.getObjectUUID().getGuid());
				}
				
			}
			Util.debug("Deleting ="+_efsObject.getObjectName());
			if(_efsObject.getObjectUUID() != null) {
				this.remove(_efsObject.getObjectUUID().getGuid());
			}
		}
		else{
			Util.debug("Deleting ="+_efsObject.getObjectName());
			if(_efsObject.getObjectUUID() != null) {
				this.remove(_efsObject.getObjectUUID().getGuid());
			}
		}
	}

	
	/**
	 * Attaches the object to its stored parent, then adopts every stored object whose parent UUID
	 * equals its UUID, so children added before their parent still get linked.
	 */
	public synchronized void updateTree(EFSObject _efsObject) {
		EFSObject parentObject = 
			this.findEFSObject(_efsObject.getParentUUID().getGuid());
		if(parentObject != null){
			parentObject.updateChildren(_efsObject);
		}
		
		Enumeration efsObjectsEnum = this.elements();
		while(efsObjectsEnum.hasMoreElements()){
			EFSObject iterationObject = (EFSObject)efsObjectsEnum.nextElement();
			if(iterationObject.getParentUUID().getGuid().equals(_efsObject.getObjectUUID().getGuid())){
				_efsObject.updateChildren(iterationObject);
			}
		}
	}
}
