/*
 * Calls TrunkInterface.undelete on the EFSObject fixed at construction whenever the action fires,
 * so each listener instance restores exactly one object.
 */
package CalbeVo.Util;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.TrunkInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UndeleteAdapter implements ActionListener {
  private EFSObject efsObject;
  private TrunkInterface trunkInterface;

  public UndeleteAdapter(EFSObject efsObject,TrunkInterface trunkInterface) {
    this.efsObject=efsObject;
    this.trunkInterface=trunkInterface;
  }

  public void actionPerformed(ActionEvent e) {
    trunkInterface.undelete(this.efsObject);
  }

}
