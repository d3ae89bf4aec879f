/*
 * Adapts backup and device job data to a Swing table: the rows live in one 2-D Object array, and
 * the mode given at construction picks the columns (wizard, reconfigure or transfer). Populate
 * methods rebuild that array from backup-set and device-set containers, or from service backup
 * reports, and the populateList overloads then fire a whole-table change event. Transfer rows go
 * in a fixed order: backup sets or reports first, then non-sync device sets, then ad hoc jobs,
 * with a running row index handed between the helpers. While building transfer rows the code
 * resets the transferred totals on SharedData and adds to them again. In the editable modes,
 * ticking the Enabled cell maps the row back to its backup set or non-sync device set, enables or
 * disables it, and stamps the owning container as changed.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.SharedData;

import com.renlaren.meta.ese.TrunxStub;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class BackupSetTableModel extends AbstractTableModel 
{
    /**
     * Wizard-mode columns and the default. The constructor swaps this reference for the other
     * modes, so getColumnCount and getColumnName always follow the mode.
     */
    private String[] columnNames = { "Enabled",
                                                "Backup Name",
                                                "Status",
                                                "Files",
                                                "Size"};

    /**
     * Reconfigure-mode columns. The fourth cell holds a formatted last-completed time or "Has
     * never finished".
     */
    private String[] newColumnNames = { "Enabled",
                                                "Backup Name",
                                                "Status",
                                                "Last Completed"};
    /**
     * Transfer-mode columns. Each row holds the name, "name Status: x", a detail line, the
     * protected count and size, and a progress string.
     */
    private String[] transferColumnNames = { "Backup",
                                                "Status",
                                                "Details",
                                                "Protected",
                                                "Progress"};

    /**
     * Row-major cell store. It is null until the first populate call, and getRowCount reports zero
     * rows for null. Each populate path replaces it with a new array sized to the row count it
     * computes, so cells are never carried over.
     */
    private Object[][] data;

    /**
     * Container from the most recent fill. markRulesChanged and getSelectedItem index its
     * DefaultBackupSets by table row, so it must be set before an edit arrives.
     */
    private BackupSetContainer backupSetContainer;
    /**
     * Set only by the device-set reconfigure filler. markRulesChanged uses it for rows that come
     * after the backup-set rows.
     */
    private DeviceSetContainer deviceSetContainer;

    /**
     * Next row to write while the two reconfigure fillers append backups and then device sets into
     * one array. It is reset to 0 before each fill.
     */
    private int rowCounter = 0;
    
    
	private boolean reconfigureView = false;

	/**
	 * Mode values passed to the constructor. The constructor's switch tests the literals 1 and 2,
	 * so these values and that switch must change together.
	 */
	public static int WIZARD_MODE = 0;
	public static int RECONFIG_MODE = 1;
	public static int TRANSFER_MODE = 2;
	
	private int mode = WIZARD_MODE;



    /**
     * Any mode other than 1 or 2 keeps the wizard columns. Case 2 is the last case, so its missing
     * break lets nothing fall through.
     */
    public BackupSetTableModel(int mode)
    {
		this.mode = mode;
		
		switch(mode) 
		{
			case 1:
			{
				columnNames = newColumnNames;
			}
			break;
			
			case 2:
			{
				columnNames = transferColumnNames;
			}
		}
	}

    
    
    public int getColumnCount() 
    {
        return columnNames.length;
    }
 
    public int getRowCount() 
    {
		if (data == null)
		{
				return 0;
		}
			
        return data.length;
    }
 
    public String getColumnName(int col) 
    {
        return columnNames[col];
    }
 
    /**
     * A null cell comes back as an empty string, so unfilled cells render blank; getColumnClass
     * relies on this to always get a class.
     */
    public Object getValueAt(int row, int col) 
    {
		Object obj = data[row][col];
					
		if (obj == null)
		{
				obj = new String("");
		}
        return obj;
    }
 
    /**
     * Only column 0, the Enabled checkbox, is stored; edits to other columns are ignored. The new
     * value is written first and then pushed into the matching set through markRulesChanged. Only
     * after that is the cell-updated event fired. The value must be a Boolean. Any exception is
     * printed rather than thrown.
     */
    public void setValueAt(Object value, int row, int col) 
    {
		try 
		{
			if (row < data.length && col == 0) 
			{
				data[row][col] = value;
				boolean enabled = ((Boolean) value).booleanValue();
	 
				markRulesChanged(row, enabled);
				fireTableCellUpdated(row, col);
			}
		} 
		catch (Exception e) { e.printStackTrace(); }
     }
 
    /**
     * The column class comes from the value in row 0, so a Boolean there makes the column render
     * as a checkbox. With no rows or null data the lookup throws, the exception is printed, and
     * null is returned.
     */
    public Class getColumnClass(int c) 
    {
		try 
		{
			Object obj = getValueAt(0, c);
				
			if (obj == null)
			{
				obj = new String("");
			}
				
			return obj.getClass();
		} 
		catch (Exception e) { System.out.println("Exception at " + c); e.printStackTrace(); }

		return null;
    }

    
    
    /** Create a data set from matrix model based off of a BackupSetContainer. */
    
    public void populateList(BackupSetContainer container)
    {
        // populateWizardList allocates its own array, sized to the backup sets only.
        if (mode == WIZARD_MODE)
        {
            populateWizardList(container);
        }

		if (mode == RECONFIG_MODE)
		{
			// This overload has no device sets, so the reconfigure array holds one row per backup
			// set; a null array gives zero rows.
			data = new Object[container.DefaultBackupSets == null ? 0 : container.DefaultBackupSets.length][columnNames.length];
			rowCounter = 0;
			populateReconfigList(container);
		}
		
		// Transfer rows are built by populateTransferList or populateTransferListForService, so
		// this branch leaves data as it was before the event below fires.
		if (mode == TRANSFER_MODE)
		{
		}
		
        fireTableChanged(new TableModelEvent(this));
    }
    
    
    /** Populate list from the backup and device sets of the shared trunk interface. */
    
    public void populateList(SharedData sharedData)
    {
		BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
		DeviceSetContainer dContainer = sharedData.getTrunkInterface().getDeviceSetContainer();

		int totalRows = 0;
		
		// With no backup container the method returns without changing data or firing an event.
		if (container == null)
		{
				return;
		}
		
		if (container.DefaultBackupSets != null)
	    {
	    	totalRows = container.DefaultBackupSets.length;
	    }
	    
		// Only non-sync device sets get rows. This count must match the skip in
		// populateReconfigList(DeviceSetContainer) and deviceSetIndex. For example, 3 backup sets
		// plus 4 device sets, one of them sync, give 6 rows.
		if (dContainer.DefaultDeviceSets != null)
	    {
			int actualDeviceSetLength = 0;
			
			for (int j = 0; j < dContainer.DefaultDeviceSets.length; j++)
			{
				DeviceSet deviceSet = dContainer.DefaultDeviceSets[j];
				
				if (deviceSet.getIDirection() == DeviceSet.directionSync)
				{
					continue;
				}
				
				actualDeviceSetLength++;
			}
			
	    	totalRows += actualDeviceSetLength;
	    }

	    // With nothing to show, data is replaced and an event fired only if the table currently
	    // has rows. An already empty table is left alone.
	    if (totalRows <= 0)
		{
			if (data != null && data.length > 0)
			{
				data = new Object[0][columnNames.length];
				
				fireTableChanged(new TableModelEvent(this));
			}
			
    		return;
		}

	    // Reconfigure mode fills this array in place. Wizard mode replaces it with its own array.
	    // Transfer mode leaves every cell null, and getValueAt shows null cells as blanks.
	    data = new Object[totalRows][columnNames.length];
	    
	    rowCounter = 0;
	    
        if (mode == WIZARD_MODE)
        {
            populateWizardList(container);
        }
        else
		if (mode == RECONFIG_MODE)
		{
			// Backups must be written before device sets, because markRulesChanged maps rows below
			// the backup count to backup sets and the rows after them to device sets.
			populateReconfigList(container);
			populateReconfigList(dContainer);
		}
		
        fireTableChanged(new TableModelEvent(this));
    }
    
    
    
    /** Populate Wizard List. */
    
    private void populateWizardList(BackupSetContainer container)
    {
        // Keeps the container so later checkbox edits and getSelectedItem resolve rows against it.
        backupSetContainer = container;

		BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;
				
		if (backupSets == null)
		{
				return;
		}

		// Allocates a fresh array, replacing any array sized by the caller, so wizard mode ignores
		// device sets.
		data = new Object[backupSets.length][columnNames.length];

	    for (int i = 0; i < backupSets.length; i++)
	    {
	    	BackupSet backupSet = backupSets[i];
				String status = "";
		
				// In wizard mode the Status column is always left as an empty string.
				data[i][0] = backupSet.getRuleSet().getEnabled();
				data[i][1] = backupSet.getRuleSet().getName() + " Type: " + "Backup";
				data[i][2] = status;

	/* Quantity of files and size of data */
            
				int iFileCount = backupSet.getIFileCount();
				// The file count is stored as a String, so getColumnClass reports String for this
				// column.
				data[i][3] = new Integer(iFileCount).toString();

				String strLength = Util.toFriendlyByteString(backupSet.getLength());
				data[i][4] = strLength;
				
	    } // for
    }
    
    
    

    /** populate reconfigure list. */
    
    private void populateReconfigList(BackupSetContainer container)
    {
    	backupSetContainer = container;

		BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;
				
		if (backupSets == null)
		{
				return;
		}

	    // Rows are written at rowCounter rather than i, so device-set rows appended afterwards
	    // continue below these.
	    for (int i = 0; i < backupSets.length; i++)
	    {
	    	BackupSet backupSet = backupSets[i];
						
			int iStatus = backupSet.getIStatus();
			String status = BackupSet.getStrStatus(iStatus);
			
			data[rowCounter][0] = backupSet.getRuleSet().getEnabled();
			data[rowCounter][1] = backupSet.getRuleSet().getName() + " Type: " + "Backup";
			data[rowCounter][2] = status;

			// The pattern gives the abbreviated weekday, month, day, year and 12-hour time with an
			// AM/PM marker.
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a");
			Calendar dtLastCompleted = backupSet.getRuleSet().getDtLastCompleted();
			
			// A completion year of 2005 or earlier is shown as "Has never finished" instead of a
			// date.
			if (dtLastCompleted.get(Calendar.YEAR) > 2005)
			{
					java.util.Date date = dtLastCompleted.getTime();
					data[rowCounter][3] = formatter.format(date);
			}
			else
			{
				data[rowCounter][3] = "Has never finished";
			}

			rowCounter += 1;
	    } // for
    }
    

    
    /** populate reconfigure list. */
    
    private void populateReconfigList(DeviceSetContainer container)
    {
    	// Keeps the container so markRulesChanged can map rows after the backup sets back to these
    	// device sets.
    	deviceSetContainer = container;

		DeviceSet[] deviceSets = deviceSetContainer.DefaultDeviceSets;
				
		if (deviceSets == null)
		{
				return;
		}

	    for (int i = 0; i < deviceSets.length; i++)
	    {
	    	DeviceSet deviceSet = deviceSets[i];
				
			// Sync sets get no row. This skip must match the counting in populateList and in
			// deviceSetIndex, or rows would be left empty or run past the array.
			if (deviceSet.getIDirection() == DeviceSet.directionSync)
			{
				continue; 
			}
			
			int iStatus = deviceSet.getIStatus();
			// Device status codes are turned into text through BackupSet's status strings.
			String status = BackupSet.getStrStatus(iStatus);
			
			data[rowCounter][0] = deviceSet.getRuleSet().getEnabled();
			data[rowCounter][1] = deviceSet.getRuleSet().getName() + " Type: " + "Restore Job";
			data[rowCounter][2] = status;

			SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a");
			Calendar dtLastCompleted = deviceSet.getRuleSet().getDtLastCompleted();
			
			if (dtLastCompleted.get(Calendar.YEAR) > 2005)
			{
					java.util.Date date = dtLastCompleted.getTime();
					data[rowCounter][3] = formatter.format(date);
			}
			else
			{
				data[rowCounter][3] = "Has never finished";
			}

			rowCounter += 1;
	    } // for
    }
    
    
    
    /** Populates the data model with the BackupSetContainer. */

    public void populateTransferList(BackupSetContainer container, DeviceSetContainer deviceSetContainer, BackupSetContainer adHocContainer)		
	{
				// Sizes the array for backups, non-sync device sets and ad hoc jobs, in that
				// order. It then resets the SharedData totals and fills each group. No table event
				// is fired here.
				backupSetContainer = container;
				
				BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;
				DeviceSet[] deviceSets = deviceSetContainer.DefaultDeviceSets;
				BackupSet[] adHocSets = adHocContainer.DefaultBackupSets;

				int backupLength = 0;
				int adHocLength = 0;
				int deviceSetLength = 0;

				// When all three arrays are null the method returns, leaving data and the
				// SharedData totals unchanged.
				if (backupSets == null && adHocSets == null && deviceSets == null)
				{
						return;
				}

				int newLength = 0;

				if (backupSets != null)
				{
						backupLength = backupSets.length;
						newLength += backupLength;
				}

				// Sync sets are skipped in the same way as in populateDeviceSets, so the row count
				// matches the rows it writes.
				if (deviceSets != null)
				{
						deviceSetLength = deviceSets.length;
						
						for (int j = 0; j < deviceSetLength; j++)
						{
								DeviceSet deviceSet = deviceSets[j];
								
								if (deviceSet.getIDirection() == DeviceSet.directionSync)
								{
									continue;
								}
								
								newLength++;
						}
				}

				if (adHocSets != null)
				{
						adHocLength = adHocSets.length;
						newLength += adHocLength;
				}

				// For example, 2 backups, 3 device sets (one of them sync) and 1 ad hoc job give 5
				// rows. Rows 0-1 are backups, rows 2-3 are device sets and row 4 is the ad hoc
				// job.
				data = new Object[newLength][columnNames.length];

				// Totals are cleared before the loops because each running set adds its own length
				// and transferred bytes below.
				SharedData.resetTransferred();

				int index = 0;
				int columnCounter = 0;
				
	
			// Backup rows start at row 0, so they are written at data[i]. index counts them so
			// that device rows begin right after.
			for (int i = 0; i < backupLength; i++)
			{
			  columnCounter = 0;
			  
			  BackupSet backupSet = backupSets[i];
  
			  int iStatus = backupSet.getIStatus();

			  // populate is cleared for disabled, config-error, idle and scheduled statuses, and
			  // that blanks their Protected and Progress cells.
			  boolean populate = true;
			  String status = "";
  
			// A running download set shows the BackupDownloading text instead.
			if (backupSet.getIDirection() == BackupSet.directionDownload && iStatus == BackupSet.BackupRunning)
		    {
				status = BackupSet.getStrStatus(BackupSet.BackupDownloading);
			}
			else
			{
			  status = BackupSet.getStrStatus(iStatus);
			}			
			
			if (iStatus == BackupSet.BackupDisabled || iStatus == BackupSet.Backup_Config_Error || iStatus == BackupSet.BackupIdle || iStatus == BackupSet.BackupIdleDeprecated || iStatus == BackupSet.BackupScheduled)
			{
				populate = false;
			}

/* Name of backup */
          
			data[i][columnCounter++] = backupSet.getRuleSet().getName();
					  
/* Current status */
          
			data[i][columnCounter++] = backupSet.getRuleSet().getName() + " Status: " + status;

			// The pattern gives the abbreviated month, day, year and 12-hour time with an AM/PM
			// marker.
			SimpleDateFormat formatter = new SimpleDateFormat ("MMM d yyyy hh:mm aaa");
			
			// Detail column: BackupScheduled shows the next scheduled time, and
			// BackupFinishedAndScheduled adds the last completion before it.
			if (iStatus == BackupSet.BackupScheduled)
			{
				data[i][columnCounter] = "Scheduled at " + formatter.format(backupSet.getNextScheduled().getTime());
			}
			else 
			if (iStatus == BackupSet.BackupFinishedAndScheduled)
			{
				String timeStr = "Finished " + Util.getTimeFriendlyString(backupSet.getRuleSet().getDtLastCompleted()) + " ago.";
				timeStr += "Scheduled at " + formatter.format(backupSet.getNextScheduled().getTime());
				data[i][columnCounter] = timeStr;
			}
			else
		    if (iStatus == BackupSet.BackupFinished || iStatus == BackupSet.BackupFinishedWithErrors)
		    {
				data[i][columnCounter] = "Finished " + Util.getTimeFriendlyString(backupSet.getRuleSet().getDtLastCompleted()) + " ago";
								
			}
			else
			if (iStatus == BackupSet.BackupMonitoring)
			{
				// This status reports whether monitoring found changes and, if so, how long until
				// they transfer.
				if (backupSet.monitoringChangesDetected() == true)
				{
					data[i][columnCounter] = "Changes to transfer in " + Util.getTimeFriendlyString(backupSet.getNextScheduled()) + ".";
				}
				else
				{
					data[i][columnCounter] = "No new changes detected." ;
				}
			}
			else
			{
				// Any other status shows the name of the file currently being handled.
				data[i][columnCounter] = backupSet.getStrCurrentFileName();
			}
			
			// columnCounter now points at the Protected column (index 3).
			columnCounter++;

/* Quantity of files and size of data; */
            
			int iFileCount = backupSet.getIFileProtectedCount();
			long protectedSize = backupSet.getProtectedLength();
			// For example, 12 protected files give "12 (" plus the friendly byte string from Util
			// plus ")".
			String protectedStr = new Integer(iFileCount).toString() + " (" + Util.toFriendlyByteString(protectedSize) + ")";

			if (populate == false || (iFileCount == 0 && protectedSize == 0))
			{
					data[i][columnCounter] = "";
			}
			else
			{
					data[i][columnCounter] = protectedStr;
			}
			
			columnCounter++;

/* Files transferred and transfer details such as transfer progress. */
			
			iFileCount = backupSet.getIFileCount();
			int iFileTransferred = backupSet.getIFileTransferredCount();
			
			// If the transferred file or byte count exceeds its total, the progress suffix becomes
			// " - Scanning" instead of a percentage.
			boolean showProgressBar = true;
			
			if (iFileCount < iFileTransferred)
			{
				showProgressBar = false;
			}
						  
			String transferred = "";
													
			// With a zero total, transferred stays empty; otherwise 3 of 10 files gives "3 of
			// 10.".
			if (iFileCount != 0)
			{
					transferred = new String(iFileTransferred + " of " + iFileCount + ".");
			}
			
			// This fills the Progress column early; columnCounter is not advanced, and the
			// assignment after the progress text is built replaces this value.
			if (populate == false || (iFileCount == 0 && protectedSize == 0))
			{
					data[i][columnCounter] = "";
			}				
			else
			{
					data[i][columnCounter] = transferred;
			}

/* Create transferred progress detail and progress bar information. */			 

			long length = backupSet.getLength();
			long lengthTransferred = backupSet.getTransferredLength();		
			
			if (length < lengthTransferred)
			{
				showProgressBar = false;
			}
			
			// The rate is bytes transferred divided by whole seconds since the start. For example,
			// 50,000,000 bytes after 100 s is 500,000 B/s. With 150,000,000 total bytes and
			// nothing in flight, that leaves 200 s remaining.
			Calendar dtStarted = backupSet.getStarted();
            Calendar dtNow = Calendar.getInstance();
            
			String remainingStr = "";
			
			try
			{
				long differenceSeconds = (dtNow.getTimeInMillis() - dtStarted.getTimeInMillis()) / 1000;             			
				// Under one elapsed second, differenceSeconds is 0 and the division throws
				// ArithmeticException. That exception is swallowed below, leaving no
				// remaining-time text. Other failures, such as a null start time, are printed.
				long bytesPerSecond = lengthTransferred / differenceSeconds; // Could get arithmetic exception
					
				if (bytesPerSecond != 0 && lengthTransferred < length)
				{
					long currentLengthTransferred = lengthTransferred;
						
					EFSObject currentObject = backupSet.getCurrentEFSObject();
												
					if (currentObject != null)
					{
						// Adds the bytes already sent of the file in flight, so the remaining-time
						// estimate counts partial progress.
						currentLengthTransferred += currentObject.getTransferred();
					}
										
					long remainingSeconds = (length - currentLengthTransferred) / bytesPerSecond;
					remainingStr = ". Remaining: " + Util.getTimeFriendlyString(remainingSeconds);
				}
			}
			catch(ArithmeticException e) { }
			catch(Exception ex) { ex.printStackTrace(); }

			String strProgressValue = "";

			// BackupScanning, or counts past their totals, shows " - Scanning" instead of a percentage.
			if (iStatus == BackupSet.BackupScanning || showProgressBar == false)
			{
				strProgressValue = " - Scanning";
			}
			else
			{
					// Otherwise the suffix is the progress text Util builds from the transferred
					// and total byte counts.
					strProgressValue = " - " + Util.getStrTransferProgress(lengthTransferred, length);
			}
						
			String strLengthTransferred
				= " ( " + new String(Util.toFriendlyByteString(lengthTransferred) + " of " + Util.toFriendlyByteString(length)) + remainingStr + " ) "
				+ strProgressValue;
			
			// Only running sets add to the shared totals, which were reset at the start of this
			// method.
			if (backupSet.isRunning() == true)
			{
				SharedData.addTotalTransferred(length);				
				SharedData.addCurrentTransferred(lengthTransferred);
			}
			
			// Progress is blank when populate is false or the set has no files; otherwise it joins
			// the file count and the byte detail.
			if (populate == false || iFileCount == 0)
			{
					data[i][columnCounter] = "";
			}
			else
			{
					data[i][columnCounter] = transferred + strLengthTransferred; 
			}

				// After this loop, index equals backupLength, so device rows start right after the
				// backup rows.
				index++;
	    } // (int i = 0; i < backupLength; i++)

				// populateDeviceSets returns the next free row, and the ad hoc jobs begin there.
				index = populateDeviceSets(index, deviceSetContainer);

				populateAdHocJobs(index, adHocContainer);
		}
	
		
	
    /** Get selected item by row. */
    
    public BackupSet getSelectedItem(int selectedRow)
    {
		// Maps the row straight into DefaultBackupSets, so it is meaningful only for rows that
		// come from backup sets. A row past that array throws.
		BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;
					
		return backupSets[selectedRow];
    }
    
    
    
    /** Returns true if the cell at (rowIndex, columnIndex) is editable. Otherwise, setValueAt on the cell will not change the value of that cell. */
    
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
		// Transfer mode is read-only. Otherwise only the Enabled column can be edited, and
		// setValueAt handles that edit.
		if (mode == TRANSFER_MODE)
		{
			return false;
		}
		
        if (columnIndex == 0) 
        {
            return true;
        } else 
        {
            return false;
        }
    }
    
    
    
    /** Populates the transfer list from the service's backup reports and the ad hoc jobs. */
    
    public void populateTransferListForService(TrunxStub.ReportBackup[] backupReports, BackupSetContainer adHocContainer)
    {
		// Builds rows from the service's report objects followed by ad hoc jobs. It resets the
		// SharedData totals and fires no table event. adHocContainer is read before any null
		// check, so it must be present.
		BackupSet[] adHocSets = adHocContainer.DefaultBackupSets;

		int backupLength = 0;
		int adHocLength = 0;

		if (backupReports == null && adHocSets == null)
		{
				return;
		}

		if (backupReports != null)
		{
				backupLength = backupReports.length;
		}

		if (adHocSets != null)
		{
				adHocLength = adHocSets.length;
		}

		// One row per report plus one per ad hoc job; unlike populateTransferList, no entries are
		// filtered out.
		int newLength = backupLength + adHocLength;
		data = new Object[newLength][columnNames.length];

		SharedData.resetTransferred();

		int index = 0;
		int columnCounter = 0;


		for (int i = 0; i < backupLength; i++)
		{
			columnCounter = 0;

			TrunxStub.ReportBackup reportBackup = backupReports[i];
			boolean populate = true;
							
			int iStatus = reportBackup.getIStatus();
			String status = BackupSet.getStrStatus(iStatus);
				
			// BackupScheduled is not in this list, so scheduled reports still fill their Protected
			// and Progress columns.
			if (iStatus == BackupSet.BackupDisabled || iStatus == BackupSet.Backup_Config_Error || iStatus == BackupSet.BackupIdle || iStatus == BackupSet.BackupIdleDeprecated)
			{
				populate = false;
			}
			
			reportBackup.getStrBackupName();
					  
/* Name of backup */
          
			data[i][columnCounter++] = reportBackup.getStrBackupName();
					  
/* Current status */
          
			data[i][columnCounter++] = reportBackup.getStrBackupName() + " Status: " + status;
          
			// In this path the detail column always shows the report's active filename, whatever
			// the status.
			data[i][columnCounter] = reportBackup.getStrActiveFilename();
			columnCounter++; 

/* Quantity of files and size of data; */
            
			int iFileCount = reportBackup.getIFilesXferProtected();
			long protectedSize = reportBackup.getLDataXferProtected();
			String protectedStr = new Integer(iFileCount).toString() + " (" + Util.toFriendlyByteString(protectedSize) + ")";

			if (populate == false || (iFileCount == 0 && protectedSize == 0))
			{
					data[i][columnCounter] = "";
			}
			else
			{
					data[i][columnCounter] = protectedStr;
			}
			
			columnCounter++;

/* Files transferred and transfer details such as transfer progress. */
			
			iFileCount = reportBackup.getIFilesXferTotal();
			int iFileTransferred = reportBackup.getIFilesXferCurrent();

			// File and byte totals are raised to the transferred counts instead of switching to a
			// scanning label. For example, 12 transferred of a reported 10 shows "12 of 12.".
			if (iFileCount < iFileTransferred)
			{
				iFileCount = iFileTransferred;
			}
			  
			String transferred = "";
													
			if (iFileCount != 0)
			{
					transferred = new String(iFileTransferred + " of " + iFileCount + ".");
			}
			
			if (populate == false || (iFileCount == 0 && protectedSize == 0))
			{
					data[i][columnCounter] = "";
			}				
			else
			{
					data[i][columnCounter] = transferred;
			}

/* Create transferred progress detail and progress bar information. */			 

			long length = reportBackup.getLDataXferTotal();
			long lengthTransferred = reportBackup.getLDataXferCurrent();		
			
			if (length < lengthTransferred)
			{
				length = lengthTransferred;
			}
			
			Calendar dtStarted = reportBackup.getDtStarted();
		            Calendar dtNow = Calendar.getInstance();
		            
			
			String remainingStr = "";
			
			try
			{
				// A null start time skips the estimate. Under one elapsed second, the zero divisor
				// throws ArithmeticException, which is swallowed.
				if (dtStarted != null)
				{
					long differenceSeconds = (dtNow.getTimeInMillis() - dtStarted.getTimeInMillis()) / 1000;             			
					long bytesPerSecond = lengthTransferred / differenceSeconds;
				
					if (bytesPerSecond != 0 && lengthTransferred < length)
					{
						long currentLengthTransferred = lengthTransferred;
										
						// Reports have no in-flight file, so the estimate uses only the completed
						// byte count.
						long remainingSeconds = (length - currentLengthTransferred) / bytesPerSecond;
						remainingStr = ". Remaining: " + Util.getTimeFriendlyString(remainingSeconds);
					}
				}
			}
			catch(ArithmeticException e) { }
			catch(Exception ex) { ex.printStackTrace(); }
			
			String strLengthTransferred
				= " ( " + new String(Util.toFriendlyByteString(lengthTransferred) + " of " + Util.toFriendlyByteString(length)) + remainingStr + " ) "
				+ " - " + Util.getTransferProgress(lengthTransferred, length);
			
			// Service reports add to the shared totals only while running or scanning.
			if (iStatus == BackupSet.BackupRunning || iStatus == BackupSet.BackupScanning)
			{
				SharedData.addTotalTransferred(length);				
				SharedData.addCurrentTransferred(lengthTransferred);
			}
			
			if (populate == false || iFileCount == 0)
			{
					data[i][columnCounter] = "";
			}
			else
			{
					data[i][columnCounter] = transferred + strLengthTransferred; 
			}

			// After the loop, index equals backupLength, so ad hoc rows follow the report rows.
			index++;
		} // for

		populateAdHocJobs(index, adHocContainer);
	}



    /** Populate device sets. */
    
    public int populateDeviceSets(int index, DeviceSetContainer deviceSetContainer)
    {
		// Writes one row per non-sync device set starting at index and returns the next free row.
		// A null container or array returns index unchanged. data must already have room for these
		// rows.
		int columnCounter = 0;
	
		if (deviceSetContainer == null)
		{
				return index;
		}
				
		DeviceSet[] deviceSets = deviceSetContainer.DefaultDeviceSets;

		if (deviceSets == null)
		{
				return index;
		}

		int deviceSetLength = 0;
			
		if (deviceSets != null)
		{
				deviceSetLength = deviceSets.length;
		}

		for (int j = 0; j < deviceSetLength; j++)
		{
				columnCounter = 0;

				DeviceSet deviceSet = deviceSets[j];
				
				if (deviceSet.getIDirection() == DeviceSet.directionSync)
				{
					continue;
				}
				
				// Running states are checked in this order: paused, not yet indexed, upload,
				// download, then running. For example, a running, indexed download shows
				// "Downloading", a finished set that was not stopped shows "Restore - Finished",
				// and an idle disabled set shows just "Restore".
				String status = "Restore";
													
				if (deviceSet.isRunning() == true)
				{
					if (deviceSet.isPauseTransfer() == true)
					{
						status += " - Paused";
					}
					else if (deviceSet.isIndexed() == false)
					{
						status += " - Scanning";
					}
					else if (deviceSet.getIDirection() == BackupSet.directionUpload)
					{
						status = "Uploading";
					}
					else if (deviceSet.getIDirection() == BackupSet.directionDownload)
					{
						status = "Downloading";
					}
					else
					{
						status += " - Running";
					}
				}
				else if (deviceSet.isFinished() == true)
				{				
					if (deviceSet.isStoppedTransfer() == true)
					{
						status += " - Stopped";
					}
					else
					{
						status += " - Finished";
					}
				}
				else if (deviceSet.isEnabled() == true)
				{
					status += " - Scheduled";
				}
				
/* Name of backup */
					  
				data[index][columnCounter++] = deviceSet.getRuleSet().getName();
							  
/* Current status */
				  
				data[index][columnCounter++] = deviceSet.getRuleSet().getName() + " Status: " + status;
          
/* Status message */

				int iStatus = deviceSet.getIStatus();
				
				// Scheduled statuses show the time until the next run. Finished statuses show how
				// long ago the set finished.
				if (iStatus == BackupSet.BackupScheduled || iStatus == BackupSet.BackupFinishedAndScheduled)
				{
					data[index][columnCounter] = "Scheduled in " + Util.getTimeFriendlyString(deviceSet.getNextScheduled());
				}
				else 
			    if (iStatus == BackupSet.BackupFinished || iStatus == BackupSet.BackupFinishedWithErrors)
			    {
					data[index][columnCounter] = "Finished " + Util.getTimeFriendlyString(deviceSet.getRuleSet().getDtLastCompleted()) + " ago";
				}
				else
				{
					data[index][columnCounter] = deviceSet.getStrCurrentFileName();
				}
				
				columnCounter++; 

/* Quantity of files and size of data; */
					
				int iFileCount = deviceSet.getIFileProtectedCount();
				long protectedSize = deviceSet.getProtectedLength();
				String protectedStr = new Integer(iFileCount).toString() + " (" + Util.toFriendlyByteString(protectedSize) + ")";

				// Device rows always fill Protected and Progress; there is no populate check as on
				// backup rows.
				data[index][columnCounter] = protectedStr;
				
				columnCounter++;

/* Files transferred and transfer details such as transfer progress. */

				iFileCount = deviceSet.getIFileCount();
				
				int iFileTransferred = deviceSet.getIFileTransferredCount();

				// Raises the total to the transferred count, so 5 of 4 files reads "5 of 5.".
				if (iFileCount < iFileTransferred)
				{
					iFileCount = iFileTransferred;
				}
				  
				String transferred = new String(iFileTransferred + " of " + iFileCount) + ".";
				
				data[index][columnCounter] = transferred; 

/* Create transferred progress detail and progress bar information. */			 

				long length = deviceSet.getLength();
				long lengthTransferred = deviceSet.getTransferredLength();		
				
				if (length < lengthTransferred)
				{
					length = lengthTransferred;
				}
				
				Calendar dtStarted = deviceSet.getStarted();
	            Calendar dtNow = Calendar.getInstance();
	            
				long differenceSeconds = (dtNow.getTimeInMillis() - dtStarted.getTimeInMillis()) / 1000;             			
				long bytesPerSecond = 0;
				
				// The guard leaves the rate at 0 under one elapsed second, which skips the
				// remaining-time estimate instead of dividing by zero.
				if (differenceSeconds > 0)
				{
					bytesPerSecond = lengthTransferred / differenceSeconds;
				}
				
				String remainingStr = "";
				
				if (bytesPerSecond != 0 && lengthTransferred < length)
				{
					long currentLengthTransferred = lengthTransferred;
						
					EFSObject currentObject = deviceSet.getCurrentEFSObject();
												
					if (currentObject != null)
					{
						currentLengthTransferred += currentObject.getTransferred();
					}
										
					long remainingSeconds = (length - currentLengthTransferred) / bytesPerSecond;
					remainingStr = ". Remaining: " + Util.getTimeFriendlyString(remainingSeconds);
				}
									
				String strLengthTransferred
					= " ( " + new String(Util.toFriendlyByteString(lengthTransferred) + " of " + Util.toFriendlyByteString(length) + remainingStr) + " ) "
					+ " - " + Util.getTransferProgress(lengthTransferred, length);
				
				// Only running device sets add to the shared totals.
				if (deviceSet.isRunning())
				{
					SharedData.addTotalTransferred(length);				
					SharedData.addCurrentTransferred(lengthTransferred);
				}
				else if (deviceSet.isFinished() == true)
				{				
					if (deviceSet.isStoppedTransfer() == true)
					{
						status = "Stopped";
					}
					else
					{
						status = "Finished";
					}
				}
				
				// The Progress cell joins the file count, the byte detail and the percentage text.
				data[index][columnCounter] = transferred + strLengthTransferred;
				
				// Rows are written at index rather than j, so skipped sync sets leave no gaps.
				index++;
		} // for
	
		return index;
	}
    
    
    
    /** Populate ad hoc jobs. */
    
    public void populateAdHocJobs(int index, BackupSetContainer adHocContainer)
    {
		// Writes one row per ad hoc set starting at index. The caller must have sized data for
		// them, and adHocContainer must not be null.
		int columnCounter = 0;
	
		BackupSet[] adHocSets = adHocContainer.DefaultBackupSets;

		 int adHocLength = 0;
			
		 if (adHocSets != null)
		 {
				adHocLength = adHocSets.length;
		 }

		 for (int j = 0; j < adHocLength; j++)
		 {
			columnCounter = 0;

			BackupSet backupSet = adHocSets[j];
				
			// Status text works as for device sets but starts with "Manual", and a set that is
			// neither running nor finished stays "Manual".
			String status = "Manual";
				
			if (backupSet.isRunning() == true)
			{
				if (backupSet.isPauseTransfer() == true)
				{
					status += " - Paused";
				}
				else if (backupSet.isIndexed() == false)
				{
					status += " - Scanning";
				}
				else if (backupSet.getIDirection() == BackupSet.directionUpload)
				{
					status = "Uploading";
				}
				else if (backupSet.getIDirection() == BackupSet.directionDownload)
				{
					status = "Downloading";
				}
				else
				{
					status += " - Running";
				}
			}
			else if (backupSet.isFinished() == true)
			{				
				if (backupSet.isStoppedTransfer() == true)
				{
					status += " - Stopped";
				}
				else
				{
					status += " - Finished";
				}
			}
				
/* Name of backup */
					  
			data[index][columnCounter++] = backupSet.getRuleSet().getName();
						  
/* Current status */
		      
			data[index][columnCounter++] = backupSet.getRuleSet().getName() + " Status: " + status;
          
/* Status message */

			int iStatus = backupSet.getIStatus();
			
			// Scheduled states show the time until the next run, finished states show how long ago
			// the job completed, and any other state shows the current file.
			if (iStatus == BackupSet.BackupScheduled || iStatus == BackupSet.BackupFinishedAndScheduled)
			{
				data[index][columnCounter] = "Scheduled in " + Util.getTimeFriendlyString(backupSet.getNextScheduled());
			}
			else 
		    if (iStatus == BackupSet.BackupFinished || iStatus == BackupSet.BackupFinishedWithErrors)
		    {
				data[index][columnCounter] = "Finished " + Util.getTimeFriendlyString(backupSet.getRuleSet().getDtLastCompleted()) + " ago";
			}
			else
			{
				data[index][columnCounter] = backupSet.getStrCurrentFileName();
			}
			
			columnCounter++; 

/* Quantity of files and size of data; */
				
			int iFileCount = backupSet.getIFileProtectedCount();
			long protectedSize = backupSet.getProtectedLength();
			String protectedStr = new Integer(iFileCount).toString() + " (" + Util.toFriendlyByteString(protectedSize) + ")";

			// Protected is always filled for ad hoc rows.
			data[index][columnCounter] = protectedStr;
				
			columnCounter++;

/* Files transferred and transfer details such as transfer progress. */

			iFileCount = backupSet.getIFileCount();
			int iFileTransferred = backupSet.getIFileTransferredCount();

			if (iFileCount < iFileTransferred)
			{
				iFileCount = iFileTransferred;
			}
			  
			String transferred = new String(iFileTransferred + " of " + iFileCount) + ".";
				
			data[index][columnCounter] = transferred; 

/* Create transferred progress detail and progress bar information. */			 

			long length = backupSet.getLength();
			long lengthTransferred = backupSet.getTransferredLength();		
			
			if (length < lengthTransferred)
			{
				length = lengthTransferred;
			}
				
			Calendar dtStarted = backupSet.getStarted();
            Calendar dtNow = Calendar.getInstance();
            
			long differenceSeconds = (dtNow.getTimeInMillis() - dtStarted.getTimeInMillis()) / 1000;             			
			long bytesPerSecond = 0;
			
			// The guard leaves the rate at 0 under one elapsed second, which skips the estimate.
			if (differenceSeconds > 0)
			{
				bytesPerSecond = lengthTransferred / differenceSeconds;
			}
				
			String remainingStr = "";
				
			if (bytesPerSecond != 0 && lengthTransferred < length)
			{
				long currentLengthTransferred = lengthTransferred;
						
				EFSObject currentObject = backupSet.getCurrentEFSObject();
												
				if (currentObject != null)
				{
					currentLengthTransferred += currentObject.getTransferred();
				}
										
				long remainingSeconds = (length - currentLengthTransferred) / bytesPerSecond;
				remainingStr = ". Remaining: " + Util.getTimeFriendlyString(remainingSeconds);
			}
									
			String strLengthTransferred
				= " ( " + new String(Util.toFriendlyByteString(lengthTransferred) + " of " + Util.toFriendlyByteString(length) + remainingStr) + " ) "
				+ " - " + Util.getTransferProgress(lengthTransferred, length);
				
			// Only running ad hoc sets add to the shared totals.
			if (backupSet.isRunning())
			{
				SharedData.addTotalTransferred(length);				
				SharedData.addCurrentTransferred(lengthTransferred);
			}
			else if (backupSet.isFinished() == true)
			{				
				if (backupSet.isStoppedTransfer() == true)
				{
					status = "Stopped";
				}
				else
				{
					status = "Finished";
				}
			}
				
			data[index][columnCounter] = transferred + strLengthTransferred;
				
			index++;
		} // for
	}
	
	
	
    /** Index in DefaultDeviceSets of the device row-th row (sync sets get no row), or -1. */
    public static int deviceSetIndex(DeviceSetContainer container, int deviceRow)
    {
		// The && short-circuits, so deviceRow counts down only on non-sync sets. For example, with
		// directions [sync, upload, sync, download] and deviceRow 1, index 1 takes it to 0 and
		// index 3 matches, so 3 is returned. A row beyond every non-sync set returns -1.
		for (int i = 0; i < container.DefaultDeviceSets.length; i++)
			if (container.DefaultDeviceSets[i].getIDirection() != DeviceSet.directionSync && deviceRow-- == 0)
				return i;
		return -1;
    }

    /** Mark rules and syncs as changed. Set last updated to now. */

    private void markRulesChanged(int row, boolean enabled) 
    {
		try 
		{
			// Rows below the backup count are backup sets. Later rows are non-sync device sets, in
			// the order populateReconfigList wrote them.
			if (row < backupSetContainer.DefaultBackupSets.length)
			{				
				backupSetContainer.DefaultBackupSets[row].setEnabled(Boolean.valueOf(enabled)); 
				
				// After the flag changes, the container is marked changed and its last-updated
				// setting is stamped with the current time in 24-hour "yyyy/MM/dd HH:mm:ss" form.
				backupSetContainer.rulesChanged();

				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
				java.util.Date date = Calendar.getInstance().getTime();
				String strLastUpdated = formatter.format(date);
				backupSetContainer.addSetting(BackupSetContainer.SettingLastUpdated, strLastUpdated);
			}
			else
			{
				// Rows past the backup sets list the device sets that are not sync, in order.
				row = deviceSetIndex(deviceSetContainer, row - backupSetContainer.DefaultBackupSets.length);
			
				// For example, with 3 backup sets, row 4 becomes device row 1. A result of -1
				// means no device set matches, and nothing is changed.
				if (row >= 0)
				{
					deviceSetContainer.DefaultDeviceSets[row].setEnabled(Boolean.valueOf(enabled)); 
					
					deviceSetContainer.rulesChanged();

					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
					java.util.Date date = Calendar.getInstance().getTime();
					String strLastUpdated = formatter.format(date);
					deviceSetContainer.addSetting(DeviceSetContainer.SettingLastUpdated, strLastUpdated);
				}
			}
		} 
		catch (Exception e) { e.printStackTrace(); }
    }
 }
