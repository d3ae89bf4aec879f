/*
 * Shows the trunk's items as a Swing table that is both a drop target and a drag source. Files
 * dropped on the first row go to the explorer form for upload into the trunk root. Object IDs
 * dropped on the trash row are looked up through the trunk interface and handed over for deletion.
 * The trunk interface is fetched from the trunk panel on each drop. Selection lookups go to the
 * table model, and the table stretches to fill a taller viewport.
 */
package CalbeVo.TrunkView;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.TrunkInterface;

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

import javax.swing.JTable;
import javax.swing.JViewport;

public class FinderTable extends JTable implements DropTargetListener, DragSourceListener, DragGestureListener
{
    
    /**
     * Receives the upload and delete requests built from drops.
     */
    private ExplorerForm explorerForm;
    private TrunkPanel trunkPanel;
    private FinderTableModel finderTableModel;
    /**
     * Built in a field initializer, so this table is registered as its own drop target before the
     * constructor body runs.
     */
    DropTarget dropTarget = new DropTarget(this, this);
    DragSource dragSource = DragSource.getDefaultDragSource();
    
    /** Creates a new instance of FinderTable */
    public FinderTable(ExplorerForm explorerForm, TrunkPanel trunkPanel, FinderTableModel model)
    {
        // The model is passed to JTable and also kept for getSelectedItem.
        super(model);
        finderTableModel = model;
        this.explorerForm = explorerForm;
        this.trunkPanel = trunkPanel;
        // Drag gestures started on the table in copy or move mode are reported to
        // dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
    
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
    
    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        // Accepts copy or move drags as soon as they enter the table, before any row is known; the
        // row check happens only in drop.
        dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
    
    public void dragExit(DropTargetEvent dropTargetEvent) {
    }
    
    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }
    
    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }
    
    /**
     * Row roles: row 0 takes dropped files for upload to the trunk root, and row 10 (Trash) takes object
     * IDs for deletion. Drops outside any row or on row 1 return early. The file-list flavor is
     * checked first, so a transfer that offers both flavors is treated as an upload.
     */
    public synchronized void drop(DropTargetDropEvent dropTargetDropEvent) {
        try
        {
            // rowAtPoint gives -1 below the last row or outside the table, and the next check
            // turns that away.
            int targetRow = rowAtPoint(dropTargetDropEvent.getLocation());
            if(targetRow < 0  ||  targetRow == 1)
            {
                return;
            }
            TrunkInterface trunkInterface = trunkPanel.getTrunkInterface();

            Transferable tr = dropTargetDropEvent.getTransferable();
            if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) // File Upload Drag and Drop
            {
                if(targetRow != 0)
                {
                 return; // Files can only be dropped onto the first row
                }
                dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                java.util.List fileList =  (java.util.List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                Iterator iterator = fileList.iterator();
                // The array is sized from the list; the guard below stops writes past its end, so
                // any extra iterator items are only logged.
                File [] sourceFiles = new File[fileList.size()];
                int i = 0;
                while(iterator.hasNext())
                {
                    File file = (File)iterator.next();
                    if(i < sourceFiles.length)
                    {
                        sourceFiles[i++] = file;
                    }
                    Util.debug ("Uploading file " +file.getAbsolutePath());
                }
                // Every collected file goes into a single upload call aimed at the trunk root.
                explorerForm.handleUpload(sourceFiles, trunkInterface.getTrunkRoot());
                dropTargetDropEvent.getDropTargetContext().dropComplete(true);
            } // File Upload Drag and Drop
            else if(tr.isDataFlavorSupported(DataFlavor.stringFlavor)) // Object IDs Drag and Drop
            {
                if(targetRow == 10) // Object IDs are only accepted on the trash row
                {
                    dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    boolean deleted = false;
                    try
                    {
                        java.util.List fileList =  (java.util.List) tr.getTransferData(DataFlavor.stringFlavor);
                        Iterator iterator = fileList.iterator();
                        EFSObject [] source = new EFSObject[fileList.size()];
                        int counter = 0;
                        while(iterator.hasNext())
                        {
                            String objectID =  (String)iterator.next();
                            // Each ID is resolved through the trunk interface, and the array keeps
                            // the list's order when it is passed to handleDelete.
                            EFSObject deleteObject = trunkInterface.findEFSObject(objectID);
                            source[counter++] = deleteObject;
                        }        
                        explorerForm.handleDelete(source);
                        deleted = true;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The drop is reported as failed when building the list or deleting threw.
                    dropTargetDropEvent.getDropTargetContext().dropComplete(deleted);
                }// Delete onto trash                 
            } // Object IDs Drag and Drop
            else 
            {
                // Reached when neither file-list nor string data is offered.
                System.err.println("Rejected");
                dropTargetDropEvent.rejectDrop();
            }  
        } 
        catch(IOException io)
        {
             // An I/O or unsupported-flavor error is printed and the drop is completed as failed.
             io.printStackTrace();
             dropTargetDropEvent.dropComplete(false);
        }
        catch(UnsupportedFlavorException ufe)
        {
             ufe.printStackTrace();
             dropTargetDropEvent.dropComplete(false);
        }        

    }
    
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

    }
    
    /**
     * Returns null when no row is selected; otherwise the model maps the selected row to its
     * object.
     */
    public EFSObject getSelectedItem()
    {
        int selectedRow = getSelectedRow();
        if(selectedRow == -1)
        {
            return null;
        }
        return finderTableModel.getSelectedItem(selectedRow);
    }
    
    /**
     * Returning true makes the table as tall as its viewport when its rows are shorter. For
     * example, a preferred height of 200 in a 500-pixel viewport gives true and a 500-pixel table,
     * so the empty area below the rows still belongs to this component and its drop target.
     */
    public boolean getScrollableTracksViewportHeight()
    {
        Container viewport = this.getParent();
        if(!(viewport instanceof JViewport))
        {
            // Outside a viewport the table keeps its preferred height.
            return false;
        }
        return this.getPreferredSize().height < viewport.getHeight(); 
    }    
}
