/*
 * Keeps the device sets built from a device configuration, plus that configuration's table of
 * name/value settings. LoadDefaultDeviceSets fetches the configuration through the Explorer, using
 * GetDeviceConfiguration and its retries. If the stored host matches, it applies the settings to
 * the Explorer and to static frequency fields, then builds one DeviceSet per rule set. Deleting
 * sets, editing settings or a failed upload raise ruleSetChanged, which didRulesChange reports so
 * a caller can send the state back with updateBackupRules.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;

import com.renlaren.meta.ese.TrunxStub;

public class DeviceSetContainer
{
	public static String SettingEncryptionKey        = "Encryption Key";
		public static String SettingEncryptionPersonalKey = "Personal";
		public static String SettingEncryptionSystemKey   = "System";
		public static String SettingNoneSystemKey   	  = "NoKey";
	public static String SettingHost                 = "Host";
	public static String SettingHostID               = "gHostID";
	public static String SettingCPUUsage             = "CPUUsage";
	public static String SettingNetworkUsage         = "NetworkUsage";
	public static String SettingMaxNetworkUsage      = "MaxNetworkUsage";
	public static String SettingThrottlingStartTime  = "ThrottlingStartTime";
	public static String SettingThrottlingEndTime    = "ThrottlingEndTime";
	public static String SettingContinousFrequency   = "ContinousFrequency";
	public static String SettingMinimize             = "Minimize";
		public static String SettingMinimizeTrue 		 = "True";
		public static String SettingMinimizeFalse 		 = "False";
	
	public static String SettingOpenFileSupport      = "OpenFileSupport";
	public static String SettingTempFileLocation	  = "TempFileLocation";
	
	public static String SettingTrue         = "True";
	public static String SettingFalse        = "False";
	
	public static String SettingLastUpdated  = "LastUpdated";
	public static String SettingServiceMode  = "ServiceMode";
	
	/**
	 * Null until loaded or first appended to; positions in this array are the indexes that
	 * deleteBackupSet takes and AddToDefaultBackupSets returns.
	 */
	public DeviceSet [] DefaultDeviceSets = null;
	
	private String deviceSetLock = "deviceSetLock";
	private Explorer trunkExplorer = null;
	/**
	 * Raised by deleteBackupSet, setting edits, rulesChanged and a failed upload; only
	 * didRulesChange clears it.
	 */
	private boolean ruleSetChanged = false;
	private boolean hasConfiguredRules = false;
		
	private TrunxStub.ArrayOfArrayOfString settings = null;
	
	public DeviceSetContainer (Explorer exp) {
		trunkExplorer = exp;
	}
	
	/**
	 * Appends by copying into an array one longer and returns the new set's index, or -1 if
	 * building the set throws. Example: with three sets the copy has length 4, the new set goes to
	 * index 3, and 3 is returned. The lock keeps two callers of this method from both copying the
	 * same old array and losing one append.
	 */
	public int AddToDefaultBackupSets(String backupPath) {
		try {
			synchronized (deviceSetLock) {
				DeviceSet backupSet = new DeviceSet(backupPath);
				
				int iLen = 1;
				int prevLen = 0;
				if (DefaultDeviceSets != null) {
					prevLen         = DefaultDeviceSets.length;
					iLen            = prevLen + 1;
				}
				
				DeviceSet [] updatedBackupSets = new DeviceSet[iLen];
				for (int i = 0; i<iLen-1; i++) {
					updatedBackupSets[i] = DefaultDeviceSets[i];
				}
					
				updatedBackupSets[iLen-1] = backupSet;
				DefaultDeviceSets = updatedBackupSets;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		return DefaultDeviceSets.length - 1;
	}
	
	public void AddToDefaultBackupSets(DeviceSet backupSet) {				
		int iLen = 1;
		int prevLen = 0;
		if (DefaultDeviceSets != null) {
			prevLen         = DefaultDeviceSets.length;
			iLen            = prevLen + 1;
		}
		
		DeviceSet [] updatedBackupSets = new DeviceSet[iLen];
		for (int i = 0; i<iLen-1; i++) {
			updatedBackupSets[i] = DefaultDeviceSets[i];
		}
		updatedBackupSets[iLen-1] = backupSet;
		DefaultDeviceSets = updatedBackupSets;
	}
	
	/**
	 * Builds an array one shorter without the set at index, tells that set to stop transferring,
	 * and lowers by one the task ID of every later set. Example: from five sets, deleting index 1
	 * leaves old sets 0, 2, 3 and 4 at positions 0 to 3, and the last three each lose one from
	 * their task ID. DefaultDeviceSets must be non-null and index inside it, or the copy overruns
	 * the shorter array.
	 */
	public void deleteBackupSet (int index) {
		int newLength        = DefaultDeviceSets.length - 1;
		boolean subtract = false;
		
		DeviceSet [] updatedBackupSets = new DeviceSet[newLength];
		for (int i=0, j=0; i<DefaultDeviceSets.length; i++) {
			if (i != index) {
				updatedBackupSets[j] = DefaultDeviceSets[i];
				if (subtract) {
					updatedBackupSets[j].setTaskID(updatedBackupSets[j].getTaskID() - 1);
				}
				j++;
			}
			else {
				if (DefaultDeviceSets[i] != null)
					DefaultDeviceSets[i].setStopTransfer(true);
				// the sets after the removed one shift down one task ID
				subtract = true;
			}
		}
		
		DefaultDeviceSets = updatedBackupSets;
		ruleSetChanged = true;
	}
	
	public void LoadDefaultDeviceSets () {
		try {
	        // Host types above 2000 get a continuous frequency of 30, which a positive
	        // ContinousFrequency setting can still override below.
	        if(MetaTrunxInterface.hostType > 2000) {
	        	DeviceSet.CONTINOUS_FREQUENCY = 30; 
	        }
			
			TrunxStub.DeviceConfig config = GetDeviceConfiguration();
			if (config == null) {
				DefaultDeviceSets = null;
				return;
			}
			
			settings = config.getSettings();
			if (settings != null) {
				String value = getSetting (SettingHost);
				// Settings are applied only when the stored Host equals this host, ignoring case;
				// otherwise the rule sets still load but hasConfiguredRules is not set here.
				if (value != null && value.toLowerCase().equals(MetaTrunxInterface.strHost.toLowerCase())) {
					hasConfiguredRules = true;
					
					// Retrieve the encryption key type from the settings
					String strEncryptionSystem = getSetting(SettingEncryptionKey);
					// if we dont have one, then feed in one
					if(strEncryptionSystem == null)
					{
						strEncryptionSystem = SettingEncryptionSystemKey;
						addSetting(SettingEncryptionKey, SettingEncryptionSystemKey);
					}

					// Personal and NoKey switch the Explorer's encryption mode; System or any
					// other value leaves the Explorer unchanged.
					if(strEncryptionSystem.toLowerCase().equals(SettingEncryptionPersonalKey.toLowerCase()))
					{
						trunkExplorer.setEncryptWithPersonalKey(true);
					}
					else if(strEncryptionSystem.toLowerCase().equals(SettingNoneSystemKey.toLowerCase()))
					{
						trunkExplorer.setEncryptWithNoKey(true);
					}
					
					
					
					value = getSetting(SettingNetworkUsage);
					if (value != null) {
						try {
							// Example: "50" gives 5, "7" stays 7 and "0" is raised to 1; text that
							// does not parse stores "10" and leaves the Explorer unchanged.
							int valueInt = new Integer(value);

							// values above 10 are scaled down by a factor of 10
							if (valueInt > 10) valueInt = valueInt/10;
							// too low we can set to be 1%
							if (valueInt < 1) valueInt = 1;
							trunkExplorer.setMaxtransitUpFragments(valueInt);
						}
						catch (Exception e) {
							// default to 10 percent
							addSetting(SettingNetworkUsage, "10");
						}
					}

					// does this host support open files
					value = getSetting(SettingOpenFileSupport);
					if (value != null) {
						if (value.equals(SettingTrue))
							RenlaRen.Core.Explorer.bOpenFileSupport = true;
					}

					// the continuous frequency setting sets the continuous transfer frequency
					value = getSetting(SettingContinousFrequency);
					if (value != null) {
						try {
							int valueInt = new Integer(value);
							if (valueInt > 0)
							{
								BackupSet.CONTINOUS_FREQUENCY = valueInt;
							}
						}
						catch (Exception e) {
							addSetting(SettingNetworkUsage, "10");
						}
					}
				}
			}
			
			// retrieve all rules
			TrunxStub.DeviceRuleSet[] rules =  config.getDrss().getDeviceRuleSet();
			if (rules == null) {
				DefaultDeviceSets = null;
				return;
			}

			DefaultDeviceSets = new DeviceSet [rules.length];

			for (int i = 0; i<rules.length; i++) {
				if(rules[i] != null)
				{
					DefaultDeviceSets[i] = new DeviceSet(rules[i], i);
				}
			}
			// Null slots are removed from the highest index down, so every later slot is already
			// compacted and the indexes still to visit stay valid. Each removal also raises
			// ruleSetChanged.
			for (int i = rules.length - 1; i >= 0; i--) {
				if(rules[i] == null)
				{
					deleteBackupSet(i);
				}
			}
		}
		catch (Exception e) {
			DefaultDeviceSets = null;
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each thrown exception counts one retry, and the loop gives up once the count exceeds
	 * MAX_CONNECTION_RETRIES; with a limit of 3, calls run at counts 0 to 3, four in all. Returns
	 * null when no call produced a configuration.
	 */
	public TrunxStub.DeviceConfig GetDeviceConfiguration()
	{
		boolean bTryAgain = true;		
		int iRetries = 0;
		
		TrunxStub.DeviceConfig returnValue = null;
		
		// retries only on exceptions; a null configuration ends the attempts
		while(bTryAgain)
		{
			if(iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
			{
				bTryAgain = false;
				continue;
			}
			
            try 
            {
                returnValue = trunkExplorer.getDeviceConfiguration();
            } 
            catch (Exception ex) 
            {
            	iRetries++;
            	
                continue;                                
            }
            
            if(returnValue != null)
            {
            	bTryAgain = false;
            	continue;
            }
            
            iRetries++;
            bTryAgain = false;
		}
		
		return returnValue;
	}
	
	/**
	 * Collects each set's rule set and clears that set's changed flag, makes sure Host and HostID
	 * name this host, then sends the sets and the settings table to the Explorer.
	 * DefaultDeviceSets must be non-null. If sending fails, ruleSetChanged is raised so
	 * didRulesChange asks for another upload; the return value is false on every path.
	 */
	public boolean updateBackupRules() {
		boolean flag = false;
		TrunxStub.ArrayOfDeviceRuleSet ruleSetArray = new TrunxStub.ArrayOfDeviceRuleSet();
		
		TrunxStub.DeviceRuleSet [] ruleSets = new TrunxStub.DeviceRuleSet[DefaultDeviceSets.length];
		for (int i = 0; i<ruleSets.length; i++) {
			ruleSets[i] = DefaultDeviceSets[i].getRuleSet();
			DefaultDeviceSets[i].setRuleChanged(false);
		}
		
		ruleSetArray.setDeviceRuleSet(ruleSets);
		
		TrunxStub.DeviceConfig config = new TrunxStub.DeviceConfig();
		// hostname keeps the value read before any rewrite, so the HostID check below can tell
		// whether Host was missing or named another host. Each addSetting here also raises
		// ruleSetChanged.
		String hostname     = getSetting(SettingHost);
		if (hostname == null) {
			addSetting(SettingHost, MetaTrunxInterface.strHost);
		}
		else {
			// if not the correct host for the specified rules, we overwrite with the correct rules
			if (!hostname.equals(MetaTrunxInterface.strHost))
				addSetting(SettingHost, MetaTrunxInterface.strHost);
		}
		
		String hostID = getSetting(SettingHostID);
		if (hostID == null) {
			addSetting(SettingHostID, RenlaRen.Core.MetaTrunxInterface.hostGuid.getGuid());
		}
		else {
			// if not the correct host for the specified rules, we overwrite with the correct rules
			if (hostname == null || !hostname.equals(MetaTrunxInterface.strHost))
				addSetting(SettingHostID, RenlaRen.Core.MetaTrunxInterface.hostGuid.getGuid());
		}
		
		config.setSettings(settings);
		config.setDrss(ruleSetArray);

		try
		{
			trunkExplorer.addDeviceConfiguration(config);
		}
		catch(Exception ex)
		{
			System.out.println("BackupSetContainer.UpdateConfiguration: " + ex.getLocalizedMessage());
			ex.printStackTrace();
			ruleSetChanged = true;
		}
		
		return flag;
	}
	
	/**
	 * Linear scan that returns the value of the first entry whose name equals settingName exactly,
	 * case included; null when there is no table or no match.
	 */
	public String getSetting(String settingName) {
		if (settings == null) return null;
		if (settings.getArrayOfString() == null) return null;
		
		TrunxStub.ArrayOfString [] _settings = settings.getArrayOfString();
		
		for (int i = 0; i<_settings.length; i++) {
			String [] keyPair = _settings[i].getString();
			
			if (keyPair[0].equals(settingName))
				return keyPair[1];
		}
		
		return null;
	}

	/**
	 * Raises ruleSetChanged even if the value does not change. Overwrites the value slot of the
	 * first pair with this name; with no table, one is created, and unknown names are appended as
	 * a new name-then-value pair.
	 */
	public synchronized void addSetting(String settingName, String settingValue) {
		ruleSetChanged = true;
		
		if (settings == null || settings.getArrayOfString() == null) {
			createNewSettings();		
			addNewItemToSettings(settingName, settingValue);
			
			return;
		}
		
		TrunxStub.ArrayOfString [] _settings = settings.getArrayOfString();
		for (int i = 0; i<_settings.length; i++) {
			String [] keyPair = _settings[i].getString();
			
			if (keyPair[0].equals(settingName)) {
				keyPair[1] = settingValue;
				return;
			}	
		}
		
		// if we got here, we have to add
		addNewItemToSettings(settingName, settingValue);
	}
	
	private void addNewItemToSettings(String settingName, String settingValue) {
		TrunxStub.ArrayOfString newSetting = new TrunxStub.ArrayOfString();
				
		newSetting.addString(settingName);
		newSetting.addString(settingValue);
		
		settings.addArrayOfString(newSetting);
	}
	
	/**
	 * Rebuilds the table from fresh pairs, holding every entry except the first one named
	 * settingName; ruleSetChanged is raised even when nothing matches.
	 */
	public synchronized void deleteSetting(String settingName) {
		ruleSetChanged = true;
		
		if (settings == null || settings.getArrayOfString() == null) 
			return;
		
		TrunxStub.ArrayOfString [] _settings = settings.getArrayOfString();
		for (int i = 0; i<_settings.length; i++) {
			String [] keyPair = _settings[i].getString();
			
			if (keyPair[0].equals(settingName)) {
				// we found the item, now we rebuild
				settings = new TrunxStub.ArrayOfArrayOfString();
				
				for (int j = 0; j<_settings.length; j++) {
					if (i != j) {
						TrunxStub.ArrayOfString newSetting = new TrunxStub.ArrayOfString();
						String [] keyPair2 = _settings[j].getString();
						
						newSetting.addString(keyPair2[0]);
						newSetting.addString(keyPair2[1]);
						
						settings.addArrayOfString(newSetting);
					}
				}
				
				return;
			}	
		}
	}
	
	private void createNewSettings() {
		settings = new TrunxStub.ArrayOfArrayOfString();
	}

	public boolean hasConfiguredRules() {
		return hasConfiguredRules;
	}

	public void setHasConfiguredRules(boolean hasConfiguredRules) {
		this.hasConfiguredRules = hasConfiguredRules;
	}

	/**
	 * True when ruleSetChanged is set, which this clears, or when any set reports a rule change,
	 * which stays set until updateBackupRules clears it. With no sets it returns false and leaves
	 * ruleSetChanged as it was.
	 */
	public boolean didRulesChange() {
		if (DefaultDeviceSets == null) return false;
		
		if (ruleSetChanged) {
			ruleSetChanged = false;
			return true;
		}
		
		for (int i = 0; i<DefaultDeviceSets.length; i++) {
			if (DefaultDeviceSets[i].isRuleChanged())
				return true;
		}
		
		return false;
	}

	public void rulesChanged() {
		ruleSetChanged = true;
	}
}
