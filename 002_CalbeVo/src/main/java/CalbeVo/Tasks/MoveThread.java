/*
 * Runs one move of an EFS object on its own thread: the source is marked MOVING, the trunk
 * interface moves it to the target, then the source is marked FINISHED.
 */
package CalbeVo.Tasks;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import CalbeVo.TrunkInterface;

public class MoveThread extends Thread{
	TrunkInterface trunkInterface;
	EFSObject sourceObject;
	EFSObject targetObject;
	

	public MoveThread(TrunkInterface trunkInt, EFSObject sourceObj, EFSObject targetObj) {
		this.trunkInterface = trunkInt;
		sourceObject = sourceObj;
		targetObject = targetObj;
	}
	
	/**
	 * 
	 * Move source to Target 
	 */
	public void run(){
		sourceObject.setStatus(EFSObjectStatus.MOVING);

		trunkInterface.moveEFSObject(sourceObject, targetObject);
		
		// If moveEFSObject throws, this line is never reached and the source stays MOVING.
		sourceObject.setStatus(EFSObjectStatus.FINISHED);
	}

}
