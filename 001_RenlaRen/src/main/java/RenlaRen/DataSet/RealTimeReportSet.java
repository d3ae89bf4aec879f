/*
 * Builds an array of report entries giving the live progress of backup sets, ad hoc sets and
 * device sets, then wraps it for TrunxStub. The three-container populateReport sizes the shared
 * reportBackup array to the combined count. It then fills backup sets first, ad hoc sets next and
 * device sets last, through the per-set populate methods, each of which writes the entry at the
 * index it is given. getReportRuleSet wraps whatever array is current, so it belongs after
 * populating. Exceptions are logged and turned into a false return rather than thrown.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;

import com.renlaren.meta.ese.TrunxStub;

import java.util.Calendar;

public class RealTimeReportSet
{

	/**
	 * Shared by every method here; the three-container populateReport replaces it wholesale,
	 * discarding entries preallocated by the sized constructor.
	 */
	TrunxStub.ReportBackup[] reportBackup;
	
	public RealTimeReportSet()
	{
		//Constructor
	}
	
	/**
	 * Preallocates empty entries so the per-set populate methods can be called directly with
	 * indexes 0 to iReportSize-1; a negative size throws NegativeArraySizeException.
	 */
	public RealTimeReportSet(int iReportSize)
	{
		//Constructor
		reportBackup = new TrunxStub.ReportBackup[iReportSize];
		for (int i = 0; i < iReportSize; i++) 
		{
			 reportBackup[i] = new TrunxStub.ReportBackup();
		}
	}	
	
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- populateReport
	// Args			- BackupSetContainer, BackupSetContainer, DeviceSetContainer
	// Description 	- Populates real time report based on internal backup set info
	// Returns   	- boolean
	//----------------------------------------------------------------------------------------------------------//
	public boolean populateReport(BackupSetContainer bSetContainer, BackupSetContainer adHocSetContainer, DeviceSetContainer deviceSetContainer) 
	{
		try
		{
			//Populate real time report based on internal backup set state
			BackupSet[] backupSets = null;
			if(bSetContainer!=null)
				backupSets = bSetContainer.DefaultBackupSets;
			BackupSet[] adHocSets = null;
			if(adHocSetContainer!=null)
				adHocSets = adHocSetContainer.DefaultBackupSets;
			DeviceSet[] deviceSets=null;
			if(deviceSetContainer!=null)
				deviceSets=deviceSetContainer.DefaultDeviceSets;
			int iBackupCnt = 0;
			int iAdhocCnt = 0;
			int iDeviceCnt = 0;
			int totalCount = 0;

			// Get the array length
			if(backupSets==null && adHocSets==null && deviceSets==null)
				return false;
			
			if(backupSets != null)
			{
				iBackupCnt = backupSets.length;
			}

			if(adHocSets != null)
			{
				iAdhocCnt = adHocSets.length;
			}

			if(deviceSets!=null)
			{
				iDeviceCnt = deviceSets.length;
			}
			
			// Example: 3 backup sets, 1 ad hoc set and 2 device sets give 6 entries, with backup
			// sets at 0-2, the ad hoc set at 3 and device sets at 4-5.
			totalCount = iBackupCnt + iAdhocCnt + iDeviceCnt;

			reportBackup = new TrunxStub.ReportBackup[totalCount];

			for (int i = 0; i < totalCount; i++) 
			{
				 reportBackup[i] = new TrunxStub.ReportBackup();
			}

			int iIndex = 0;
			
			if(bSetContainer != null)
			{
				// populate the statistics from BackupSet
				backupSets = bSetContainer.DefaultBackupSets; 
				if(backupSets != null)
				{
					// iIndex is declared outside the loop so it ends at backupSets.length, the
					// first slot for ad hoc entries.
					for (; iIndex < backupSets.length; iIndex++) 
					{
						this.populateReport(backupSets[iIndex], iIndex);
					}
				}
			}
			
			if(adHocSetContainer !=null)
			{
				// populate the statistics from AdHocBackup
				adHocSets = adHocSetContainer.DefaultBackupSets; 
				if(adHocSets != null)
				{
					for (int i = 0; i < adHocSets.length; i++) 
					{
						// Post-increment carries numbering on past the backup sets, so each
						// entry's IBackupId equals its array position rather than a per-kind
						// index.
						this.populateReport(adHocSets[i], iIndex++);
					}
				}
			}
			
			
			if(deviceSetContainer!=null)
			{
				// populate the statistics from DeviceSet
				deviceSets = deviceSetContainer.DefaultDeviceSets; 
				if(deviceSets != null)
				{
					for (int i = 0; i < deviceSets.length; i++) 
					{
						this.populateDeviceSetReport(deviceSets[i], iIndex++);
					}
				}
			}
						
			// The per-set calls' boolean results are not checked, so true is returned even when
			// one of them logged an exception and left its entry partly filled.
			return true;
			
		}
		catch (Exception e) 
		{
			Util.debug("Exception in populateReport1: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- populateReport
	// Args			- BackupSet, int
	// Description 	- Populates live backup based on internal backup set info
	// Returns   	- boolean
	//----------------------------------------------------------------------------------------------------------//
	public boolean populateReport(BackupSet bSet, int iBackupId) 
	{
		// iBackupId must be a valid index into reportBackup; otherwise, or for a null bSet, the
		// exception is caught and false returned.
		try
		{
		
			reportBackup[iBackupId].setIBackupId(iBackupId);
			TrunxStub.Guid gBackupId = new TrunxStub.Guid();
			// Every entry gets this same fixed GUID, so within one report only IBackupId tells
			// entries apart.
			gBackupId.setGuid("00000000-0000-0000-0000-000000000000");
			reportBackup[iBackupId].setGBackupId(gBackupId);
			reportBackup[iBackupId].setStrBackupName(bSet.getRuleSet().getName());
			reportBackup[iBackupId].setIFilesXferCurrent(bSet.getIFileTransferredCount());
			reportBackup[iBackupId].setIFilesXferTotal(bSet.getIFileCount());
			reportBackup[iBackupId].setIFilesXferProtected(bSet.getIFileProtectedCount());
			reportBackup[iBackupId].setLDataXferCurrent(bSet.getTransferredLength());
			reportBackup[iBackupId].setLDataXferTotal(bSet.getLength());
			reportBackup[iBackupId].setLDataXferProtected(bSet.getProtectedLength());
			// An empty current filename shows "Disabled" for a disabled rule set and an empty
			// string otherwise; a non-empty filename is shown as-is whatever the enabled flag. A
			// null filename throws here, after the counts above are already set.
			if(bSet.getStrCurrentFileName().equals(""))
			{
				if(!bSet.getRuleSet().getEnabled())
				{
					reportBackup[iBackupId].setStrActiveFilename("Disabled");
				}
				else
				{
					reportBackup[iBackupId].setStrActiveFilename("");
				}
			}
			else
			{
				reportBackup[iBackupId].setStrActiveFilename(bSet.getStrCurrentFileName());
			}
			reportBackup[iBackupId].setDtStarted(bSet.getRuleSet().getDtLastStarted());
			// Both timestamps are the time of population, not values taken from the set.
			reportBackup[iBackupId].setDtLastUpdated(Calendar.getInstance());
			reportBackup[iBackupId].setDtDate(Calendar.getInstance());
			reportBackup[iBackupId].setGHostId(MetaTrunxInterface.hostGuid);
			reportBackup[iBackupId].setIStatus(bSet.getIStatus());
					
			return true;
			
		}
		catch (Exception e) 
		{
			Util.debug("Exception in populateReport2: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Fills the entry at iDeviceSetId from a DeviceSet field for field, the same way
	 * populateReport(BackupSet, int) does; the index is stored as IBackupId, and its log message
	 * reuses the backup-set text.
	 */
	public boolean populateDeviceSetReport(DeviceSet dSet, int iDeviceSetId) 
	{
		try
		{
		
			reportBackup[iDeviceSetId].setIBackupId(iDeviceSetId);
			TrunxStub.Guid gDeviceId = new TrunxStub.Guid();
			gDeviceId.setGuid("00000000-0000-0000-0000-000000000000");
			reportBackup[iDeviceSetId].setGBackupId(gDeviceId);
			reportBackup[iDeviceSetId].setStrBackupName(dSet.getRuleSet().getName());
			reportBackup[iDeviceSetId].setIFilesXferCurrent(dSet.getIFileTransferredCount());
			reportBackup[iDeviceSetId].setIFilesXferTotal(dSet.getIFileCount());
			reportBackup[iDeviceSetId].setIFilesXferProtected(dSet.getIFileProtectedCount());
			reportBackup[iDeviceSetId].setLDataXferCurrent(dSet.getTransferredLength());
			reportBackup[iDeviceSetId].setLDataXferTotal(dSet.getLength());
			reportBackup[iDeviceSetId].setLDataXferProtected(dSet.getProtectedLength());
			if(dSet.getStrCurrentFileName().equals(""))
			{
				if(!dSet.getRuleSet().getEnabled())
				{
					reportBackup[iDeviceSetId].setStrActiveFilename("Disabled");
				}
				else
				{
					reportBackup[iDeviceSetId].setStrActiveFilename("");
				}
			}
			else
			{
				reportBackup[iDeviceSetId].setStrActiveFilename(dSet.getStrCurrentFileName());
			}
			reportBackup[iDeviceSetId].setDtStarted(dSet.getRuleSet().getDtLastStarted());
			reportBackup[iDeviceSetId].setDtLastUpdated(Calendar.getInstance());
			reportBackup[iDeviceSetId].setDtDate(Calendar.getInstance());
			reportBackup[iDeviceSetId].setGHostId(MetaTrunxInterface.hostGuid);
			reportBackup[iDeviceSetId].setIStatus(dSet.getIStatus());
					
			return true;
			
		}
		catch (Exception e) 
		{
			Util.debug("Exception in populateReport2: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Wraps the current array; it is null if the no-argument constructor was used and the
	 * three-container populateReport has not run.
	 */
	public TrunxStub.ArrayOfReportBackup getReportRuleSet() 
	{
		TrunxStub.ArrayOfReportBackup reportBackupSet = new TrunxStub.ArrayOfReportBackup();
		reportBackupSet.setReportBackup(reportBackup);
		return reportBackupSet;
	}
	
}
