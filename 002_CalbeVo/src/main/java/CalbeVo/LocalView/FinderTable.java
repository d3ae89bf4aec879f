package CalbeVo.LocalView;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.SharedData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

import javax.swing.JTable;

/**
 * Table of local shortcut folders (the left pane of LocalPanel). Online objects dropped on a row
 * are downloaded into that folder, as LocalTable does for the folder it shows.
 */
public class FinderTable extends JTable {

    private ExplorerForm explorerForm;
    private FinderTableModel finderTableModel;

    public FinderTable(ExplorerForm explorerForm, LocalPanel localPanel, FinderTableModel model) {
        super(model);
        finderTableModel = model;
        this.explorerForm = explorerForm;
        new DropTarget(this, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent dropTargetDropEvent) {
                handleDrop(dropTargetDropEvent);
            }
        });
    }

    /**
     * Takes the string flavor as a List of object IDs, as EFSObjectSelection gives it. Drops off
     * the rows, and outside the Mac on row 0 (the drive list), are rejected.
     */
    private void handleDrop(DropTargetDropEvent dropTargetDropEvent) {
        boolean accepted = false;
        try {
            int targetRow = rowAtPoint(dropTargetDropEvent.getLocation());
            Transferable tr = dropTargetDropEvent.getTransferable();
            if (targetRow < 0 || (targetRow == 0 && SharedData.osName.indexOf("Mac") == -1)
                    || !tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dropTargetDropEvent.rejectDrop();
                return;
            }
            dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            accepted = true;
            List fileList = (List) tr.getTransferData(DataFlavor.stringFlavor);
            String[] downloadObjectIDs = (String[]) fileList.toArray(new String[fileList.size()]);
            String target = finderTableModel.getSelectedItem(targetRow).getAbsolutePath();
            Util.debug("Downloading " + downloadObjectIDs.length + " objects to " + target);
            explorerForm.handleDownload(downloadObjectIDs, target);
            dropTargetDropEvent.getDropTargetContext().dropComplete(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (accepted) {
                dropTargetDropEvent.dropComplete(false);
            } else {
                dropTargetDropEvent.rejectDrop();
            }
        }
    }
}
