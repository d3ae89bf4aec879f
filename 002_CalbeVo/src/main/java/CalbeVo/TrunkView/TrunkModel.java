/*
 * Presents a TrunkNode hierarchy to a Swing JTree as a tree of folders. Every query asks the
 * parent node for getChildFolders, which builds new TrunkNode objects on each call, so children
 * are matched by UUID through isEqual rather than by reference.
 */
package CalbeVo.TrunkView;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TrunkModel implements TreeModel 
{
	private TrunkNode trunkNode;
	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	/**
	 * Leaves the root unset, so getRoot returns null.
	 */
	public TrunkModel()
	{
	}

	public TrunkModel(TrunkInterface trunkInterface)
	{	
		trunkNode = new TrunkNode(trunkInterface);
	}

	public void addTreeModelListener(TreeModelListener l) 
	{
		treeModelListeners.addElement(l);
	}

	/**
	 * Returns null when index is out of range or the parent could not list its folders.
	 */
	public Object getChild(Object parent, int index) 
	{
		TrunkNode localParent = (TrunkNode)parent;
		TrunkNode[] children = localParent.getChildFolders();

		
		for(int i=0;children!=null && i<children.length;i++)
		{
			if(i==index)
			{
				TrunkNode temp = children[i];
				return children[i];
			}
		}			
		
		if 	(children!=null)
		{	
			return null;
		}
		else
		{
			return null;
		}	
	}

	/**
	 * A null child array, which is what getChildFolders returns when listing fails, counts as no
	 * children.
	 */
	public int getChildCount(Object parent) 
	{
		TrunkNode trunkParent = (TrunkNode)parent;
        TrunkNode[] children = trunkParent.getChildFolders();
        if(children != null)
        {
        	return children.length;
  		}
        
        else
        {
        	return 0;
        }
	}

	/**
	 * Returns the last child whose UUID matches, or -1 if none does; a reference check would miss,
	 * because each call builds fresh child nodes.
	 */
	public int getIndexOfChild(Object parent, Object child) 
	{
		int index = -1;
		TrunkNode trunkParent = (TrunkNode)parent;
		TrunkNode trunkChild = (TrunkNode)child;
        TrunkNode[] children = trunkParent.getChildFolders();
        
        for(int i=0;children!=null && i<children.length;i++)
        {   
			if(children[i].isEqual(trunkChild))
			{   
				index = i;	
			}
		}
		return index;
	}

	public Object getRoot() 
	{
		return trunkNode;
	}

	/**
	 * Only file nodes are leaves, so a folder with no subfolders still shows as expandable.
	 */
	public boolean isLeaf(Object node) 
	{
		TrunkNode trunkNode = (TrunkNode)node;
		if(trunkNode.isFile())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void removeTreeModelListener(TreeModelListener l) 
	{
		treeModelListeners.removeElement(l);
	}

	/**
	 * Edits from the tree are only logged; the node's object stays unchanged.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) 
	{
		Util.debug("*** valueForPathChanged : " + path + " --> " + newValue);
	}

}
