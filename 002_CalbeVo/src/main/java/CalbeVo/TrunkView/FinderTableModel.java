/*
 * Backs a one-column Swing table that lists fixed places to browse: this host, its home folders,
 * the Everywhere sync folder, all devices, manual uploads and trash, with blank separator rows
 * between groups. Three parallel per-row arrays hold the display labels, the server paths and the
 * resolved EFSObjects. The constructor fills labels and paths first, then gives each row a
 * placeholder object; only row 0 is fetched from the TrunkInterface at that point. getSelectedItem
 * resolves any other row on demand through setListResults. getSelectedItemHint and setListResults
 * pick rows by fixed index, so the row order must stay the same across all of these methods.
 */
package CalbeVo.TrunkView;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.TrunkInterface;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FinderTableModel extends AbstractTableModel
{
    
    /**
     * A single column with an empty header, so getColumnName returns "" for column 0.
     */
    private String[] columnNames = {""};
    int numberOfItems = 3;
    
    /**
     * The length of this literal sets the table at 11 rows, because the constructor sizes strPaths
     * and children from it before setPathsForThisComputer replaces the labels; every row that
     * setup writes must fall within that length.
     */
    private Object[][] data =
    {
	{"This Device"},
        {"Documents"},
        {"Desktop"},
        {"Music"},
        {"Pictures"},
        {""},
        {"Everywhere"},
        {""},
	{"Other Devices"},
        {"Online Vault"},
        {"Trash"}
    };
    
    /**
     * Every EFSObject lookup for a row goes through this interface.
     */
    private TrunkInterface trunkInterface;
    /**
     * strPaths[i] is the server path for row i; an empty string marks a separator row that selects
     * nothing.
     */
    private String[] strPaths = null;
    /**
     * children[i] caches the resolved object for row i, or holds a placeholder with
     * OBJTYPE_INVALID until a real object is found.
     */
    private EFSObject[] children = null;
    /**
     * Stays empty unless the "My " folder branch sets it; only the hint texts read it.
     */
    private String strMyString = "";
    
    public FinderTableModel(TrunkInterface trunk)
    {
        // Both arrays must exist before setPathsForThisComputer writes into them. Paths must be
        // set before initializeListResults, because loading row 0 reads strPaths[0].
        strPaths = new String[data.length];
        children = new EFSObject[data.length];
        trunkInterface = trunk;
        // Row 0 gets the path /backupDir/host, and the home-folder paths are built beneath it.
        setPathsForThisComputer("/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost);
        initializeListResults();
    }
        
    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    @Override
    public int getRowCount()
    {
        return data.length;
    }
    
    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }
    
    @Override
    public Object getValueAt(int row, int col)
    {
        return data[row][col];
    }
    
    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.
     */
    @Override
    public Class getColumnClass(int c)
    {
        // After construction row 0 holds a String label, so the column reports String.class and
        // uses the default text renderer.
        return getValueAt(0, c).getClass();
    }
    
    /**
     * Returns the object for a row and loads it lazily. Separator rows yield null. A row still
     * holding a placeholder is fetched again on every call until a real object turns up.
     */
    public EFSObject getSelectedItem(int selectedRow)
    {
        String path = null;
        path = strPaths[selectedRow];
        
        // Rows 5 and 7, and row 6 when sync is off, have an empty path. Returning here also keeps
        // setListResults from looking up an empty path.
        if(path.equals(""))
        {
            return null;
        }

        EFSObject parent = children[selectedRow];
        
        // A null entry or an object type of -1 marks a row that has not been loaded or was not found.
        if(parent == null || parent.getObjectType() == ThreadXData.OBJTYPE_INVALID)
        {
            // setListResults stores its result in children instead of returning it, so the row is
            // read back on the next line; if the lookup fails, the row still holds a placeholder.
            setListResults(selectedRow);
            parent = children[selectedRow];
        }
        
        return parent;
    }
    
    /**
     * Writes labels and paths in row order through iCounter. Each host branch writes four folder
     * rows, which keeps the later rows at the indexes 5 to 10 that setListResults and
     * getSelectedItemHint expect.
     */
    private void setPathsForThisComputer(String strThisComputerPath)
    {
        try
        {
        int iCounter = 0;
        String strStartPath = strThisComputerPath + "/" + Util.userHome;
        // The home directory is appended to the row 0 path with backslashes turned into slashes;
        // for example, a home of C:\Users\x under /B/H gives /B/H/C:/Users/x.
        strStartPath = strStartPath.replaceAll("\\\\", "/");
        data[iCounter] = new String[]{MetaTrunxInterface.strHost};
        strPaths[iCounter++] = strThisComputerPath;

        // Below 2000, type 1100 gets plain folder names. Other types get My Documents, with My
        // Music and My Pictures nested inside it.
        if(MetaTrunxInterface.hostType < 2000)
        {
            if(MetaTrunxInterface.hostType == 1100)
            {
                //MacOSX
		data[iCounter] = new String[]{"Documents"};
		strPaths[iCounter++] = (strStartPath + "/Documents");
		data[iCounter] = new String[]{"Desktop"};
		strPaths[iCounter++] = (strStartPath + "/Desktop");
		data[iCounter] = new String[]{"Music"};
		strPaths[iCounter++] = (strStartPath + "/Music");
		data[iCounter] = new String[]{"Pictures"};
		strPaths[iCounter++] = (strStartPath + "/Pictures");
            }
            else
            {
                // getSelectedItemHint prefixes the hints for rows 1, 3 and 4 with this value.
                strMyString = "My ";
		data[iCounter] = new String[]{"My Documents"};
		strPaths[iCounter++] = (strStartPath + "/My Documents");
		data[iCounter] = new String[]{"Desktop"};
		strPaths[iCounter++] = (strStartPath + "/Desktop");
		data[iCounter] = new String[]{"My Music"};
		strPaths[iCounter++] = (strStartPath + "/My Documents" + "/My Music");
		data[iCounter] = new String[]{"My Pictures"};
		strPaths[iCounter++] = (strStartPath + "/My Documents" + "/My Pictures");
            }
        }
        else if(MetaTrunxInterface.hostType < 3000)
        {
            //linux
            data[iCounter] = new String[]{"Documents"};
            strPaths[iCounter++] = (strStartPath + "/Documents");
            data[iCounter] = new String[]{"Desktop"};
            strPaths[iCounter++] = (strStartPath + "/Desktop");
            data[iCounter] = new String[]{"Music"};
            strPaths[iCounter++] = (strStartPath + "/Music");
            data[iCounter] = new String[]{"Pictures"};
            strPaths[iCounter++] = (strStartPath + "/Pictures");
            
        }
	else if(MetaTrunxInterface.hostType < 4000)
        {
            //ios
            data[iCounter] = new String[]{"Documents"};
            strPaths[iCounter++] = (strStartPath + "/Documents");
            data[iCounter] = new String[]{"Desktop"};
            strPaths[iCounter++] = (strStartPath + "/Desktop");
            data[iCounter] = new String[]{"Music"};
            strPaths[iCounter++] = (strStartPath + "/Music");
            data[iCounter] = new String[]{"Images"};
            strPaths[iCounter++] = (strStartPath + "/Images");
            
        }
        
        // Row 5 is a separator; its empty path makes getSelectedItem return null.
        data[iCounter] = new String[]{""};
        strPaths[iCounter++] = "";
        
        // Row 6 keeps its index either way so that later rows don't shift; when sync is disabled
        // it becomes another blank row that can't be selected.
        if(CalbeVo_2.syncEnabled)
        {
            data[iCounter] = new String[]{"Everywhere"};
            strPaths[iCounter++] = "/Everywhere";
        }
        else
        {
            data[iCounter] = new String[]{""};
            strPaths[iCounter++] = "";
        }
        data[iCounter] = new String[]{""};
        strPaths[iCounter++] = "";
        data[iCounter] = new String[]{"All Devices"};
        // Row 8 points at the backup directory that holds every device, and row 9 points at the
        // account root "/".
        strPaths[iCounter++] = "/" + BackupSet.backupDir;
        data[iCounter] = new String[]{"Manual Uploads"};
        strPaths[iCounter++] = "/";
        data[iCounter] = new String[]{"Trash"};
        strPaths[iCounter++] = "/Trash";
        }
        catch(Exception ex)
        {
            // Errors are only printed, so construction goes on with whatever rows were filled.
            ex.printStackTrace();
        }
    }
            
    /**
     * Only row 0 is fetched here. Every other row starts as a placeholder, and getSelectedItem
     * loads it when it is first selected.
     */
    private void initializeListResults()
    {
	int i = 0;

	try 
        {
            for(i = 0; i < strPaths.length; i++)
            {
                if(i == 0)//Computer
                {
                    setListResults(i);
                }
                else//Initialize with placeholder labels
                {
                    EFSObject emptyKid = new EFSObject();	
                    emptyKid.setObjectType(ThreadXData.OBJTYPE_INVALID);
                    // One fresh GUID serves as both the object and the parent UUID, giving each
                    // placeholder an identity of its own.
                    String randomUUID = Util.getRandomGuid();
                    emptyKid.setObjectUUID(randomUUID);
                    emptyKid.setParentUUID(randomUUID);
                    // Rows 6 and above get the empty-folder text; rows 1 to 5 get the
                    // not-backed-up-yet text.
                    if(i > 5)
                    {
                        emptyKid.setObjectName("Folder contains no items.");
                    }
                    else
                    {
                        emptyKid.setObjectName("No files from this folder have been backed up yet.");
                    }
                    children[i] = emptyKid;
                }
            }
	} 
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The row numbers here must match the layout set in setPathsForThisComputer. Rows 5 and 7, and
     * any unknown row, give an empty string.
     */
    public String getSelectedItemHint(int selectedRow) 
    {
        
        switch(selectedRow)
        { 
            case 0:
                return MetaTrunxInterface.strHost + " is the computer you are currently using. Browse your Vault to locate your backed up files.";
            case 1: 
                // When strMyString is "My ", this reads: My Documents contains files ... from the
                // "My Documents" folder.
                return strMyString + "Documents contains files that have been backed up to your account from the \"" + strMyString + "Documents\" folder on the computer you are currently using."; 
            case 2: 
                return "Desktop contains files that have been backed up to your account from the \"Desktop\" of the computer you are currently using.";
            case 3: 
                return strMyString + "Music contains files that have been backed up to your account from the \"" + strMyString + "Music\" folder on the computer you are currently using.";
            case 4: 
                return strMyString + "Pictures contains files that have been backed up to your account from the \"" + strMyString + "Pictures\" folder on the computer you are currently using.";
            case 6: 
                return "Everywhere folder is the folder from where all files/folders will be copied to any other computer (or phone or tablet) on which you run " + CalbeVo_2.applicationName +".";
            case 8:
                return "All Devices allows you access all the computers you have backed up using the Desktop Application.";
            case 9: 
                return "Manual uploads are files and folders that you have manually uploaded to your account either using the Your Vault window or the Website Application.";
            case 10: 
                return "Trash contains all files and folders that you have deleted from your account.";
            default: 
                return ""; 
         }
        
    }
    
    /**
     * Resolves one row into children[index]. Rows 0, 6, 8, 9 and 10 ask the TrunkInterface for a
     * dedicated object. Rows 1 to 4 query the local database by their local folder path. Any row
     * still without an object is then looked up by its strPaths entry.
     */
    public void setListResults(int index) 
    {
	try {
                
                EFSObject efsObject = null;

                if(index == 0)//This Device/Computer
                {
                    efsObject = trunkInterface.getMachineObject();
                }
                else if(index == 6)//Everywhere
                {
                    // When there is no sync target, efsObject stays null and the lookup of
                    // /Everywhere by path is tried below.
                    if(trunkInterface.getCloudSyncTarget() != null)
                    {
                        efsObject = trunkInterface.getCloudSyncTarget();
                    }
                }
                else if(index == 8)//All Devices
                {
                    efsObject = trunkInterface.getMyComputers();
                }
                else if(index == 9)//Manual Uploads
                {
                    efsObject = trunkInterface.getRootObject();
                }
                else if(index == 10)//Trash
                {
                    efsObject = trunkInterface.getTrashObject();
                }
                else if(index == 1)//Documents
                {
                    // The local database is queried with this machine's backslash folder path from
                    // getPathForThisHost, not with the server path kept in strPaths.
                    efsObject = getFromLocalDatabase(getPathForThisHost("Documents"));
                }
                else if(index == 2)//Desktop
                {
                    efsObject = getFromLocalDatabase(getPathForThisHost("Desktop"));
                }
                else if(index == 3)//Music
                {
                    efsObject = getFromLocalDatabase(getPathForThisHost("Music"));
                }
                else if(index == 4)//Pictures
                {
                    efsObject = getFromLocalDatabase(getPathForThisHost("Pictures"));
                }

                if(efsObject == null)
                {
                    efsObject = trunkInterface.getEFSObjectForPath(strPaths[index]);
                }

                // When nothing is found, a placeholder is stored as in initializeListResults, this
                // time with the row path set, so getSelectedItem tries again on the next
                // selection.
                if(efsObject == null)
                {
                    EFSObject emptyKid = new EFSObject();	
                    emptyKid.setObjectType(ThreadXData.OBJTYPE_INVALID);
                    String randomUUID = Util.getRandomGuid();
                    emptyKid.setObjectUUID(randomUUID);
                    emptyKid.setParentUUID(randomUUID);
                    if(index > 5)
                    {
                        emptyKid.setObjectName("Folder contains no items.");
                    }
                    else
                    {
                        emptyKid.setObjectName("No files from this folder have been backed up yet.");
                    }
                    emptyKid.setObjectPath(strPaths[index]);
                    children[index] = emptyKid;
                }
                else
                {
                    // The row path replaces the object's path whichever lookup found it. The
                    // object is then registered with the TrunkInterface before it is cached.
                    efsObject.setObjectPath(strPaths[index]);
                    trunkInterface.addEfsObjectContainer(efsObject);
                    children[index] = efsObject;
                }
            } 
            catch(Exception ex) 
            {
                // Exceptions are only printed; children[index] then keeps its earlier value.
                ex.printStackTrace();
            }
    }
    
    /**
     * Builds the local path for one of the four home folders from Util.userHome with backslash
     * separators; any other name returns "". For example, for Music with hostType below 2000 and
     * not 1100, the result is userHome\My Documents\My Music, and for other types it is
     * userHome\Music.
     */
    private String getPathForThisHost(String strFolder)
    {
        String strHomePath = Util.userHome;

        String strPath = "";
        
        if(strFolder.equals("Documents"))
        {
            strPath = strHomePath + "\\Documents";
            
            if(MetaTrunxInterface.hostType < 2000)
            {
                if(MetaTrunxInterface.hostType != 1100)
                {
                    strPath = strHomePath + "\\My Documents";
                }
            }
        }
        else if(strFolder.equals("Desktop"))
        {
            strPath = strHomePath + "\\Desktop";
        }
        else if(strFolder.equals("Music"))
        {
            strPath = strHomePath + "\\Music";
            
            if(MetaTrunxInterface.hostType < 2000)
            {
                if(MetaTrunxInterface.hostType != 1100)
                {
                    strPath = strHomePath + "\\My Documents" + "\\My Music";
                }
            }
        }
        else if(strFolder.equals("Pictures"))
        {
            strPath = strHomePath + "\\Pictures";
            
            if(MetaTrunxInterface.hostType < 2000)
            {
                if(MetaTrunxInterface.hostType != 1100)
                {
                    strPath = strHomePath + "\\My Documents" + "\\My Pictures";
                }
            }
        }
        
        return strPath;
    }
    
    /**
     * Sends a one-element path list to the TrunkInterface and returns the first match. A null or
     * empty result gives null, which sends setListResults on to its lookup by path.
     */
    EFSObject getFromLocalDatabase(String strPath)
    {
        ArrayList efsObjectArrayList = null;
        ArrayList dirArrayList = new ArrayList();
        
        dirArrayList.add(strPath);
        
        efsObjectArrayList = trunkInterface.getEFSObjectsByPath(dirArrayList);
        
        if(efsObjectArrayList == null || efsObjectArrayList.size() == 0)
        {
            return null;
        }
        else
        {
            return (EFSObject)efsObjectArrayList.get(0);
        }
    }
}
