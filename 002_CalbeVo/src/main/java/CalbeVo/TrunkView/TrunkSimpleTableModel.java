/*
 * Swing table model that lists the children of an EFSObject (a folder's contents, a file's
 * versions, or search results) in five text columns: name, state, size, upload date and modified
 * date. The constructor, setParent, search, showSearchResults and refresh all pass raw lists to
 * setChildren. setChildren filters them, stores the filtered list in allChildren for later change
 * checks, adds a placeholder row when nothing is left, sorts the rows and fires a table-changed
 * event. Sort state is shared through currCol and ascendCol, and header clicks change it via
 * sortByColumn. refreshEnabled is switched off while versions or search results are shown, so that
 * refresh does not replace them with the parent's children.
 */
package CalbeVo.TrunkView;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.TrunkInterface;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TrunkSimpleTableModel extends AbstractTableModel
                            implements Comparator {
    /**
     * Column indexes used by getValueAt, compare and fireTableCellUpdated; they must match the
     * order of columnNames.
     */
    public static final int EFS_NAME = 0;
    public static final int EFS_STATE = 1;
    public static final int EFS_SIZE = 2;
    public static final int EFS_DATE_UPLOADED = 3;
    public static final int EFS_DATE_MODIFIED = 4;
    
    public String[] columnNames = {"Name",
                                 "State",
                                 "Size",
                                 "Date Uploaded",
                                 "Date Modified"};
      
      
    /**
     * Every column reports String as its class, even though the name column's getValueAt returns
     * the EFSObject itself.
     */
    public Class[] m_colTypes = new Class[] {String.class, String.class, String.class, String.class, String.class};
    EFSObject parent;
    /**
     * children holds the rows actually displayed, after hidden and archived filtering and with the
     * placeholder row. allChildren holds the list before that second filtering step, and refresh
     * and setParent compare new data against it.
     */
    ArrayList children = new ArrayList();
    ArrayList allChildren = new ArrayList();
    private boolean refreshEnabled = true;
    /**
     * Static, so setting it affects every instance; the next refresh that runs with refresh
     * enabled rebuilds its rows and clears the flag.
     */
    public static boolean forceRefresh = false;
    private TrunkInterface trunkInterface;
    private ArrayList searchResults = null;
    
    public TrunkSimpleTableModel(EFSObject root, TrunkInterface trunkInterface) {
        
        this.parent = root;
        this.trunkInterface = trunkInterface;
        // One direction entry per column, all starting at 1 (ascending). The field initializer for
        // one has already run, so the entries are never null.
        ascendCol = new Vector();
        for (int i=0; i < columnNames.length; i++) {
            ascendCol.add(one);
        }
        // setChildren reads parent's type, so a null root fails here and is only logged, leaving
        // the table with no rows.
        try {
            ArrayList newKids = parent.getChildren();
            setChildren(newKids);
            
        }
        catch (Exception e){
            Util.debug("Exception in TrunkSimpleTableModel" + e.getStackTrace());
        }
        
    }
    
    
    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return children.size();}
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    public Class getColumnClass(int col) {
        return m_colTypes[col];
    }
    
    
    /**
     * Builds the State column text, which compare also uses for sorting. For files the transfer
     * status is mapped to a label, and FINISHED is refined by object state, with unlisted states
     * falling back to "Backed up". Folders show "Archived" when locally deleted and ", Uploading"
     * (leading comma included) while uploading. Any other combination returns "".
     */
    private String getStatus(EFSObject efsObject) {
        String strType="";
        if (efsObject.isFile()) {
            if (efsObject.getStatus().equals(EFSObjectStatus.UPLOADING)) {
                strType += "Uploading";
            }else if (efsObject.getStatus().equals(EFSObjectStatus.ENCRYPTING)) {
                strType += "Encrypting";
            } else if (efsObject.getStatus().equals(EFSObjectStatus.DOWNLOADING)) {
                strType += "Downloading";
            } else if (efsObject.getStatus().equals(EFSObjectStatus.FINISHED)) { 
                if ((efsObject.getObjectState() == ThreadXData.OBJECT_STATE_COMPLETE) ||
                        (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SUPER_COMPLETE)) {
                    strType += "Backed up";
                } else if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC) {
                    strType += "Synced";
                } else if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                    strType += "Archived";
                } else if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_VERSION) {
                    strType += "Version";
                } else {
                    strType += "Backed up";
                }
            } else if (efsObject.getStatus().equals(EFSObjectStatus.HASHING)) { 
                strType += "Hashing";
            } else if (efsObject.getStatus().equals(EFSObjectStatus.COMPRESSING)) { 
                strType += "Compressing";
            } else if (efsObject.getStatus().equals(EFSObjectStatus.SHADOW)) {
                strType += "Creating Shadow Copy";
            }else if (efsObject.getStatus().equals(EFSObjectStatus.INIT)) { 
                strType += "Initializing";
            }  else if (efsObject.getStatus().equals(EFSObjectStatus.LOCALLY_DELETED)) {
                strType += "Archived";
            }
        } 
        else {
            if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED)
                strType += "Archived";
            else {
                if (efsObject.getStatus().equals(EFSObjectStatus.UPLOADING)) {
                   strType += ", Uploading";
                }
            }
        }
        return strType;
    }
    
    /**
     * The placeholder row from setChildren has type OBJTYPE_INVALID, so only its name column shows
     * text. Any exception in this method is printed, and the cell shows "".
     */
    public Object getValueAt(int row, int col) {
        try {
            Object value = null;
            EFSObject efsObject = (EFSObject)children.get(row);
            if (efsObject.getObjectType() == ThreadXData.OBJTYPE_INVALID && col != 0) {
                value = "";
                return value;
            }
            //Timezone stuff
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy hh:mm aaa");
            // A new calendar is created on each call, so the field copying below does not carry
            // over between cells.
            Calendar losAngeles1Cal = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"));
            Calendar GMTCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            Calendar local = new GregorianCalendar();
            Calendar databaseCal =losAngeles1Cal;
            Calendar currentTimeCal = Calendar.getInstance();
            
            switch (col){
                // The name cell holds the EFSObject rather than a String; how it is drawn depends
                // on the table's renderer.
                case EFS_NAME:value = efsObject; break;
                case EFS_STATE: {
                    String strType = getStatus(efsObject);
                    value = strType;
                }
                break;
                case EFS_SIZE:
                   if (efsObject.isFile()) {
                       value = Util.toFriendlyByteString(efsObject.getSizePlainBytes());
                    }else {
                        value = "";
                    }break;
                case EFS_DATE_UPLOADED: 
                    currentTimeCal = efsObject.getCreateDate();
                    // Creation dates before 2005 are shown blank.
                    if (currentTimeCal.get(Calendar.YEAR) < 2005)
                        value = "";
                    else {
                        if (currentTimeCal.get(Calendar.MONTH) >= 7 && currentTimeCal.get(Calendar.YEAR) >= 2010) {
                        }
                        
                        // The wall-clock fields of the object's date are copied onto a calendar in
                        // the America/Los_Angeles zone, so they are read as Los Angeles time. The
                        // resulting instant is then formatted in the JVM's default zone. For
                        // example, on a machine set to New York time, fields of 10:00 on a given
                        // date display as 01:00 PM on that date.
                        databaseCal.set(Calendar.HOUR_OF_DAY, currentTimeCal.get(Calendar.HOUR_OF_DAY));
                        databaseCal.set(Calendar.MINUTE, currentTimeCal.get(Calendar.MINUTE));
                        databaseCal.set(Calendar.SECOND, currentTimeCal.get(Calendar.SECOND));
                        databaseCal.set(Calendar.DATE, currentTimeCal.get(Calendar.DATE));
                        databaseCal.set(Calendar.MONTH, currentTimeCal.get(Calendar.MONTH));
                        databaseCal.set(Calendar.YEAR, currentTimeCal.get(Calendar.YEAR));
                        
                        local.setTimeInMillis(databaseCal.getTimeInMillis());
                        value = dateFormat.format(local.getTime());
                    }
                    break;
                case EFS_DATE_MODIFIED:
                    currentTimeCal = efsObject.getLastModifiedDate();
                    // Only files get a modified date; folders and dates before 2005 show blank.
                    if (efsObject.isFile()) {
                        if (currentTimeCal.get(Calendar.YEAR) < 2005)
                            value = "";
                        else {
                            databaseCal.set(Calendar.HOUR_OF_DAY, currentTimeCal.get(Calendar.HOUR_OF_DAY));
                            databaseCal.set(Calendar.MINUTE, currentTimeCal.get(Calendar.MINUTE));
                            databaseCal.set(Calendar.SECOND, currentTimeCal.get(Calendar.SECOND));
                            databaseCal.set(Calendar.DATE, currentTimeCal.get(Calendar.DATE));
                            databaseCal.set(Calendar.MONTH, currentTimeCal.get(Calendar.MONTH));
                            databaseCal.set(Calendar.YEAR, currentTimeCal.get(Calendar.YEAR));
                            
                            local.setTimeInMillis(databaseCal.getTimeInMillis());
                            value = dateFormat.format(local.getTime());
                        }
                    }
                    else {
                        value = "";
                        
                    }
                    break;
                default:
                    value = "";
                    break;
            }
            return value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    

    
    /**
     * Refresh is disabled before the results replace the rows; otherwise the next refresh would
     * swap them back for the parent's children. The results are kept for showSearchResults.
     * setChildren still uses the current parent for its trunk-root filter and its placeholder
     * text.
     */
    public synchronized void search(String filter) {
        setRefreshEnabled(false);
        searchResults = trunkInterface.search(filter);
        setChildren(searchResults);
    }
    
    /**
     * Redisplays the last search without querying again. When no search has run yet, only refresh
     * is disabled and the rows stay as they are.
     */
    public synchronized void showSearchResults() {
        setRefreshEnabled(false);
        if (searchResults != null) {
            this.setChildren(searchResults);
        }
    }
    
    /**
     * Returns false for a null parent or an exception escaping the outer block, and true
     * otherwise. That includes failures inside the folder listing, which are caught and only
     * logged.
     */
    public synchronized boolean setParent(EFSObject parent) {
        try {
            
            if (parent == null) {
              return false;
            }
            
            // A file as parent means "show its versions". Refresh is turned off because refresh
            // would read the file's children instead of the version list.
            if (parent.isFile()) {
               setRefreshEnabled(false);
               //Get children for version query and display.
               EFSObjectContainer versionContainer = trunkInterface.listVersions(parent);
               
               ArrayList versions = Collections.list(versionContainer.elements());
               this.parent = parent;
               setChildren(versions);
               
            }
            else  {
                this.parent = parent;
                setRefreshEnabled(true);
                try{
                    ArrayList newKids = trunkInterface.listForDisplay(parent);
                    // For the "/Everywhere" folder, sync shares are merged in. Shares that are not
                    // sharer-sync objects are appended as rows and also added to the parent's own
                    // child list if no child has the same GUID. Sharer-sync shares add no row but
                    // copy their sync share entry onto the listed child with the matching GUID.
                    if (parent.getObjectPath().equals("/Everywhere")) {
                        EFSObjectContainer sharedObjectContainer = trunkInterface.getTrunkExplorer().listSyncShares(trunkInterface.getCloudSyncTarget(), null);
                        ArrayList shareChildren = Collections.list(sharedObjectContainer.elements());
                        for (int i = 0; i < shareChildren.size(); i++) {
                            EFSObject sharedObject = (EFSObject)shareChildren.get(i);
                            if (!sharedObject.isSharerSyncObject()) {
                                newKids.add(sharedObject);
                                boolean exists = false;
                                for (int j = 0; j < parent.getChildren().size(); j++) {
                                    EFSObject child = (EFSObject)parent.getChildren().get(j);
                                    if (child.getObjectUUID().getGuid().equals(sharedObject.getObjectUUID().getGuid())) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                   parent.getChildren().add(sharedObject);
                                }
                            } else {
                                for (int k = 0; k < newKids.size(); k++) {
                                    EFSObject newKid = (EFSObject)newKids.get(k);
                                    if (newKid.getObjectUUID().getGuid().equals(sharedObject.getObjectUUID().getGuid())) {
                                        newKid.setSyncShareEntry(sharedObject.getSyncShareEntry());
                                    }
                                }
                            }
                        }
                    }
                    
                    // Rows are rebuilt only when the listing differs from allChildren. A null
                    // listing skips the comparison, so setChildren(null) runs and the table shows
                    // just the placeholder row.
                    boolean newChildrenFound = true;
                    if (newKids != null)
                        newChildrenFound = anyNewChildren(allChildren, newKids);
                    if (newChildrenFound)
                        setChildren(newKids);
                }catch (Exception e){
                    Util.debug("Exception in TrunkSimpleTableModel" + e.getStackTrace());
                    e.printStackTrace();
                }
                
            }
            
            //This fires off the table model listener telling the table to repaint itself.
            refresh();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    } //end setParent
    
    //Save all the children to allChildren to be used for comparing against newKids.
    public void setAllChildren(ArrayList newKids){
        // Rebuilt in place rather than replaced, so the list object stays the same.
        allChildren.clear();
        if (newKids != null) {
            for (int i = 0; i < newKids.size(); i++) {
                EFSObject newKid = (EFSObject)newKids.get(i);
                allChildren.add(newKid);
            }
        }
    } //end setAllChildren
    
    
    
    /**
     * Expects parent to be non-null. Object types from OBJTYPE_TRASH_ROOT through
     * OBJTYPE_SCHED_ROOT inclusive are dropped, and under the trunk root, synced objects are
     * dropped as well. This filtered list becomes allChildren.
     */
    public void setChildren(ArrayList allNewKids){
        
        boolean childrenExist = false;
        //leave out the special root objects.
        ArrayList newKids = null;
        if (allNewKids != null) {
            newKids = new ArrayList();
            for (int i = 0; i < allNewKids.size(); i++){
                EFSObject child = (EFSObject)allNewKids.get(i);
                if ((child.getObjectType() < ThreadXData.OBJTYPE_TRASH_ROOT) ||
                        (child.getObjectType() > ThreadXData.OBJTYPE_SCHED_ROOT)){                
                    //and synced objects directly under the trunk root
                    if (parent.getObjectType() != ThreadXData.OBJTYPE_TRUNK_ROOT || child.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                        newKids.add(child);
                }
            }
        }//if newkids not null
        
        setAllChildren(newKids);
        
        children.clear();
        if (newKids != null) {
            for (int i = 0; i < newKids.size(); i++) {
                EFSObject newKid = (EFSObject)newKids.get(i);

                String newKidName = newKid.getObjectName();
                // The "/" entry is never shown. Names starting with "." and, case-insensitively,
                // desktop.ini and thumbs.db count as hidden and are listed only when
                // ExplorerForm.showHiddenFiles is set. Locally deleted objects are listed only
                // when ExplorerForm.showArchivedFiles is set.
                if (!newKidName.equals("/")) {
                    boolean hiddenFile = false;
                    if (newKidName.startsWith(".") ||
                        newKidName.toLowerCase().equals("desktop.ini") ||
                        newKidName.toLowerCase().equals("thumbs.db")) {
                        hiddenFile = true;
                    }
                    if (!hiddenFile || ExplorerForm.showHiddenFiles) {
                        if (ExplorerForm.showArchivedFiles) {
                            childrenExist = true;
                            children.add(newKid);
                        } else {
                            if (newKid.getObjectState() != ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                                childrenExist = true;
                                children.add(newKid);
                            }
                        }
                    }                
                }
            }
        }
        //if there are no children we still need to display something in the table so send back a dummy object for 
        //table to render.
        if (!childrenExist) {
            // The placeholder gets a fresh random GUID as both its own and its parent UUID. Its
            // message depends on the parent: a file gets the versions text, a type at or above
            // OBJTYPE_TRASH_ROOT gets the empty-folder text, and anything else gets the
            // not-backed-up text.
            EFSObject emptyKid = new EFSObject();
            //set object type to -1 for empty object so we can uniquely identify it.
            emptyKid.setObjectType(ThreadXData.OBJTYPE_INVALID);
            String randomUUID = Util.getRandomGuid();
            emptyKid.setObjectUUID(randomUUID);
            emptyKid.setParentUUID(randomUUID);
            if (parent.isFile()) {
                emptyKid.setObjectName("   No versions exist.");
            } else {
                if (parent.getObjectType() >= ThreadXData.OBJTYPE_TRASH_ROOT) {
                    emptyKid.setObjectName("Folder contains no items.");
                } else {
                    emptyKid.setObjectName("No files from this folder have been backed up yet.");
                }    
            }
            
            children.add(emptyKid);
           
        }
        //We need to ensure we sort it each time have refreshed the data.
        sort(false);

        fireTableChanged(new TableModelEvent(this));
        
    }
    
    /**
     * Row index is a model index; an index outside children throws IndexOutOfBoundsException.
     */
    public EFSObject getSelectedItem(int selectedRow){
        EFSObject efsObject = (EFSObject) children.get(selectedRow);
        return efsObject;
    } //end getSelectedItem
    
    /**
     * Reads the parent GUID of the first row. For the placeholder row this is its own random GUID
     * rather than a folder's.
     */
    public String getCurrentFolder() {
        EFSObject efsObject = (EFSObject) children.get(0);
        return efsObject.getParentUUID().getGuid();
    }
    
    
    /**
     * Does nothing and returns false when refresh is disabled, when reading the children throws,
     * or when they are null. A changed listing, or the static forceRefresh flag, rebuilds the
     * rows. Otherwise only the State cells are repainted; anyNewChildren has already copied any
     * new object states onto the existing row objects.
     */
    public synchronized boolean refresh() {
        boolean changed = false;
        if (isRefreshEnabled()) {
            ArrayList newKids = null;
            try {
                newKids = parent.getChildren();
            } catch (Exception e) {
                return false;
            }
            if (newKids == null) return false;
            changed = anyNewChildren(allChildren, newKids);
            if (changed || forceRefresh) {
                setChildren(newKids);
                forceRefresh = false;
            }
            else {
                for (int i=0;i<children.size();i++) {
                    fireTableCellUpdated(i,EFS_STATE);
                }
            }
        }
        return changed;
    }
    /**
     * Returns false when either list is null and true when the sizes differ. Otherwise it checks
     * that every old GUID is present in the new list: old [A,B] against new [A,C] returns true,
     * because B is missing. Along the way, each matched old object takes the new object's state,
     * so callers see state changes even when the result is false.
     */
    private boolean anyNewChildren(ArrayList oldChildren, ArrayList newChildren) {
        if (oldChildren == null || newChildren == null) return false;
        if (oldChildren.size() != newChildren.size()) return true;
        
        for (int i = 0; i < oldChildren.size(); i++) {
            EFSObject oldChild = (EFSObject)oldChildren.get(i);
            boolean found = false;
            for (int j = 0; j < newChildren.size(); j++) {
                EFSObject newChild = (EFSObject)newChildren.get(j);
                if (oldChild.getObjectUUID().getGuid().equals(newChild.getObjectUUID().getGuid())) {
                    //Found it, so update the state.
                    if (oldChild.getObjectState() != newChild.getObjectState())
                        oldChild.setObjectState(newChild.getObjectState());
                    found = true;
                    break;
                }
            }
            if (!found)
                return true;
        }
        return false;
    }
    
    public synchronized EFSObject getParent(){
        return parent;
    } //end getParent
    
    
  /**
   * Direction values stored in ascendCol: 1 means ascending and -1 descending, and compare
   * multiplies each result by them.
   */
  protected Integer one = new Integer(1);
  protected Integer minusOne = new Integer(-1);
    protected Vector ascendCol;
  /**
   * Model column that compare sorts on; it starts at 0, so rows are first ordered by name.
   */
  protected int currCol;
  
    /**
     * Comparator over rows, used by Collections.sort on children. A null sorts after a non-null
     * value when ascending. Names are compared case-insensitively, state by its getStatus text,
     * size numerically, and dates as text. A column outside 0-4 always returns 1.
     */
    public int compare(Object v1, Object v2) {
      
      int ascending = ((Integer)ascendCol.get(currCol)).intValue();
      
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v2 == null) {
      		return 1*ascending;
      	}
      	if (v1 == null) {
      		return -1*ascending;
      	}
        EFSObject efsObject1 = (EFSObject)v1;
      EFSObject efsObject2 = (EFSObject)v2;

          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          Calendar currentTimeCal = Calendar.getInstance();
          switch (currCol) {
          case EFS_NAME: 
            String name1 = efsObject1.getObjectName().toLowerCase();
            String name2 = efsObject2.getObjectName().toLowerCase();
            return name1.compareTo(name2) * ascending;     
          case EFS_STATE: 
            String state1 = getStatus(efsObject1);
            String state2 = getStatus(efsObject2);
            return state1.compareTo(state2) * ascending;
          case EFS_SIZE: 
            Long size1 = new Long(efsObject1.getSizePlainBytes());
            Long size2 = new Long(efsObject2.getSizePlainBytes());
            return size1.compareTo(size2) * ascending;
          case EFS_DATE_UPLOADED: 
            currentTimeCal = efsObject1.getCreateDate();
            // Dates are compared as their formatted "yyyy-MM-dd HH:mm" text, so seconds are
            // ignored.
            String uploadDate1 = dateFormat.format(currentTimeCal.getTime());
            currentTimeCal = efsObject2.getCreateDate();
            String uploadDate2 = dateFormat.format(currentTimeCal.getTime());
            return uploadDate1.compareTo(uploadDate2) * ascending;     
          case EFS_DATE_MODIFIED: 
            currentTimeCal = efsObject1.getLastModifiedDate();
            String modifiedDate1 = dateFormat.format(currentTimeCal.getTime());
            currentTimeCal = efsObject2.getLastModifiedDate();
            String modifiedDate2 = dateFormat.format(currentTimeCal.getTime());
            return modifiedDate1.compareTo(modifiedDate2) * ascending;     
        } //end switch
    
    return 1;
    }
  
  
  /**
   * The rows are sorted with the current direction first. Only when reset is true is that column's
   * direction flipped afterwards, for the next click. For example, the first click on Size sorts
   * ascending and stores -1, and the second click sorts descending and stores 1.
   */
  public void sort(boolean reset) {
    
    Collections.sort(children, this);

    if (reset) {
      Integer val = (Integer)ascendCol.get(currCol);
      ascendCol.remove(currCol);
            if (val.equals(one)) {
                ascendCol.add(currCol, minusOne);
            }
            else {
                ascendCol.add(currCol, one);
            }
    }
    else {
      // Without reset, the stored direction is written back unchanged.
      Integer val = (Integer)ascendCol.get(currCol);
      ascendCol.set(currCol, val);
    }
  }

    /**
     * Sets the sort column, sorts, flips that column's direction and notifies the table so every
     * row is redrawn.
     */
    public void sortByColumn(int column) {
      currCol = column;
      sort(true);
      fireTableChanged(new TableModelEvent(TrunkSimpleTableModel.this));     
  }

    /**
     * Installs the header listener that sorts on single clicks.
     */
    public void addMouseListenerToHeaderInTable(JTable table) { 
      final TrunkSimpleTableModel sorter = this;
      final JTable tableView = table;
      tableView.setColumnSelectionAllowed(false);
      MouseAdapter listMouseListener = new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            TableColumnModel columnModel = tableView.getColumnModel();
            // The click position gives a view column, which is converted to a model index so
            // sorting follows the data column even after columns are reordered. A click outside
            // any column gives -1 and is ignored.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = tableView.convertColumnIndexToModel(viewColumn);
            if(e.getClickCount() == 1 && column != -1) {
              int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK; 
              boolean ascending = (shiftPressed == 0);
              sorter.sortByColumn(column);
            }
          }
        };
      JTableHeader th = tableView.getTableHeader();
      th.addMouseListener(listMouseListener);
    }
    
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }
    
    /**
     * false also stops refresh from replacing version lists and search results; setParent turns it
     * back on whenever a folder is opened.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }


}
