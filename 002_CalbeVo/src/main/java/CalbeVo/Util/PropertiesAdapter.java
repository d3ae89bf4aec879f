/*
 * Action listener bound to one EFSObject that, on each action, opens a PropertiesForm window for
 * it and the given trunk interface on the Swing event thread.
 */
package CalbeVo.Util;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.TrunkInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PropertiesAdapter implements ActionListener {

	private EFSObject efsObject = null;

	private TrunkInterface trunkInterface;

	public PropertiesAdapter(EFSObject efsObject, TrunkInterface trunkInterface) {
		this.efsObject = efsObject;
		this.trunkInterface = trunkInterface;
	}

	public void actionPerformed(ActionEvent e) {
		Runnable setupAndShowGUI = new Runnable() {
			public void run() {
				PropertiesForm thisClass = new PropertiesForm(efsObject, trunkInterface);
				// DISPOSE_ON_CLOSE releases only this window when it is closed, leaving the
				// application running.
				thisClass.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				thisClass.setVisible(true);
			}
		};
		// The form is built later on the event dispatch thread, so actionPerformed returns before
		// the window appears.
		SwingUtilities.invokeLater(setupAndShowGUI);
	}

}
