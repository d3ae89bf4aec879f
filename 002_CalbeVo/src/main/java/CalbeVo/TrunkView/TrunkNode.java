/*
 * Wraps an EFSObject as a Swing tree node whose children are the folders listed beneath it through
 * a TrunkInterface shared by all nodes. The root constructor must run first, because it stores
 * that interface in the static field on which listing for every child node depends.
 */
package CalbeVo.TrunkView;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class TrunkNode  extends DefaultMutableTreeNode
{
	private EFSObject efsObject;
	/**
	 * Shared by every node and set only by the root constructor, so creating a new root switches
	 * the interface for all existing nodes.
	 */
	public static TrunkInterface trunkInterface;

	boolean isRoot = false;
	
	public TrunkNode(TrunkInterface trunkInterface)
	{	
		isRoot = true;
		TrunkNode.trunkInterface = trunkInterface;
		efsObject = trunkInterface.getTrunkRoot();
	}
	
	public TrunkNode(EFSObject object)
	{
		efsObject = object;
	}
	
	@Override
	public String toString() 
	{
        return efsObject.getObjectName();
    }
	
	/**
	 * Uses the object's cached children unless they are null or this node is the root; the root is
	 * always relisted through listForDisplay. Two passes first count and then copy the entries
	 * that are folders not named "/". For example, children dirA, file1, "/" and dirB give an
	 * array of length 2. Returns null when listing yields null or throws.
	 */
	public TrunkNode[] getChildFolders()
	{
		
		ArrayList children = null;
        TrunkNode[] childTrunkNodes = null;
        
        int numberOfChildren = 0;
		try
		{
			
			children = efsObject.getChildren();
			
			
			if(children==null || isRoot)
			{
				children = trunkInterface.listForDisplay(efsObject);	
			}
			
			if(children ==null)
			{
				return null;
			}
			
			EFSObject childObject = null;

			for(int i=0;i<children.size();i++)
			{
				childObject = (EFSObject) children.get(i);
					
				if(childObject.isFile()==false && 
				   childObject.getObjectName().equals("/") == false)
				{
					numberOfChildren++;
				}
			}
			
			childTrunkNodes = new TrunkNode[numberOfChildren];
			numberOfChildren = 0;
			
			
			for(int i=0;i<children.size();i++)
			{
				childObject = (EFSObject) children.get(i);
				
				if(childObject.isFile()==false && 
				childObject.getObjectName().equals("/") == false)
				{
					childTrunkNodes[numberOfChildren] = new TrunkNode(childObject);
					// Only the parent link is set; the child isn't added to this node's own child
					// list, so TrunkModel gets children through this method instead.
					childTrunkNodes[numberOfChildren].setParent(this);
					numberOfChildren++;
				}
			}
		
			
			return childTrunkNodes;
					
		}
		catch(Exception e)
		{
			Util.debug("TrunkNode.getChildFolders: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public boolean isFile()
	{
		if(efsObject.isFile())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isEqual(TrunkNode destination)
	{
		// The nodes are equal when both hold the same Guid reference, including both null, or when
		// their Guid strings match.
		if(efsObject.getObjectUUID()==(destination.getObjectUUID()) ||
		   (efsObject.getObjectUUID()!=null && efsObject.getObjectUUID().getGuid().equals(destination.getObjectUUID().getGuid())))
		{	
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public TrunxStub.Guid getObjectUUID()
	{
		return efsObject.getObjectUUID();
	}
	
	public EFSObject getEfsObject()
	{
		return efsObject;
	}

	
	
}
