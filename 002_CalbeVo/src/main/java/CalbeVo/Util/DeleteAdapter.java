/*
 * An action listener that deletes one fixed EFSObject: each event wraps the object bound at
 * construction in a one-element array and passes it to trunkInterface.delete.
 */
package CalbeVo.Util;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.TrunkInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteAdapter implements ActionListener{

    private EFSObject efsObject;
    private TrunkInterface trunkInterface;

    public DeleteAdapter(EFSObject efsObject, TrunkInterface trunkInterface) {
          super();
          this.efsObject = efsObject;
          this.trunkInterface = trunkInterface;
      }

      public void actionPerformed(ActionEvent e) {
         EFSObject[] selItems = new EFSObject[1];
         selItems[0] = efsObject;
         trunkInterface.delete(selItems);
      }

}
