/*
 * An action listener that forwards every action event to trunkInterface.emptyTrash, ignoring the
 * event's details.
 */
package CalbeVo.Util;

import CalbeVo.TrunkInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EmptyTrashAdapter implements ActionListener {

    private TrunkInterface trunkInterface;

    public EmptyTrashAdapter(TrunkInterface trunkInterface) {
          super();

          this.trunkInterface = trunkInterface;
      }

      public void actionPerformed(ActionEvent e) {

         trunkInterface.emptyTrash();
      }



}
