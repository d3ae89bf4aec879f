/*
 * An ActionListener that, when fired, points the given table model at the stored EFSObject and
 * reports the result in the explorer form's status bar.
 */
package CalbeVo.Util;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.ExplorerForm;
import CalbeVo.TrunkInterface;
import CalbeVo.TrunkView.TrunkSimpleTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VersionsAdapter implements ActionListener {
	private TrunkInterface trunkInterface;
	private EFSObject efsObject;
	private TrunkSimpleTableModel trunkTableModel;
	private ExplorerForm explorerForm;
	 
	public VersionsAdapter(ExplorerForm explorer, EFSObject efsObject, TrunkSimpleTableModel trunkTableModel) {
		this.efsObject = efsObject;
		this.trunkTableModel = trunkTableModel;
		this.explorerForm = explorer;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// setParent returning false produces the informational "No versions" message; true reports
		// success.
		if (!trunkTableModel.setParent(efsObject)) {
			explorerForm.displayStatusMessage("No versions for this file", ExplorerForm.INFO_MESSAGE);
		} else {
			explorerForm.displayStatusMessage("Done", ExplorerForm.SUCCESS_MESSAGE);
		}
	}
}
