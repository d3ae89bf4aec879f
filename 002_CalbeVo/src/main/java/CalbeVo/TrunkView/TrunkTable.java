/*
 * A Swing table of folder contents that acts as both a drag source and a drop target. Dropped file
 * lists go to explorerForm.handleUpload when the current folder allows manual uploads. Dropped
 * GUID lists are moved with handleMove, either to the row under the pointer or to the open folder.
 * Dragging selected rows packs their GUIDs into an EFSObjectSelection. Row lookups go through the
 * shared TrunkSimpleTableModel, while trunkPanel supplies the current folder and the selection.
 */
package CalbeVo.TrunkView;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.Util.MyTableUI;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Implements all three listener roles itself, so this one instance is passed as drop target
 * listener, drag source listener and gesture listener; only drop and dragGestureRecognized do real
 * work.
 */
public class TrunkTable extends JTable implements DropTargetListener, DragSourceListener, DragGestureListener {

    private ExplorerForm explorerForm;
    private TrunkPanel trunkPanel;
    /**
     * Maps view row indexes to EFSObjects for getSelectedItem and getSelectedItems.
     */
    private TrunkSimpleTableModel trunkTableModel;

    /**
     * A field initializer runs after super() and before the constructor body, so the table is
     * registered for drops as soon as it exists.
     */
    DropTarget dropTarget = new DropTarget(this, this);
    DragSource dragSource = DragSource.getDefaultDragSource();



    public TrunkTable(ExplorerForm explorerForm, TrunkPanel tp, TrunkSimpleTableModel model) {

        super();
        this.trunkTableModel = model;
        this.explorerForm = explorerForm;
        this.trunkPanel = tp;

        // Replaces the look-and-feel UI delegate with MyTableUI; a later updateUI call, such as
        // after a look-and-feel change, would reset it.
        setUI(new MyTableUI());

        // Lets a mouse drag on the table start a copy or move drag; the recognizer then calls
        // dragGestureRecognized on this table.
        dragSource.createDefaultDragGestureRecognizer(this,  //component where drag originates
              DnDConstants.ACTION_COPY_OR_MOVE,   //actions
              this);                              //drag gesture recognizer

    }


    public void dragDropEnd(DragSourceDropEvent dropEvent) {

        Util.debug("DragDropEnded ");
        
    }


    public void dragEnter(DragSourceDragEvent dragEvent) {}


    public void dragExit(DragSourceEvent dragSourceEvent) {
    }


    public void dragOver(DragSourceDragEvent dragEvent) {
    }


    public void dropActionChanged(DragSourceDragEvent dragEvent) { }


    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        // Accepts every entering drag with both actions and checks no flavor, so unsupported data
        // is rejected only in drop.
        dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }


    public void dragExit(DropTargetEvent dropTargetEvent) {}


    public void dragOver(DropTargetDragEvent dropTargetDragEvent) { }


    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) { }


    /**
     * Handles two kinds of drop: a file list is an upload, and the string flavor moves existing
     * items by GUID. Any other flavor rejects the drop; a read failure completes it as failed.
     */
    public synchronized void drop(DropTargetDropEvent dropTargetDropEvent) {

        try {
            Transferable tr = dropTargetDropEvent.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                // acceptDrop has to come before getTransferData so the dropped data can be read.
                dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

                List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);

                Iterator iterator = fileList.iterator();

                // The array is sized from the list, and the i guard below keeps every write inside
                // it.
                File[] sourceFiles = new File[fileList.size()];
                int i = 0;

                while (iterator.hasNext()) {
                    File file = (File) iterator.next();

                    if (i < sourceFiles.length)
                        sourceFiles[i++] = file;

                    Util.debug("Uploading file " + file.getAbsolutePath());
                }
                // Uploads happen only into a manual-upload folder; anywhere else the user gets a
                // message and nothing is uploaded, yet the drop still completes as successful.
                if (trunkPanel.getCurrentFolder().isManualUploadFolder())
                    explorerForm.handleUpload(sourceFiles, trunkPanel.getCurrentFolder());
                else
                    explorerForm.showMessage("To drag-and-drop files into your Vault, you must first click on the \"Manual Uploads\" folder on the left panel.",true);

                dropTargetDropEvent.getDropTargetContext().dropComplete(true);
            } else if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {

                dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

                // The string flavor must carry a List of GUID strings; anything else, such as a
                // plain String, ends the drop unsuccessfully.
                Object data = tr.getTransferData(DataFlavor.stringFlavor);
                if (!(data instanceof List)) {
                    dropTargetDropEvent.dropComplete(false);
                    return;
                }
                List fileList = (List) data;
                Iterator iterator = fileList.iterator();
                while (iterator.hasNext()) {

                    String objectID = (String) iterator.next();

                    Util.debug("Moving file " + objectID);

                    // rowAtPoint gives -1 below the last row; because
                    // getScrollableTracksViewportHeight stretches the table over the viewport,
                    // that empty area is still part of this table.
                    int targetRow = rowAtPoint(dropTargetDropEvent.getLocation());
                    EFSObject targetParent = null;

                    // A drop on a row selects that row in trunkPanel and makes its object the new
                    // parent; otherwise the open folder receives the items.
                    if (targetRow != -1) {
                        //user has dropped on a row

                        trunkPanel.setSelectedItem(targetRow);
                        targetParent = trunkPanel.getSelectedItem();
                        
                    } else {
                        //user has dropped but not on a row
                        //might be below sel row
                        targetParent = trunkPanel.getCurrentFolder();

                    }

                    // Skips moving an item into itself, for example a single folder dropped back
                    // onto its own row.
                    if (!objectID.equals(targetParent.getObjectUUID().getGuid())) {
                        explorerForm.handleMove(objectID, targetParent);
                    }

                }
                dropTargetDropEvent.getDropTargetContext().dropComplete(true);

            } else {
                System.err.println("Rejected");
                dropTargetDropEvent.rejectDrop();
            }
        } catch (IOException io) {
            io.printStackTrace();
            dropTargetDropEvent.dropComplete(false);
        } catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
            dropTargetDropEvent.dropComplete(false);
        }
    }


    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        try {
            // A drag gesture with no selected row does nothing.
            if (getSelectedRow() == -1) return;

            EFSObject efsObject = getSelectedItem();

            int[] selRows = getSelectedRows();

            EFSObject[] selItems = getSelectedItems();

            if (efsObject != null && selItems != null) {

                boolean atLeastOne = false;
                EFSObjectSelection transferable = null;

                for (int i = 0; i < selItems.length; i++) {

                    // Only items whose objectType is zero or more are dragged; the rest are left
                    // out of the transferable.
                    if (selItems[i].getObjectType() > -1)  {

                        atLeastOne = true;

                        // The first qualifying GUID creates the selection and later ones are
                        // appended, so GUIDs keep the ascending order of getSelectedRows.
                        if (transferable == null)
                            transferable = new EFSObjectSelection(selItems[i].getObjectUUID().getGuid());
                        else
                            transferable.add(selItems[i].getObjectUUID().getGuid());

                    }

                }


                // startDrag runs only if some item qualified, so transferable is never null here.
                if (atLeastOne) {

                    dragGestureEvent.startDrag(DragSource.DefaultCopyDrop, //cursor
                            transferable,                 //transferrable object
                            this);                                //dragsourcelistener

                    Util.debug("Downloading/Moving" + efsObject);
                    
                }

            } else {
                Util.debug("Nothing selected - beep");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null when no row is selected; otherwise the model's object for the lead selected
     * row.
     */
    public EFSObject getSelectedItem() {
        int selectedRow = getSelectedRow();
        if (selectedRow == -1) return null;

        return trunkTableModel.getSelectedItem(selectedRow);

    }

    /**
     * Returns null rather than an empty array when nothing is selected; otherwise one model object
     * per selected row, in ascending row order.
     */
    public EFSObject[] getSelectedItems() {
        int[] selectedRows = getSelectedRows();
        if (selectedRows == null || selectedRows.length == 0) return null;

        EFSObject[] selectedObjects = new EFSObject[selectedRows.length];

        for (int i = 0; i < selectedRows.length; i++) {
            selectedObjects[i] = trunkTableModel.getSelectedItem(selectedRows[i]);


        }

        return selectedObjects;

    }

    /**
      * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
      */
     public boolean getScrollableTracksViewportHeight() {
       // True only inside a viewport taller than the rows, so the table stretches to fill it; for
       // example, 200 px of rows in a 500 px viewport gives true.
       Container viewport = getParent();
       if (!(viewport instanceof JViewport))
         return false;
       return getPreferredSize().height < viewport.getHeight();
     }



}
