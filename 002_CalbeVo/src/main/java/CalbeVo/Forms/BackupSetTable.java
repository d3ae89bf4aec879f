package CalbeVo.Forms;

import javax.swing.JTable;

/**
 * Table of backup, restore and sync jobs shown on a BackupSetTableModel. Its users set the model,
 * renderers and listeners themselves.
 */
public class BackupSetTable extends JTable {

	private static final long serialVersionUID = 1L;

	public BackupSetTable() {
		super();
	}
}
