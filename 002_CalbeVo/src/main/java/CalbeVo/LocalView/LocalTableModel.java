/*
 * Serves as the Swing table model for one local folder, listing its entries as File rows whose
 * name, size, backup state and modification time are read from each File whenever the table asks.
 * setParent and setDrives load a listing through setChildren, which fills both the displayed list
 * and an unsorted copy. refresh re-lists the current folder, compares it against that copy, and
 * re-sorts only when the entries changed. A header click calls sortByColumn, which sorts with the
 * model itself as Comparator and then flips that column's stored direction, so currCol, sorted and
 * ascendCol are state shared by sorting and refresh.
 */
package CalbeVo.LocalView;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.OverlayThread;
import CalbeVo.TrunkInterface;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class LocalTableModel extends AbstractTableModel implements Comparator  {

private String[] columnNames = {"Name", "Size", "State", "Date Modified"};

private Object[][] data;

private File currentParent = null;
/**
 * children is the displayed list and is reordered by sorting; allChildren keeps the listing order,
 * so refresh can compare entry by entry without a sort counting as a change.
 */
private ArrayList children = new ArrayList();
private ArrayList allChildren = new ArrayList();


private TrunkInterface trunkInterface;

protected int currCol;
protected boolean sorted;
/**
 * Holds one Integer per column, 1 or -1, giving the direction the next sort of that column will
 * use; compare multiplies its results by it.
 */
protected Vector ascendCol;


/**
 * Every column starts at 1, so the first click sorts ascending; the field one is already set here
 * because field initializers run before the constructor body.
 */
public LocalTableModel(TrunkInterface trunk) {
	trunkInterface = trunk;
	ascendCol = new Vector();
	for (int i = 0; i < columnNames.length; i++) {
		ascendCol.add(one);
	}	
}


public int getColumnCount() {
           return columnNames.length;
 }


public int getNumberOfChildren() {
     if (children.size() != 0) {
         return children.size();
     } else {
         return -1;
     }
}

/**
 * An empty folder still yields one row, which getValueAt fills with the placeholder message in
 * column 0 and empty strings elsewhere.
 */
public int getRowCount() {
 if (children.size() != 0) {
     return children.size();
 } else {
     return 1;
 }
}

public String getColumnName(int col) {
           return columnNames[col - 0].toString();
}


public Object getValueAt(int row, int col) {

  
if(children.size() == 0) {
   if (col == 0) {
	  return new String("   Folder contains no items.");
   } else {
 	  return new String("");
   }
}


File checkFile = (File) children.get(row);

switch(col) {
          case 0:
            return checkFile;

        case 1:
         String size = "";
		 if (checkFile.isFile()) {
			size = Util.toFriendlyByteString(checkFile.length());
		 }
		 return size;

        case 2:
		// A file that no longer exists keeps mode 0 without asking trunkInterface, and any status
		// code not listed below shows as an empty string.
		int mode = 0;
		if (checkFile != null && checkFile.exists()) {
			mode = trunkInterface.getOverlayStatus(checkFile);
		}

		switch(mode) {
		case OverlayThread.ICON_STATE_UNKNOWN:
			return new String("");
		case OverlayThread.ICON_STATE_COMPLETE:
			return new String("Backed up");
		case OverlayThread.ICON_STATE_UPLOADING:
			return new String("Uploading");	
		case OverlayThread.ICON_STATE_SCHEDULED:
			return new String("Queued");	
		case OverlayThread.ICON_STATE_DOWNLOADING:
			return new String("Downloading");	
		default:
			return new String("");

		}

          case 3:
         SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy hh:mm aaa");
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(checkFile.lastModified());
		return dateFormat.format(calendar.getTime());
          default:
                return new String("");
       }


}



  public Class getColumnClass(int c) {
      // The class comes from row 0, so column 0 reports File when the folder has entries and
      // String when only the placeholder row exists.
      return getValueAt(0, c).getClass();
  }

public synchronized void setParent(File parent) {

		 // A null parent selects a default folder under the user home whose subfolder name depends
		 // on MetaTrunxInterface.hostType; at 2000 and above the home itself is used.
		 if (parent == null) {
				String home = Util.userHome;
				if (MetaTrunxInterface.hostType < 2000) {
					if (MetaTrunxInterface.hostType == 1100) {
						parent = new File(Util.userHome + "\\Documents");	
					} else {
						parent = new File(Util.userHome + "\\My Documents");
					}

				} else {
					parent = new File(Util.userHome);
				}

		}
    // If the target is not a directory, currentParent stays as it was and the refresh below
    // re-lists the previous folder.
    if (parent.isDirectory()) {
        currentParent = parent;
        File[]  newChildren = Util.cleanListFilesForDisplay(parent);
        
        if (newChildren != null) {
        	setChildren(newChildren);
        }
    }
    

    // setChildren has just stored this listing, so refresh sorts only if the folder changed in
    // between; a freshly opened folder keeps its listing order.
    refresh();    
}


//Displays root local file system, ie Desktop or My Computer in Windows
public void setDrives() {
    // Lists the first entry under the first file system root, or every file system root when that
    // entry is not a directory; currentParent changes only in the first case, and no sort follows.
    FileSystemView fileSystem = FileSystemView.getFileSystemView();
    File root = fileSystem.getRoots()[0];
    File myComputer = fileSystem.getFiles(root, true)[0];
    if (myComputer.isDirectory()) {
        currentParent = myComputer;
        File[]  newChildren = myComputer.listFiles();
        if (newChildren != null) {
            setChildren(newChildren);
        }
    } else {
        File[]  newChildren = File.listRoots();
        if (newChildren != null) {
            setChildren(newChildren);
        }
    }
}




private void setAllChildren(File[] newKids) {

    allChildren.clear();
    if (newKids != null) {
	    for(int i = 0; i < newKids.length; i++) {
	        allChildren.add(newKids[i]);
	    }
    }
 }


public void setChildren(File[] newKids) {
     setAllChildren(newKids);

     children.clear();
   if (newKids != null) {
       for (int i = 0; i < newKids.length; i++) {
           children.add(newKids[i]);
       }
   }


	data = new Object[newKids.length][4];
    for(int i = 0; i < newKids.length; i++) {

        File localFile = newKids[i];
        data[i][0] = localFile;

        if (localFile.isFile()) {
        	data[i][1] = Util.toFriendlyByteString(localFile.length());
        } else {
        	data[i][1] = new String("");
        }

		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy hh:mm aaa");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(localFile.lastModified());

		data[i][2] = dateFormat.format(calendar.getTime());
    }

    this.fireTableChanged(new TableModelEvent(this));
}


public String getSelectedItem(int selectedRow) {
	File child = (File) children.get(selectedRow);	
	return child.getAbsolutePath();
}


    public File getCurrentFolder(){
    	return currentParent;
    }







    synchronized public boolean refresh() {

		boolean changed = false;
        
	   if (currentParent != null) {

               	File[]  newKids = Util.cleanListFilesForDisplay(currentParent);

		if (newKids != null) {

			changed = anyNewChildren(allChildren, newKids);
			if (changed) {
				setChildren(newKids);
				fireTableChanged(new TableModelEvent(this));

				// keep the order last shown; ascendCol holds the next click's direction
				Integer next = (Integer) ascendCol.get(currCol);
				// Example: after one click on Size, ascendCol holds -1 for it; here it is set back
				// to 1, the rows are sorted ascending as last shown, and -1 is restored. If no
				// header was clicked yet, column 0 is sorted by name with its stored 1.
				if (sorted) ascendCol.set(currCol, next.equals(one) ? minusOne : one);
				Collections.sort(children, this);
				ascendCol.set(currCol, next);
			}
		}

	}

	return changed;
    }




    /**
     * Reports a change when the counts differ or any position holds a different absolute path: old
     * [a, b] against new [b, a] is a change, while the same paths with new sizes or dates are not.
     * Null on either side gives false.
     */
    private boolean anyNewChildren(ArrayList oldChildren, File[] newChildren) {

    	boolean any = false;

    	if (oldChildren != null && newChildren != null) {
	    	if (oldChildren.size() != newChildren.length) {
    		   any = true;
		   } else {
			for(int i=0; i < oldChildren.size(); i++ ) {
				File oldChild = (File) oldChildren.get(i);

				if (!oldChild.getAbsolutePath().equals(newChildren[i].getAbsolutePath())) {
					any = true;
					break;
				}
			}
		   }
	}

	return any;
    }






		protected Integer one = new Integer(1);
		protected Integer minusOne = new Integer(-1);
		
    /**
     * In ascending order nulls come before other values; otherwise the column in currCol decides,
     * and the sign is flipped by that column's stored direction.
     */
    public int compare(Object v1, Object v2) {
			int ascending = ((Integer)ascendCol.get(currCol)).intValue();

			if((v1 == null) && (v2 == null)) {
				return 0;
			} else if (v2 == null) {
				return 1 * ascending;
			} else if (v1 == null) {
				return -1 * ascending;
			} else {

				File file1 = (File) v1;
			        File file2 = (File) v2;

        			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy hh:mm aaa");
        			Calendar cal = Calendar.getInstance();

				switch(currCol) {
				case 0: //"Name"

					String name1 = file1.getName();
					String name2 = file2.getName();
					return name1.compareTo(name2) * ascending;
					
				case 1: //"Size"
					// Folders count as size 0, so in ascending order they group with empty files.
					Long size1 = new Long(0);
					Long size2 = new Long(0);
					if (file1.isFile()) {		
						 size1 = new Long(file1.length());
					}	

					if (file2.isFile()) {
						 size2 = new Long(file2.length());
					}
					return size1.compareTo(size2) * ascending;					
                case 2: //"State"
                	return new Integer(overlayMode(file1)).compareTo(new Integer(overlayMode(file2))) * ascending;
                case 3: //"Date Modified"
                	Long lm1 = new Long(file1.lastModified());
                	Long lm2 = new Long(file2.lastModified());

						Calendar c1 = Calendar.getInstance();
						c1.setTimeInMillis(file1.lastModified());
						String date1 = dateFormat.format(file1.lastModified());

						Calendar c2 = Calendar.getInstance();
						c2.setTimeInMillis(file2.lastModified());
						String date2 = dateFormat.format(c2.getTime());

						// The order rests on the raw millisecond times, not on the formatted
						// strings.
						return lm1.compareTo(lm2) * ascending;
					
				default:
					return 0;
						
	
				}
			}
		}


    private int overlayMode(File file) {
        return file.exists() ? trunkInterface.getOverlayStatus(file) : 0;
    }

    /**
     * Stored 1 sorts ascending and leaves -1, so the next click on the same column sorts
     * descending and leaves 1 again.
     */
    public void sort() {
        Collections.sort(children, this);

				 //Since the button is also an index into the Ascendancy
				 //Vector, the following line will flip the sort for this column
				 //only.  We'll start with the opposite sort the next time
				 //around....
				 Integer val = (Integer)ascendCol.get(currCol);		 				 
				 ascendCol.remove(currCol);

		 
				 if (val.equals(one))
					  ascendCol.add(currCol, minusOne);
				 else
					  ascendCol.add(currCol, one);
		}



	public void sortByColumn(int column) {

					 currCol = column;
					 sorted = true;
					 sort();
					 fireTableChanged(new TableModelEvent(this));
			}			


	   public void addMouseListenerToHeaderInTable(JTable table) {

		LocalTableModel sorter = this; 
		JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
	   	public void mouseClicked(MouseEvent e) {
		    TableColumnModel columnModel = tableView.getColumnModel();
		    // Converting the view column to the model index keeps sorting on the right data after
		    // columns are dragged; a click outside any column gives -1 and is ignored, as are
		    // double clicks.
		    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		    int column = tableView.convertColumnIndexToModel(viewColumn);
		    if(e.getClickCount() == 1 && column != -1) {
		    int shiftPressed = e.getModifiers()& InputEvent.SHIFT_MASK;
		    boolean ascending =  (shiftPressed == 0);
		    
		    sorter.sortByColumn(column);
		    }
		    
		}
		};

				 JTableHeader th = tableView.getTableHeader();
				 th.addMouseListener(listMouseListener);
		}



	
}
