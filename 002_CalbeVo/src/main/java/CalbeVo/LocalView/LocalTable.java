/*
 * Shows the local folder listing and links it to drag and drop in both directions. As a drop
 * target it accepts object IDs dragged in as text and hands them to ExplorerForm.handleDownload,
 * with the panel's current folder as the destination. As a drag source it wraps the files of the
 * selected rows in a FileSelection so they can be dropped elsewhere for upload. Both selection
 * helpers map rows to paths through LocalTableModel.getSelectedItem.
 */
package CalbeVo.LocalView;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.TrunkView.FileSelection;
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
import javax.swing.ListSelectionModel;

public class LocalTable extends JTable implements DropTargetListener,
        DragSourceListener, DragGestureListener {

    private ExplorerForm explorerForm;
    private LocalPanel localPanel;
    private LocalTableModel localTableModel;

    /**
     * Registers this table as its own drop target; the gesture recognizer added in the constructor
     * makes it a drag source as well.
     */
    DropTarget dropTarget = new DropTarget(this, this);
    DragSource dragSource = DragSource.getDefaultDragSource();

    public LocalTable(ExplorerForm explorerForm, LocalPanel localPanel, LocalTableModel model) {
        localTableModel = model;

        this.explorerForm = explorerForm;
        this.localPanel = localPanel;

        // MyTableUI replaces the look-and-feel's default table UI.
        setUI(new MyTableUI());

        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /* Source Methods */

    public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
        Util.debug("DragDropEnded ");
    }

    public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dragExit(DragSourceEvent dragSourceEvent) {
    }

    public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }

    /* Target Methods */

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        // Every drag entering the table is accepted for copy or move, whatever its flavor, because
        // the flavor is only checked in drop.
        dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
    }

    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * Synchronized on the table, so drops on one table are handled one at a time.
     */
    public synchronized void drop(DropTargetDropEvent
                                          dropTargetDropEvent) {
        try {
            Transferable tr = dropTargetDropEvent.getTransferable();
            // Only stringFlavor is taken, but its data is cast to a List of String IDs. Any other
            // type lands in the last catch, which completes the drop as unsuccessful.
            if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // The drop has to be accepted before getTransferData is read.
                dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                List fileList = (List) tr.getTransferData(DataFlavor.stringFlavor);
                if (fileList == null) return;
                Iterator iterator = fileList.iterator();
                // The array is sized from the list, so a list of three IDs fills indices 0 to 2.
                String[] downloadObjectIDs = new String[fileList.size()];
                int i = 0;
                while (iterator.hasNext()) {
                    String objectID = (String) iterator.next();
                    // Keep the IDs in the order they were dragged
                    if (i < downloadObjectIDs.length) downloadObjectIDs[i++] = objectID;
                    Util.debug("Downloading file " + objectID);
                }
                // The destination is read at drop time, so the download goes to whatever folder
                // the listing shows when the drop lands.
                explorerForm.handleDownload(downloadObjectIDs, localPanel.getCurrentFolder().getAbsolutePath());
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
        } catch (Exception e) {
            e.printStackTrace();
            dropTargetDropEvent.getDropTargetContext().dropComplete(false);
        }

    } //drop

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

        if (getSelectedRow() == -1) {
            return;
        }

        // No drag starts when the model reports -1 children.
        if (localTableModel.getNumberOfChildren() == -1) {
            return;
        }

        // getSelectedRow gives the lowest selected row and getSelectedRows is ascending, so
        // sourceFile equals selectedFiles[0] and the loop below starts at 1. With rows 2, 5 and 7
        // selected, row 2 seeds the FileSelection and rows 5 and 7 are added.
        File sourceFile = getSelectedItem();
        File[] selectedFiles = getSelectedItems();
        int[] selectedRows = getSelectedRows();
        if (sourceFile == null) {
            Util.debug("Nothing selected - beep");
        } else {
            FileSelection transferable = new FileSelection(sourceFile);
            for (int i = 1; i < selectedFiles.length; i++)
                transferable.add(selectedFiles[i]);


            dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,
                    transferable, this);
            Util.debug("Uploading " + sourceFile.getAbsolutePath());
            //Need to reselect
            ListSelectionModel selectionModel = this.getSelectionModel();
            // The first captured row replaces the selection and later ones are added to it, which
            // rebuilds the exact set of rows from before the drag.
            for (int i = 0; i < selectedRows.length; i++) {
                if (i == 0)
                    selectionModel.setSelectionInterval(selectedRows[i], selectedRows[i]);
                else
                    selectionModel.addSelectionInterval(selectedRows[i], selectedRows[i]);
            }
        }
    } //dragGestureRecognized

    public File getSelectedItem() {
        int selectedRow = getSelectedRow();

        // -1 means nothing is selected, so null is returned instead of a File.
        if (selectedRow == -1) return null;

        return new File(localTableModel.getSelectedItem(selectedRow));
    } //getSelectedItem

    public File[] getSelectedItems() {
        int[] selectedRows = getSelectedRows();
        // Returns null, not an empty array, when no rows are selected.
        if (selectedRows == null || selectedRows.length <= 0) return null;
        File[] selectedFiles = new File[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            selectedFiles[i] = new File(localTableModel.getSelectedItem(selectedRows[i]));
        }
        return selectedFiles;
    } //getSelectedItems

    /**
     * Fills the viewport height while the rows are shorter than it, so the table and its drop
     * target cover the empty area below the last row. Once the rows overflow, normal scrolling
     * applies.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        if (!(parent instanceof JViewport)) {
            return false;
        }
        return getPreferredSize().height < parent.getHeight();
    }

}
